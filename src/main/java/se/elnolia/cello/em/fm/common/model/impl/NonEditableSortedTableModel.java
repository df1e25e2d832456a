/*
 * Keeps every added record in completeData and, in visibleData, the records whose EVENT_TYPE is in
 * the filter, both in insertion order. JTable row indices refer to visibleData, while
 * getNonFilteredRow and removeRow take indices into completeData. addRow fires a single-row insert
 * event, and addRowNoUpdate fires nothing, so the caller must notify listeners itself. setFilter
 * and removeRow rebuild visibleData from completeData. The columns are fixed at construction from
 * the tool type, and cells cannot be edited.
 */
package se.elnolia.cello.em.fm.common.model.impl;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import se.elnolia.cello.em.fm.common.model.ifc.FmTableModel;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;

/**
 * A std table model. This model is purposely made as simple as possible.
 * <p>
 * There is no edit function and the visible rows can be filtered on event type.
 */
public class NonEditableSortedTableModel extends AbstractTableModel implements FmTableModel {
    private static final long       serialVersionUID = 1L;
    private ArrayList<LogPart>     columns          = new ArrayList<LogPart>();
    private List<RecordContent> completeData     = new ArrayList<RecordContent>();
    private List<RecordContent> visibleData      = new ArrayList<RecordContent>();
    /**
     * The filter starts with every EventType, so all records are visible at first.
     * EnumSet.contains returns false for null, so a record without an EVENT_TYPE is never visible.
     */
    private EnumSet<EventType>      filter           = EnumSet.allOf(EventType.class);

    /**
     * This constructor creates the static columns define in the LogPart.java enumeration
     * 
     * @param logToolType the tool type whose columns are used
     */
    public NonEditableSortedTableModel(final FmType logToolType) {
        super();

        // The column order follows the order returned by LogPart.getColumns, and that same order
        // maps the col index to a LogPart in getValueAt.
        for (final LogPart logPart : LogPart.getColumns(logToolType)) {
            columns.add(logPart);
        }
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#addRow(se.elnolia.cello.em.fm.common.model.impl.RecordContent )
     */
    @Override
    public void addRow(final RecordContent record) {
        completeData.add(record);
        if (filter.contains(record.get(LogPart.EVENT_TYPE))) {
            visibleData.add(record);
            // Only the new last row is announced: if visibleData grows to 5 rows, the event covers
            // row 4 alone.
            fireTableRowsInserted(visibleData.size() - 1, visibleData.size() - 1);
        }
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#addRowNoUpdate(se.elnolia.cello.em.fm.common.model.impl.RecordContent)
     */
    @Override
    public void addRowNoUpdate(final RecordContent record) {
        completeData.add(record);
        if (filter.contains(record.get(LogPart.EVENT_TYPE))) {
            visibleData.add(record);
        }
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#getRow(int)
     */
    @Override
    public RecordContent getRow(final int rowNumber) {
        return visibleData.get(rowNumber);
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#getNonFilteredRow(int)
     */
    @Override
    public RecordContent getNonFilteredRow(final int rowNumber) {
        return completeData.get(rowNumber);
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#removeRow(int)
     */
    @Override
    public void removeRow(final int rowNumber) {
        // The visible position is looked up before the removal, while the record is still in
        // completeData. indexOf matches by equals and returns -1 when the record was filtered out,
        // in which case no event is fired.
        final int visibleRow = visibleData.indexOf(completeData.get(rowNumber));
        completeData.remove(rowNumber);
        // Rebuilding the whole visible list keeps it in step with completeData and costs one pass
        // over all records.
        filter();
        if (visibleRow >= 0) {
            fireTableRowsDeleted(visibleRow, visibleRow);
        }
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#removeAllRows()
     */
    @Override
    public void removeAllRows() {
        // The count is read before clearing, because afterwards it would be zero and no delete
        // event would be fired.
        final int nrOfRows = getNonFilteredRowCount();
        completeData.clear();
        visibleData.clear();
        if (nrOfRows > 0) {
            fireTableRowsDeleted(0, nrOfRows - 1);
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(final int row, final int col) {
        // row is a visible index, so it must be below getRowCount.
        final RecordContent rowData = visibleData.get(row);
        return rowData.get(columns.get(col));
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(final Object value, final int row, final int col) {
        // not editable
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(final int col) {
        // The header text comes from the LogPart's COLUMN_TITLE field.
        return columns.get(col).COLUMN_TITLE;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return visibleData.size();
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#getNonFilteredRowCount()
     */
    @Override
    public int getNonFilteredRowCount() {
        return completeData.size();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * After dispose, columns is null, so getColumnCount, getColumnName and getValueAt throw
     * NullPointerException, and the model cannot be reused.
     */
    @Override
    public void dispose() {
        columns = null;
        removeAllRows();
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#getVisibleData()
     */
    @Override
    public List<RecordContent> getVisibleData() {
        // The internal list itself is returned, so the caller sees later filtering and additions
        // as they happen.
        return visibleData;
    }

    /*
     * (non-Javadoc)
     * @see
     * se.elnolia.cello.em.fm.common.model.ifc.FmTableModel#setFilter(java.util.EnumSet)
     */
    @Override
    public void setFilter(final EnumSet<EventType> eventType) {
        // The given set is copied into this model's own filter, so later changes to the caller's
        // set have no effect. An empty set hides every row.
        filter.clear();
        filter.addAll(eventType);
        filter();
        // A whole-table event is used because any rows may have appeared or disappeared.
        fireTableDataChanged();
    }

    private void filter() {
        visibleData.clear();
        for (final RecordContent record : completeData) {
            if (filter.contains(record.get(LogPart.EVENT_TYPE))) {
                visibleData.add(record);
            }
        }
    }
}
