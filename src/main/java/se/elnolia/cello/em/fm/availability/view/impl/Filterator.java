package se.elnolia.cello.em.fm.availability.view.impl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A row passes only if the text pattern matches some cell and at least one column filter matches.
 * With no column filters added, no row matches.
 */
public class Filterator
{

    // Cols should be either/or
    private ArrayList<ColFilter> coulmnPatterns = new ArrayList<ColFilter>();
    /**
     * Null lets any row with at least one cell pass the text check. Otherwise a cell must contain
     * the text, ignoring case.
     */
    private String cellPatternValue;

    /**
     * Will check against the lists.
     * 
     * @param headers
     * @param rowData
     * @return true if the row matches both the text pattern and a column filter
     */
    public boolean match(String[] headers, String[] rowData)
    {
        // Default is cellvalues does not match
        boolean foundMatch = false;

        // First col filter
        boolean foundColMatch = false;
        // Now we must go throug all col filter
        Iterator<ColFilter> iter = coulmnPatterns.iterator();
        foundMatch = checkReg(rowData);

        // Column filters are alternatives. Checking stops at the first one that matches.
        while (!foundColMatch && iter.hasNext())
        {
            ColFilter colFilt = iter.next();
            foundColMatch = checkColFilter(colFilt, headers, rowData);
        }
        // Both must match
        return (foundColMatch && foundMatch );
    }

    /**
     * Will check if the provided filter matches the row data.
     * 
     * @param colFilt
     * @param headers
     * @param rowData
     * @return
     */
    private boolean checkColFilter(ColFilter colFilt, String[] headers, String[] rowData)
    {
        //search in each column
        for (int i = 0; i < headers.length; i++)
        {
            // Headers and row cells are matched by index, so rowData must be at least as long as
            // headers.
            if (headers[i].equals(colFilt.colName))
            {
                //for every matching cell continue
                //search for value in one of the cells
                for (int j = 0; j < colFilt.values.length; j++)
                {
                    if (rowData[i].equals(colFilt.values[j]))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean checkReg(String[] rowData) {
        //search in each column
        for (int i = 0; i < rowData.length; i++)
        {
            // Do non case check
            if(cellPatternValue == null) {
                return true;
            }
            String row = rowData[i].toLowerCase();
            //for every matching cell continue
            if(row.contains(cellPatternValue.toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    public void addColumnFilter(String columnName, String[] cellValues)
    {
        coulmnPatterns.add(new ColFilter(columnName, cellValues));
    }
    
    public void setRegText(String reg) {
        this.cellPatternValue = reg;
    }
    
    /**
     * Will clear all filters set in the filterator.
     */
    public void clearPatterns()
    {
        // Also removes every column filter, so match returns false until a new column filter is
        // added.
        cellPatternValue = "";
        coulmnPatterns = new ArrayList<ColFilter>();
    }

    static class ColFilter
    {
        String colName = "";
        String[] values = null;
        
        public ColFilter(String colName, String[] values) {
            this.colName = colName;
            this.values = values;
        }
    }
}
