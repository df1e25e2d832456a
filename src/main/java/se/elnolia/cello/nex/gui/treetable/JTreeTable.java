package se.elnolia.cello.nex.gui.treetable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A table whose first column is a tree: the rows are the tree's visible rows, and tree and table share one
 * selection.
 */
public class JTreeTable extends JTable {

	private static final long serialVersionUID = 1L;

	private final TreeTableCellRenderer tree;

	public JTreeTable(TreeTableModel treeTableModel) {
		tree = new TreeTableCellRenderer(treeTableModel);
		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));
		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		setSelectionModel(selectionWrapper.getListSelectionModel());
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		}
	}

	public JTree getTree() {
		return tree;
	}

	public void updateUI() {
		super.updateUI();
		if (tree != null) {
			tree.updateUI();
		}
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	/**
	 * The tree drawn in the cells of the first column, one row at a time.
	 */
	private class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		private int visibleRow;

		TreeTableCellRenderer(TreeTableModel model) {
			super(model);
			setRootVisible(true);
			setShowsRootHandles(true);
		}

		public void setRowHeight(int rowHeight) {
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Hands mouse presses in the tree column on to the tree, so that nodes expand and collapse.
	 */
	private class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r,
				int c) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
					if (getColumnClass(counter) == TreeTableModel.class) {
						MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
								me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger(), me.getButton());
						tree.dispatchEvent(newME);
						break;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Keeps the tree's selection the same as the table's.
	 */
	private class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

		private static final long serialVersionUID = 1L;

		private boolean updatingListSelectionModel;

		ListToTreeSelectionModelWrapper() {
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedPathsFromSelectedRows();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		public void resetRowSelection() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}

		private void updateSelectedPathsFromSelectedRows() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					int min = listSelectionModel.getMinSelectionIndex();
					int max = listSelectionModel.getMaxSelectionIndex();
					clearSelection();
					if (min != -1 && max != -1) {
						for (int counter = min; counter <= max; counter++) {
							if (listSelectionModel.isSelectedIndex(counter)) {
								TreePath selPath = tree.getPathForRow(counter);
								if (selPath != null) {
									addSelectionPath(selPath);
								}
							}
						}
					}
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}
	}
}
