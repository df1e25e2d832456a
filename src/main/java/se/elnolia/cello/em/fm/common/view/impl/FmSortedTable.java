/*
 * Sortable table that shows each cell's value as a tooltip and, for NonEditableSortedTableModel
 * models, drives a shared SortButtonRenderer on the header. Header presses, releases and clicks
 * feed pressed and selected column indexes into that renderer, and columnMoved keeps those indexes
 * in step when the user drags columns. Each such setModel call creates a new renderer and header
 * listener after removing the previous listener.
 */
package se.elnolia.cello.em.fm.common.view.impl;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import se.elnolia.cello.em.fm.common.model.impl.NonEditableSortedTableModel;

/**
 * A custom extension of SortedTable
 * 
 */
public class FmSortedTable extends SortedTable {

    private static final long serialVersionUID = 1L;

    private ListMouseListener listMouseListener = null;

    private SortButtonRenderer renderer = null;

    /**
     * The Default constructor
     */
    public FmSortedTable() {
        this.setColumnSelectionAllowed(false);
        this.setAutoCreateColumnsFromModel(true);
        // rowAtPoint and columnAtPoint return -1 off the cells, which gives a null tooltip so none
        // is shown; a null cell value does the same.
        this.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                int pointx = (int) e.getPoint().getX();
                int pointy = (int) e.getPoint().getY();
                Point point = new Point(pointx, pointy);
                int rowNo = rowAtPoint(point);
                int colNo = columnAtPoint(point);
                Object value = rowNo < 0 || colNo < 0 ? null : getValueAt(rowNo, colNo);
                setToolTipText(value == null ? null : value.toString());
            }
        });

    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        // Only this model type gets the sorting header; the old listener is removed first so
        // repeated setModel calls do not leave several listeners on the header.
        if (model instanceof NonEditableSortedTableModel) {
            removeMouseListenerToHeaderInTable();
            addMouseListenerToHeaderInTable();
        }
    }

    private void addMouseListenerToHeaderInTable() {
        TableColumnModel tcm = tableHeader.getColumnModel();
        // One renderer instance serves every header column, so its selected and pressed indexes
        // are shared; column 0 starts out selected.
        renderer = new SortButtonRenderer();
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            tcm.getColumn(i).setHeaderRenderer(renderer);
        }

        if (tcm.getColumnCount() > 0) {
            renderer.setSelectedColumn(0);
        }
        listMouseListener = new ListMouseListener(tableHeader);
        tableHeader.addMouseListener(listMouseListener);
    }

    private void removeMouseListenerToHeaderInTable() {
        if (listMouseListener != null && tableHeader != null) {
            tableHeader.removeMouseListener(listMouseListener);
        }
    }

    /**
     * Runs as a column is dragged from one index to another; if the selected column is at either
     * end of the move, the renderer is given the other index, and the pressed column then follows
     * the drag target.
     */
    public void columnMoved(TableColumnModelEvent e) {
        super.columnMoved(e);
        if (renderer != null) {
            if (renderer.isSelectedColumn(e.getFromIndex())) {
                renderer.pressedColumnMoved(e.getToIndex());
                renderer.repaint();
            } else if (renderer.isSelectedColumn(e.getToIndex())) {
                renderer.pressedColumnMoved(e.getFromIndex());
                renderer.repaint();
            }
            renderer.setPressedColumn(e.getToIndex());
        }
    }

    private class ListMouseListener extends MouseAdapter {
        JTableHeader header = null;

        public ListMouseListener(JTableHeader header) {
            this.header = header;
        }

        /**
         * A press marks the column under the pointer as pressed, or -1 between columns; a release
         * clears it with -1, and the header repaints after each so the change shows.
         */
        public void mousePressed(MouseEvent e) {
            if (renderer != null && header != null) {
                int col = header.columnAtPoint(e.getPoint());
                renderer.setPressedColumn(col);
                if (renderer.isSelectedColumn(col)) {
                    renderer.pressedColumnMoved(col);
                }
                header.repaint();
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (renderer != null && header != null) {
                renderer.setPressedColumn(-1);
                header.repaint();
            }
        }

        /**
         * A click makes the column under the pointer the selected one.
         */
        public void mouseClicked(MouseEvent e) {
            if (header != null) {
                renderer.setSelectedColumn(header.columnAtPoint(e.getPoint()));
                header.repaint();
            }
        }
    }
}
