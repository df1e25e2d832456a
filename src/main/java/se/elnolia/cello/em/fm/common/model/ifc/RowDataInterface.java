package se.elnolia.cello.em.fm.common.model.ifc;

/**
 * Gives access to a row's values by attribute name instead of by column index.
 */
public interface RowDataInterface {

    /**
     * Gets the object value specified by the in variable.
     *
     * @param attributeName - The variable to get the value of.
     *
     * @return Object
     */
    Object getValueAt(String attributeName);

}
