package se.elnolia.cello.swe.view.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import se.elnolia.cello.emt.userpreferences.UserPreferencesI;

/**
 * Sorts the rows of a table by the column whose header is clicked, a second click on the same column turning the
 * order, and keeps the column widths the user sets in the user preferences.
 */
public class ColumnHeaderListener extends MouseAdapter {

	private final UserPreferencesI userPrefs;

	private final JTable table;

	private int sortColumn = 0;

	private boolean ascending = true;

	public ColumnHeaderListener(UserPreferencesI userPrefs, JTable table) {
		this.userPrefs = userPrefs;
		this.table = table;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int column = table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint()));
		if (column < 0) {
			return;
		}
		ascending = column != sortColumn || !ascending;
		sortColumn = column;
		sortAllRowsBy((DefaultTableModel) table.getModel());
	}

	/**
	 * Stores the widths of the columns after the user has dragged a column border.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (null != userPrefs) {
			for (int i = 0; i < table.getColumnCount(); i++) {
				userPrefs.setPreference("cpp_swembed_columnwidth_" + table.getName() + table.getColumnName(i) + "_",
						Integer.toString(table.getColumnModel().getColumn(i).getWidth()));
			}
		}
	}

	/**
	 * Sorts the rows of the model by the column last clicked, the first column at first.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sortAllRowsBy(DefaultTableModel model) {
		if (sortColumn >= model.getColumnCount()) {
			return;
		}
		Vector<Vector> rows = model.getDataVector();
		Comparator<Vector> byColumn = new Comparator<Vector>() {
			public int compare(Vector a, Vector b) {
				return String.valueOf(a.get(sortColumn)).compareTo(String.valueOf(b.get(sortColumn)));
			}
		};
		Collections.sort(rows, ascending ? byColumn : Collections.reverseOrder(byColumn));
		model.fireTableDataChanged();
	}
}
