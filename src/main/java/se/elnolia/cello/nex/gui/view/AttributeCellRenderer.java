/*
 * Renders attribute table cells centred, clipping text that is too wide on the left, and colours
 * each cell by its selection state and by whether its value is the not-applicable marker. The
 * value is rewritten first and then handed to the superclass. Font and colours are set only after
 * that call, so they override what the superclass chose. The five colours are fixed at
 * construction, and the same component is returned for every cell.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public class AttributeCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -3567597014969824765L;

    private Color bg_sel;

    private Color bg_non_sel;

    private Color bg_NotApplicable;

    private Color fg_sel;

    private Color fg_non_sel;

    public AttributeCellRenderer(final Color fg, final Color sel_fg, final Color bg, final Color sel_bg, final Color na_bg) {
        bg_sel = sel_bg;
        bg_non_sel = bg;
        bg_NotApplicable = na_bg;
        fg_sel = sel_fg;
        fg_non_sel = fg;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, Object newValue, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        boolean na = false;
        boolean matchesChPaAttr = false;

        // Only String values are rewritten or clipped; any other type reaches the superclass
        // unchanged and never counts as not-applicable.
        if (newValue instanceof String) {
            if (newValue.equals(ViewElementI.NOT_APPLICABLE)) {
                newValue = "";
                na = true;
            } else if (((String) newValue).matches("\\[[a-zA-Z]+\\] .*")) {
                // Strip the "[Prefix] " part of the value.
                newValue = ((String) newValue).substring(((String) newValue).indexOf(" ") + 1);
                matchesChPaAttr = true;
            }

            // Values wider than the column are clipped from the left and prefixed with "...".
            final FontMetrics metrics = getFontMetrics(table.getFont());
            final int stringWidth = metrics.stringWidth((String) newValue);
            final int columnWidth = table.getColumnModel().getColumn(column).getWidth();
            if (newValue != null && (columnWidth - 4) < stringWidth) {
                StringBuilder strBuilder = new StringBuilder((String) newValue);
                int i = strBuilder.length() - 1;
                // Walks i left from the last character while the suffix starting at i still fits
                // the column less a 4-pixel margin; i ends at the first index whose suffix is too
                // wide.
                while (((columnWidth - 4) >= (metrics.stringWidth(strBuilder.substring(i))))) {
                    if (--i < 0) {
                        break;
                    }
                }
                newValue = null;
                // Three more characters are dropped to make room for the dots: for "ABCDEFGH"
                // where only "EFGH" fits, i is 3 and the result is "...H "; if the string is
                // shorter than i+4, only "... " is shown.
                if (strBuilder.length() >= i + 4) {
                    newValue = "..." + strBuilder.substring(i + 4) + " ";
                } else {
                    newValue = "... ";
                }
                strBuilder = null;
            }
        }
        setHorizontalAlignment(SwingConstants.CENTER);

        // Focus is always passed as false, so the superclass never draws a focus state for these
        // cells.
        super.getTableCellRendererComponent(table, newValue, isSelected, false, row,
                column);

        // This must follow the superclass call, which resets the font from the table on every
        // call; that reset also keeps the two-point shrink from piling up across cells.
        if (matchesChPaAttr) {
            final Font f = getFont();
            final float siz = f.getSize2D();
            setFont(f.deriveFont(Font.ITALIC, siz - 2)); // smaller, but italic
        }
        // Selection wins over not-applicable, so a selected NA cell gets the selection colours;
        // both unselected cases use the same foreground.
        if (isSelected) {
            setOpaque(true);
            setBackground(bg_sel);
            setForeground(fg_sel);
        } else {
            setOpaque(true);
            if (na) {
                setBackground(bg_NotApplicable);
                setForeground(fg_non_sel);
            } else {
                setBackground(bg_non_sel);
                setForeground(fg_non_sel);
            }
        }
        return this;
    }
}
