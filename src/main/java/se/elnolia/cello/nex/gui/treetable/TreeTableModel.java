package se.elnolia.cello.nex.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * Adds columns to a tree model, so each node can supply one value per column for a tree table.
 */
public interface TreeTableModel extends TreeModel {

    // Returns the number of availible columns.
    int getColumnCount();

    // Returns the name for column number column.
    String getColumnName(int column);

    // Returns the type for column number column.
    Class<?> getColumnClass(int column);

    // Returns the value to be displayed for node at column.
    Object getValueAt(Object node, int column);

    // Indicates whether the the value for node in column is editable
    // or not.
    boolean isCellEditable(Object node, int column);

    // Sets the value for node in column.
    void setValueAt(Object value, Object node, int column);

}
