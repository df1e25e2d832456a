package se.elnolia.cello.licensing.view;

import java.util.List;

/**
 * This interface makes it possible to extract data from the LicenseView table
 * 
 */
public interface ViewData {
    /**
     * LDNs of the selected table rows. Empty when none can be read.
     */
    List<String> getSelectedLdns();
}
