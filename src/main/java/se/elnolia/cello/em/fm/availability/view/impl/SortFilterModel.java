package se.elnolia.cello.em.fm.availability.view.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import se.elnolia.cello.em.fm.availability.view.ifc.Filterable;
import se.elnolia.cello.em.fm.common.view.ifc.TablePrintable;

/**
 * SortFilterModel is a model for a table that can be used for
 * sorting and filtering the values of an underlying table model.
 */
class SortFilterModel extends AbstractTableModel implements TablePrintable {

    private static final long serialVersionUID = -1325464950505426987L;

    private TableModel model; // the underlying data
    
    /**
     * Starts at column 0, so the first setModel sorts ascending on column 0.
     */
    private int sortColumn = 0; // the column to use for sorting

    private enum SortDirection { ASC, DESC };
    
    private SortDirection lastSortDirection = SortDirection.ASC; // the last used direction of the sorting

    /**
     * Each Row holds a model row index, and the list order is the view order: view row r shows
     * model row filteredRows.get(r).index.
     */
    private ArrayList<Row> filteredRows = new ArrayList<Row>(); // the rows that are visible in the table
   
    // Map from a row index in the underlying TableModel to its Row object
    private HashMap<Integer, Row> mapindex = new HashMap<Integer, Row>();


    /**
     * Create a SortFilterModel for the provided model.
     * @param m the model that will be sorted and filtered.
     */
    public SortFilterModel( TableModel m ) {
        setModel( m );
    }

    
    /**
     * If we replace the model all settings should be reset.
     * if we have no model, create an empty DefaultTableModel to avoid NullpointerExceptions.
     * @param m The model to use underneath the SortFilterModel
     */
    public void setModel(TableModel m) {
        // A null model is replaced by an empty DefaultTableModel so that delegating methods such
        // as getColumnCount always have a target.
        if ( m != null ) {
            this.model = m;
            // Rows are rebuilt from the model's current row count, so any earlier filter is
            // dropped.
            filteredRows = createAllRows();
            // keepSort is true, so the current column and direction are reapplied and not toggled.
            sort(sortColumn, true);
            // mapindex points to Row objects, so it must be rebuilt whenever filteredRows gets new
            // Row objects; positions are looked up later with indexOf.
            updateMapIndex();   
        } else {
            this.model = new DefaultTableModel();
        }
    }

    
    /**
     * Sort the table on the specified column.
     * @param c the column to sort on
     * @param keepSort if true the direction of the latest sorting is kept;
     *        if false and the column is the same as the last sorted one,
     *        the direction is toggled between ASC and DESC. 
     */
    public void sort(int c, boolean keepSort) {
        // Example: with column 0 sorted, sort(2, false) sorts column 2 ascending, a second call
        // gives descending, and a third gives ascending again.
        if (sortColumn == c) {
            if (keepSort) {
                if (lastSortDirection == SortDirection.ASC) {
                    Collections.sort(filteredRows);
                } else {
                    Collections.sort(filteredRows, Collections.reverseOrder());
                }
            } else {
                if (lastSortDirection == SortDirection.ASC) {
                    Collections.sort(filteredRows, Collections.reverseOrder());
                    lastSortDirection = SortDirection.DESC;
                } else {
                    Collections.sort(filteredRows);
                    lastSortDirection = SortDirection.ASC;
                }
            }
        } else {
            // Must be set before sorting, because Row.compareTo reads sortColumn.
            sortColumn = c;
            Collections.sort(filteredRows);
            lastSortDirection = SortDirection.ASC;
        }
        fireTableDataChanged();
    }
    
    
    /**
     * Create a list of Rows with every row identified by an unique index.
     * This is used to identify the Rows between TableModel and SortFilterModel,
     * which have different order due to the filter and sort operations.
     * @return a ArrayList<Row> with Row objects for all the rows in the model.
     */
    private ArrayList<Row> createAllRows() {
        // Index i of the new Row equals its model row, so rows added to the model appear only
        // after the next filter or setModel.
        ArrayList<Row> result = new ArrayList<Row>(model.getRowCount());
        for (int i = 0; i < model.getRowCount(); i++) {
            Row row = new Row();
            row.index = i;
            result.add(row);
        }
        return result;
    }
    
    /**
     * Rebuild mapindex from the visible rows. After update
     * mapindex.get(modelIndex) gives the Row for that index in the model.
     */
    private void updateMapIndex() {
        mapindex.clear();
        Iterator<Row> iter = filteredRows.iterator();
        while (iter != null && iter.hasNext()) {
            Row row = iter.next();
            mapindex.put(row.index, row);
        }
    }

    /**
     * Filter the rows in the table model with the provided filter.
     * 
     * @param filter a filter that a row must <b>match</b> in order to be
     *               included in the filtered list. 
     */
    public void filter(Filterator filter) {
        ArrayList<Row> result = new ArrayList<Row>();
        // Filtering always starts from every model row, not from the visible ones, so a new filter
        // replaces the previous one and does not narrow it.
        ArrayList<Row> rowsToBeFiltered = createAllRows();

        Iterator<Row> iter = rowsToBeFiltered.iterator();
            while (iter != null && iter.hasNext()) {
            Row row = iter.next();
            if (row.matches(filter)) {
                result.add(row);
            }
        }
        filteredRows = result;
        // keepSort is true, so filtering keeps the current sort direction.
        sort(sortColumn, true);
        updateMapIndex();
        fireTableDataChanged();
    }

    /**
     * Add a mouse listener to a JTable to support sorting of the rows.
     * @param table the table to add the mouse listener to, sorting will
     *        be performed when the header is clicked.
     */
    public void addMouseListener(final JTable table) {
        
        // When the user clicks the header the entire table is sorted
        // and the previous selection is restored.
       
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent event) {
			
				// The selection is saved as model indexes, because view positions change with the
				// sort.
				int[] rows = table.getSelectedRows();
				int[] indexes;
				
				// With no selected rows, indexes stays empty and nothing is reselected.
				indexes = new int[0];
				for(int i = 0; i < rows.length; i++)
					indexes = ((SortFilterModel)table.getModel()).getRealIndexes(rows);
			
                int tableColumn = table.columnAtPoint(event.getPoint());
                // Converted to a model column because the user may have reordered the columns in
                // the view.
                int modelColumn = table.convertColumnIndexToModel(tableColumn);
                // keepSort is false, so clicking the same header again reverses the direction.
                sort(modelColumn, false);
				// fireTableDataChanged in sort clears the JTable selection, so the saved rows are
				// added back at their new positions.
				Integer[] presentedRows = getPresentedIndexes(indexes);
				for (int i = 0; i < presentedRows.length; i++)
		 			table.getSelectionModel().addSelectionInterval( presentedRows[i],presentedRows[i] );	
            }
        });
    }


    /**
     * Return the data at the specified row and column.
     * @param r the row to look in
     * @param c the column to get the data from
     */
    public Object getValueAt(int r, int c) {
        // r is a view row and is mapped to its model row before the read.
        return model.getValueAt(filteredRows.get(r).index, c);
    }

    /**
     * Return if a particular cell can be edited or not.
     * This view of the model cannot be edited so it always
     * return false.
     * @param r the row to look at.
     * @param c the column to look at.
     * @return false 
     */
    public boolean isCellEditable(int r, int c) {
        // Because this is false, JTable editing never reaches setValueAt; only direct calls do.
        return false;
    }

    public void setValueAt(Object aValue, int r, int c) {
        // The value is written through to the model without filtering or sorting again.
        model.setValueAt(aValue, filteredRows.get(r).index, c);
    }

    public int getRowCount() {
        return filteredRows.size();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int c) {
        return model.getColumnName(c);
    }

    
    public Class<?> getColumnClass(int c) {
        return model.getColumnClass(c);
    }

    /**
     * Return the an array of integers showing which rows in the
     * underlying model that are marked by the argument rows.
     * @param rows rows in the SortFilterModel to translate into index in the
     *             underlying model.
     * @return an array of integers where each integer is an index in the
     *         underlying TableModel that matches the argument rows.
     *         If rows is null, a zero length array is returned.
     * @throws IndexOutOfBounds if the index in rows is not a valid row
     *         in the filtered model.
     */
    public int[] getRealIndexes(int[] rows) {
        if (rows != null) {
            int[] result = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                // ArrayList.get throws IndexOutOfBoundsException for a view row outside 0 to
                // getRowCount() - 1.
                result[i] = filteredRows.get(rows[i]).index;
            }
            return result;
        }
        return new int[0];
    }
	
    /**
     * Return the an array of integers showing which rows in the SortFilterModel that are marked by the
	 * argument rows in the underlying model.
     * @param rows rows in the underlying model to translate into index in the
     *             SortFilterModel.
     * @return an array of integers where each integer is an index in the
     *         SortFilterModel that matches the argument rows, or -1 if the
     *         row is not visible.
     */
	public Integer[] getPresentedIndexes(int[] rows) {
	
		// rows must not be null, because rows.length is read without a check.
		ArrayList<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < rows.length; i++) {
            // A model row that is filtered out has no mapindex entry, so get returns null and
            // indexOf(null) gives -1. Example: model rows {4, 7} with row 7 hidden give {position
            // of 4, -1}.
            Row newRow = mapindex.get(rows[i]);
            // indexOf is a linear search, so the cost is the number of rows times the number of
            // visible rows.
            result.add(filteredRows.indexOf(newRow));
        }
            return result.toArray(new Integer[result.size()]);
    }
	
	
    /**
     * A Row index shows the index of a row in the table as given by model, not
     * as presented after filtering and sorting.
     * Row implements Comparable so a list of Rows can be sorted.
     */
    private class Row implements Comparable<Object>, Filterable {
        public int index;

        /**
         * Compare two Rows using the sort column specified by sortColumn.
         * If the value in that column is not Comparable, the rows are
         * compared by their index in the model.
         * @param other the Row to compare with
         * @return a negative value, zero or a positive value as this row
         *         is less than, equal to or greater than the other row.
         */
        public int compareTo(Object other) {
            Row otherRow = (Row) other;
            // Both values are read from the model on every comparison.
            Object value = model.getValueAt(index, sortColumn);
            
            Object otherValue = model.getValueAt(otherRow.index, sortColumn);
            
            // Only this row's value is checked. otherValue is passed as it is, so a sort column
            // must hold values that compare with each other. A null value is not Comparable and
            // falls back to model order.
            if (value instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<Object> comp = (Comparable<Object>) value;
                return comp.compareTo(otherValue);
            } else {
                // Row indexes are never negative, so the difference cannot overflow and rows keep
                // model order.
                return index - otherRow.index;
            }
        }

        /**
         * Check if the currently viewed row matches the provided filter.
         * This is done in on every row in the table and can be slow if many
         * events are present.
         * @param filter the filter to match the row against.
         * @return true if the row matches the filter,
         *         false otherwise.
         */
        public boolean matches(Filterator filter) {
            int nrOfCols = model.getColumnCount();
            String[] headers = new String[nrOfCols];
            String[] rowData = new String[nrOfCols];
            for (int i = 0; i < nrOfCols ;i++) {
               headers[i] = model.getColumnName(i);
               // Every cell must be non-null, because toString is called on each one.
               rowData[i] = model.getValueAt(index, i).toString();
            }
            return filter.match(headers, rowData);
        }
    }
    
    
    /**
     * Get the details for the viewed row.
     * Will be visible in row details dialog
     */
    public String getDetails(int row) {
        
        if (model instanceof TablePrintable) {
            TablePrintable cmodel = (TablePrintable) model;
            // The view row is translated to its model row before delegating.
            return cmodel.getDetails(filteredRows.get(row).index);
        }
        // An empty string is returned when the model does not implement TablePrintable.
        return "";
    }

    /** 
     * Get the export text for the viewed row.
     * Will be created from viewed table in print preview
     */
    public String getExportText(int row, String[] columnOrder) {
        if (model instanceof TablePrintable) {
            TablePrintable cmodel = (TablePrintable) model;
            return cmodel.getExportText(filteredRows.get(row).index, columnOrder);
        }
        return "";
    }
}
