package se.elnolia.cello.em.fm.common.view.ifc;

import javax.swing.JTable;

/**
 * A view that shows its content in a table.
 */
public interface FmView {

    JTable getTable();

}
