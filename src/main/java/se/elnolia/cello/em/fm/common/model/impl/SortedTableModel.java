package se.elnolia.cello.em.fm.common.model.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Presents the rows of another table model sorted on one column. A click on a column header sorts on that
 * column, a second click on the same column turns the order.
 */
public class SortedTableModel extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    private final TableModel model;

    private int[] indexes = new int[0];

    private int sortColumn = 0;

    private boolean ascending = true;

    private boolean sortOnRowInsertDelete = true;

    private JTableHeader header;

    private final MouseAdapter headerListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            JTable table = header.getTable();
            int column = table.convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
            if (column < 0) {
                return;
            }
            ascending = column != sortColumn || !ascending;
            sortColumn = column;
            doSort();
        }
    };

    public SortedTableModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        doSort();
    }

    public TableModel getModel() {
        return model;
    }

    public int getRowCount() {
        return indexes.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(indexes[row], column);
    }

    /**
     * @return the row in the original model that is presented at the row, or -1 for no row
     */
    public int getIndex(int presentedRow) {
        return presentedRow < 0 || presentedRow >= indexes.length ? -1 : indexes[presentedRow];
    }

    /**
     * @return the row at which the row of the original model is presented, or -1
     */
    public int getPresentedIndex(int originalRow) {
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == originalRow) {
                return i;
            }
        }
        return -1;
    }

    public void setSortOnRowInsertDelete(boolean sortOnRowInsertDelete) {
        this.sortOnRowInsertDelete = sortOnRowInsertDelete;
    }

    /**
     * Reads the rows of the original model again and sorts them.
     */
    public void doSort() {
        Integer[] rows = new Integer[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        if (sortColumn < model.getColumnCount()) {
            Comparator<Integer> byColumn = (a, b) -> compare(model.getValueAt(a, sortColumn),
                    model.getValueAt(b, sortColumn));
            Arrays.sort(rows, ascending ? byColumn : byColumn.reversed());
        }
        indexes = Arrays.stream(rows).mapToInt(Integer::intValue).toArray();
        fireTableDataChanged();
    }

    /**
     * Values of one class compare as they do themselves, others by their text; null comes first.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * The original model changed: its rows are read again and sorted, or, with no sorting on insert and delete,
     * kept in their order with new rows last.
     */
    public void tableChanged(TableModelEvent e) {
        if (sortOnRowInsertDelete || e.getType() == TableModelEvent.UPDATE) {
            doSort();
        } else {
            int first = e.getFirstRow();
            int count = e.getLastRow() - first + 1;
            boolean insert = e.getType() == TableModelEvent.INSERT;
            IntStream kept = Arrays.stream(indexes).filter(i -> insert || i < first || i >= first + count)
                    .map(i -> i < first ? i : insert ? i + count : i - count);
            indexes = (insert ? IntStream.concat(kept, IntStream.range(first, first + count)) : kept).toArray();
            fireTableDataChanged();
        }
    }

    public void addMouseListenerToHeaderInTable(JTable table) {
        header = table.getTableHeader();
        header.addMouseListener(headerListener);
    }

    public void removeMouseListenerToHeaderInTable() {
        if (header != null) {
            header.removeMouseListener(headerListener);
        }
    }
}
