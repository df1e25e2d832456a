package se.elnolia.cello.em.fm.common.view.impl;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import se.elnolia.cello.em.fm.common.model.impl.NonEditableSortedTableModel;
import se.elnolia.cello.em.fm.common.model.impl.SortedTableModel;

/**
 * The Class SortedTable.
 */
public class SortedTable extends JTable {
    private static final long serialVersionUID = 1L;
    private SortedTableModel stModel;

    /**
     * Wraps a NonEditableSortedTableModel in a SortedTableModel; other models are set as they are.
     * 
     * @see javax.swing.JTable#setModel(javax.swing.table.TableModel)
     */
    @Override
    public void setModel(TableModel model) {
        // Detach the previous wrapper's header listener so a replaced model no longer reacts to
        // clicks on this table's header.
        if (stModel != null) {
            stModel.removeMouseListenerToHeaderInTable();
        }
        if (model instanceof NonEditableSortedTableModel) {
            stModel = new SortedTableModel(model);
            super.setModel(stModel);
            // The listener is attached only after the wrapper is installed as this table's model.
            stModel.addMouseListenerToHeaderInTable(this);
        } else {
            super.setModel(model);
        }
    }

    /**
     * Returns the model object that is originally set in the super JTable class.
     * Could be used in places where the wrapper model is not possible to handle
     * 
     * @return the wrapped original table model
     */
    public TableModel getOriginalTableModel() {
       // The cast requires that the last model set was a NonEditableSortedTableModel; with any
       // other model this and the row-mapping methods throw ClassCastException.
       return ((SortedTableModel) super.getModel()).getModel();
    }
    
    /**
     * Use this method in order to get the proper row index that corresponds to
     * the original (not sorted) table model.
     */
    public int getOriginalSelectedRow() {
        int row = super.getSelectedRow();
        // -1 means no selection and is returned unmapped, since it is not a valid row to
        // translate.
        if(row == -1){
            return row;
        }
        return ((SortedTableModel) super.getModel()).getIndex(row);
    }

    /**
     * Each selected view row is mapped separately, so the result order follows the view, not the
     * original model. No selection gives an empty array.
     */
    public int[] getOriginalSelectedRows() {
        int[] row = super.getSelectedRows();
        int[] realRows = new int[row.length];
        for (int i = 0; i < row.length; i++) {
            realRows[i] = ((SortedTableModel) super.getModel()).getIndex(row[i]);
        }
        return realRows;
    }

    /**
     * Set to false if not sorting on row insertion/deletion is wanted
     */
    public void setSortOnRowInsertDelete(boolean sortOnRowInsertDelete) {
        // This does nothing until a NonEditableSortedTableModel has been set.
        if (stModel != null) {
            this.stModel.setSortOnRowInsertDelete(sortOnRowInsertDelete);
        }
    }

    public void sort() {
        // This does nothing until a NonEditableSortedTableModel has been set.
        if (stModel != null) {
            this.stModel.doSort();
        }
    }

    /**
     * Maps a presented row index to an original row index
     * 
     * @param presentedRow
     *            the absolute row index in the GUI
     * @return the absolute row index in the original table model
     */
    public int getOriginalRow(int presentedRow) {
        return ((SortedTableModel) super.getModel()).getIndex(presentedRow);
    }

    /**
     * Maps original row index to presented row index
     * 
     * @param originalRow
     *            the absolute row index in the original table model
     * @return the absolute row index in the displayed GUI
     */
    public int getPresentedRow(int originalRow) {
        int presentedRow = ((SortedTableModel) super.getModel()).getPresentedIndex(originalRow);
        return presentedRow;
    }
}
