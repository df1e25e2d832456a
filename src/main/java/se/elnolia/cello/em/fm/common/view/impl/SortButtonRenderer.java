package se.elnolia.cello.em.fm.common.view.impl;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints the column headers as buttons: the pressed column pressed, the selected (sorted) column in bold.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private int pressedColumn = -1;

    private int selectedColumn = -1;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(getFont().deriveFont(column == selectedColumn ? Font.BOLD : Font.PLAIN));
        getModel().setPressed(column == pressedColumn);
        getModel().setArmed(column == pressedColumn);
        return this;
    }

    public void setPressedColumn(int column) {
        pressedColumn = column;
    }

    public void setSelectedColumn(int column) {
        selectedColumn = column;
    }

    public boolean isSelectedColumn(int column) {
        return column == selectedColumn;
    }

    /**
     * The selected column was dragged to another place.
     */
    public void pressedColumnMoved(int column) {
        selectedColumn = column;
    }
}
