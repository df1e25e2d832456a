package se.elnolia.cello.em.fm.common.view.ifc;

/**
 * Printable view that returns generic information from a table model.
 */
public interface TablePrintable {

    /**
     * Returns a String representation of the specified row in all its detail.
     */
    String getDetails(int informationRequestedForRow);

    /**
     * Returns a String representation of the model content, used for export. The returned strings should not
     * contain carriage returns.
     */
    String getExportText(int offset, String[] headers);
}
