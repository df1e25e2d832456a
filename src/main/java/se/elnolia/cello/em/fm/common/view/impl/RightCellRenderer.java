/*
 * Right-aligns cell text and, when a string is wider than the column less a 4-pixel margin, keeps
 * its longest tail that fits, drops three more leading characters and prefixes "..." with a
 * trailing space.
 */
package se.elnolia.cello.em.fm.common.view.impl;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cell text right-aligned and cuts too wide strings from the left, replacing the cut part with "...".
 * 
 */
public class RightCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -5724215453015994592L;

    public RightCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if (value instanceof String) {
            FontMetrics metrics = getFontMetrics(table.getFont());
            int sw = metrics.stringWidth((String) value);
            int columnwidth = table.getColumnModel().getColumn(column).getWidth();
            if (value != null && columnwidth - 4 < sw) {
                StringBuilder strBuilder = new StringBuilder((String) value);
                // Example: width 54 leaves 50 px; for "abcdefghij" at 10 px a character the loop
                // stops at i=4, because "efghij" is 60 px, and the text becomes "...ij ".
                int i = strBuilder.length() - 1;
                while (columnwidth - 4 >= metrics.stringWidth(strBuilder.substring(i))) {
                    --i;
                    if (i < 0) {
                        break;
                    }
                }
                value = null;
                // When the string has fewer than i+4 characters, only "... " remains.
                if (strBuilder.length() >= i + 4) {
                    value = "..." + strBuilder.substring(i + 4) + " ";
                } else {
                    value = "... ";
                }
                strBuilder = null;
            }
        }
        setHorizontalAlignment(RIGHT);
        // Focus is forced off so the superclass never draws a focus border on these cells.
        hasFocus = false;
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return this;
    }
}
