// Stand-in for the Element Manager's ProductFinder: the rows that identify the running applications.
package se.elnolia.cello.emt.helpservice;

import java.util.Collection;
import java.util.TreeSet;

import se.elnolia.security.launcher.ApplicationFileInterface;
import se.elnolia.security.launcher.LauncherInterface;

public final class ProductFinder {

    private ProductFinder() {
    }

    /** One row for each configuration file of the running applications: "<file> (<host>)". */
    public static TreeSet<String> constructExecutingApplicationRows(Collection<ApplicationFileInterface> files,
            LauncherInterface launcher, String host) {
        TreeSet<String> rows = new TreeSet<>();
        for (ApplicationFileInterface file : files) {
            rows.add(file + " (" + host + ")");
        }
        return rows;
    }
}
