/*
 * Renders a String cell that is too wide for its column with its left part cut off and "..." in
 * front; any other value is passed unchanged to the default renderer.
 */
package se.elnolia.cello.swe.view.gui;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a text that is too wide for its column cut from the left, with "..." in front.
 */
public class LeftDotRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value instanceof String) {
			FontMetrics metrics = getFontMetrics(table.getFont());
			String text = (String) value;
			// The usable width is the column width less the intercell spacing and 6 more pixels.
			int columnWidth = table.getColumnModel().getColumn(column).getWidth() - table.getIntercellSpacing().width - 6;
			if (metrics.stringWidth(text) > columnWidth) {
				int start = 0;
				// Drops one character at a time from the left until "..." and the rest fit; for
				// example "abcdef" may end as "...cdef", and if nothing fits start reaches the
				// length and only "..." is shown.
				while (start < text.length() && metrics.stringWidth("..." + text.substring(start)) > columnWidth) {
					start++;
				}
				value = "..." + text.substring(start);
			}
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
