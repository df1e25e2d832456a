package se.elnolia.cello.em.fm.common.model.ifc;

import java.util.EnumSet;
import java.util.List;

import javax.swing.table.TableModel;

import se.elnolia.cello.em.fm.common.model.impl.EventType;
import se.elnolia.cello.em.fm.common.model.impl.RecordContent;

/**
 * Interface for FM TableModel.
 */
public interface FmTableModel extends TableModel {
    /**
     * The filter is a set of EventType values, the same type that LogFileParser stores under
     * LogPart.EVENT_TYPE.
     */
    void setFilter(EnumSet<EventType> filter);

    /**
     * Return data for a row, use this to get complete data for the log line in an object. Use this to get it instead of a table model getValueAt(row, column)-call
     *
     * @param rowNumber - The row number.
     *
     * @return RecordContent
     */
    RecordContent getRow(int rowNumber);

    void addRow(RecordContent record);

    void addRowNoUpdate(RecordContent record);

    RecordContent getNonFilteredRow(int rowNumber);

    void removeRow(int rowNumber);

    void removeAllRows();

    int getNonFilteredRowCount();

    void dispose();

    List<RecordContent> getVisibleData();

}
