package se.elnolia.cello.nex.gui.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Level;

import se.elnolia.cello.emt.userpreferences.UserPreferencesI;
import se.elnolia.cello.nex.NexLog;

/**
 * Per-view preferences. Width and order keys combine the view name with tableKey. The plain get,
 * set and remove calls go straight to the wrapped store.
 */
public class GuiViewPreferences implements UserPreferencesI {

    private static final String ADDED_COLUMNS_KEY_PREFIX = "cpp_nex_addedColumns_";

    private static final String SHOW_LDN_KEY = "cpp_nex_showLDN";

    private static final String COLUMN_ORDER_KEY_PREFIX = "cpp_nex_columnorder_";

    private static final String COLUMN_ORDER_LENGTH_KEY_PREFIX = "cpp_nex_columnorderlength_";

    private static final String COLUMN_WIDTH_KEY_PREFIX = "cpp_nex_columnwidth_";

    private static final String DELIMITER = ";";

    public static String getAddedColumnsKey(final String aViewname) {
        // Keyed by view name only, not by tableKey. Example: view "X" gives
        // "cpp_nex_addedColumns_X_".
        return ADDED_COLUMNS_KEY_PREFIX + aViewname + "_";
    }

    private UserPreferencesI userPrefs;

    private String viewName;

    /**
     * Null until setStandardAttributes runs. Until then, the keys built from it contain the text
     * "null".
     */
    private String tableKey;

    public GuiViewPreferences(final String nameOfView, final UserPreferencesI userPreferences) {
        userPrefs = userPreferences;
        viewName = nameOfView;
    }

    /**
     * The showLDN flag is a flag stored as a preference. It gives information about whether real LDN's or user friendly
     * LDN's are displayed in the GUI.
     *
     * This functions return true if the users selects to show LDN otherwise false.
     *
     * @return The showLDN flag
     */
    public boolean getShowLDNFlag() {
        final String showLDN = userPrefs.getPreference(SHOW_LDN_KEY, "false");
        // Only the exact string "true" counts. A missing or any other value gives false.
        return String.valueOf(true).equals(showLDN);

    }

    /**
     * This method stores a flag with information about the LDN view and saves it in the
     * Preferences. The LDN view can be real LDN or user friendly LDN
     *
     * @param showLDN
     */
    public void updateShowLDNFlag(final boolean showLDN) {
        userPrefs.setPreference(SHOW_LDN_KEY, "" + showLDN);
    }

    /**
     * Removes the preference with the key SHOW_LDN_KEY
     */
    public void removeShowLDNFlag() {
        userPrefs.removePreference(SHOW_LDN_KEY);
    }

    /**
     * If exists, get the preferred columns widths from the Preferences
     *
     * @param columns
     * @return a Map with column names, width pairs
     */
    public HashMap<String, Integer> getColumnWidthPreference(final Collection<String> columns) {

        final HashMap<String, Integer> result = new HashMap<String, Integer>();

        // The full key is the width prefix, then the view name, then tableKey, then the column
        // name.
        final String keyPrefix = constructColumnWidthKeyPrefix(tableKey);

        for (final String columnName : columns) {
            Integer width;
            try {
                // Each width is stored under the key prefix followed by the column name.
                width = new Integer(userPrefs.getPreference(keyPrefix + columnName, "0"));

                // Missing widths default to "0", so they are left out along with non-positive
                // ones. A non-numeric width is logged and skipped, and the other columns are still
                // read.
                if (width.intValue() > 0) {
                    result.put(columnName, width);
                }
            } catch (final Exception e) {
                NexLog.logger().info(
                        "Exception while getting preferred size of columns:\n" + NexLog.stackToString(e));
            }
        }

        return result;
    }

    /**
     * Sets the column widths preferences
     *
     * @param nameWidths
     */
    public void setColumnWidthPreference(final Map<String, Integer> nameWidths) {
        // Writes under the same keys the getter reads. Columns missing from the map keep their
        // stored width.
        final String prefix = constructColumnWidthKeyPrefix(tableKey);

        for (final Map.Entry<String, Integer> entry : nameWidths.entrySet()) {
            userPrefs.setPreference(prefix + entry.getKey(), entry.getValue().toString());
        }
    }

    /**
     * Store the column order preferences
     *
     * It's stored as a String "cs_Mocs_EXT_socket_32_IUB,cs_Mocs_EXT_pulseamplitude_32_IUB,cpp_nex_cell_name"
     * So the column,column names are separated by "," character
     *
     * @param columnNames
     */
    public void setColumnOrderPreference(final List<String> columnNames) {
        // Order and its length are keyed by view name plus tableKey, with no separator.
        final String columnOrderKey = COLUMN_ORDER_KEY_PREFIX + viewName + tableKey;
        final String columnOrderLengthKey = COLUMN_ORDER_LENGTH_KEY_PREFIX + viewName + tableKey;

        final StringBuilder columnStringBuilder = new StringBuilder();
        int columnCount = 0;
        Iterator<String> iter = columnNames.iterator();
        while (iter.hasNext()) {
            columnStringBuilder.append(iter.next());
            if (iter.hasNext()) {
                columnStringBuilder.append(',');
            }
        }
        // Example: ["a", "b"] is stored as "a,b" with length "2".
        columnCount += columnNames.size();
        userPrefs.setPreference(columnOrderKey, columnStringBuilder.toString());
        userPrefs.setPreference(columnOrderLengthKey, Integer.toString(columnCount));
    }

    /**
     * Get the column order preference.
     *
     * @return list of the header names
     */
    public List<String> getColumnOrderPreference() {
        int length;
        try {
            final String pref = userPrefs.getPreference(COLUMN_ORDER_LENGTH_KEY_PREFIX + viewName + tableKey, "0");
            // An unreadable length gives an empty order.
            length = Integer.valueOf(pref);
        } catch (final Exception e) {
            // unreadable stored length - no column order
            return new ArrayList<String>(0);
        }

        // The stored length only presizes the list. The entries come from the tokens below.
        final List<String> columnsArray = new ArrayList<String>(length);

        final String columnKey = COLUMN_ORDER_KEY_PREFIX + viewName + tableKey;
        final String columns = userPrefs.getPreference(columnKey, "");
        if (!columns.equals("")) {
            // StringTokenizer skips empty tokens, so ",," adds nothing. A column name containing
            // "," is split in two.
            final StringTokenizer tokens = new StringTokenizer(columns, ",");
            while (tokens.hasMoreTokens()) {
                columnsArray.add(tokens.nextToken());
            }
        }
        return columnsArray;
    }

    /**
     * Reads and returns the names of user selected columns. If the view is invoked
     * for the 1st time, empty list is returned. Else the saved preference
     * from a previous invocation is used.
     *
     * @return the list of columns added by the user.
     */
    public Collection<String> getUserAddedColumnPreference() {
        final LinkedList<String> result = new LinkedList<String>();
        //Column names are separated by delimiter
        final String columnsToAdd = userPrefs.getPreference(GuiViewPreferences.getAddedColumnsKey(viewName), "NONE");
        if (!columnsToAdd.equals("NONE")) {
            final StringTokenizer tokenizer = new StringTokenizer(columnsToAdd, GuiViewPreferences.DELIMITER);
            while (tokenizer.hasMoreTokens()) {
                result.add(tokenizer.nextToken());

            }
        }
        NexLog.logger().fine("getUserAddedColumns returning " + result.toString());
        return result;

    }

    /**
     * Writes the user preferences into the USERPREFS store.
     *
     * @param columnNamesAddedByUser
     *            list of column names.
     */
    public void setUserColumnsPreference(final Collection<String> columnNamesAddedByUser) {

        final StringBuilder addedColumns = new StringBuilder();
        for (final String columnName : columnNamesAddedByUser) {
            addedColumns.append(columnName);
            addedColumns.append(GuiViewPreferences.DELIMITER);
        }
        // An empty collection removes the key, so the getter then returns an empty list.
        if (addedColumns.length() > 0) {
            userPrefs.setPreference(GuiViewPreferences.getAddedColumnsKey(viewName), addedColumns.toString());
        } else {
            userPrefs.removePreference(GuiViewPreferences.getAddedColumnsKey(viewName));

        }
    }

    /**
     * Renames the view and replaces the preference store with one that only logs,
     * so that late calls are harmless but still logged.
     *
     */
    public void destroy() {
        // The view name changes, so keys built from it differ from those used before destroy.
        final String destroyedName = "Destroyed view " + viewName;
        viewName = destroyedName;
        userPrefs = new UserPreferencesI() {

            // Captured once, when destroy runs. Each late call logs both this stack and the stack
            // of the caller.
            private final Throwable destroyStack = new Throwable("Stackdump from destroy");

            /** {@inheritDoc} */
            public String getPreference(final String key, final String defaultValue) {
                NexLog
                .logger()
                        .log(
                                Level.FINE,
                                "STRANGE! getPreference(" + key + "...) called on destyroyed object!",
                                destroyStack);
                NexLog
                .logger()
                        .log(
                                Level.FINE,
                                "STRANGE! getPreference(" + key + "...) called on destyroyed object!",
                                new Throwable("Stack dump from late call: "));
                // Returning the default makes getters behave as if nothing were stored. Setters
                // and removes store nothing.
                return defaultValue;

            }

            /** {@inheritDoc} */
            public void setPreference(final String key, final String value) {
                NexLog
                .logger()
                        .log(
                                Level.FINE,
                                "STRANGE! setPreference(" + key + "...) called on destyroyed object!",
                                destroyStack);
                NexLog
                .logger()
                        .log(
                                Level.FINE,
                                "STRANGE! setPreference(" + key + "...) called on destyroyed object!",
                                new Throwable("Stack dump from late call: "));

            }

            /** {@inheritDoc} */
            public void removePreference(final String preferenceKey) {
                NexLog.logger().log(
                        Level.FINE,
                        "STRANGE! removePreference(" + preferenceKey + ") called on destyroyed object!",
                        destroyStack);
                NexLog.logger().log(
                        Level.FINE,
                        "STRANGE! removePreference(" + preferenceKey + ") called on destyroyed object!",
                        new Throwable("Stack dump from late call: "));

            }

        };
    }

    /**
     *
     * {@inheritDoc}
     */
    public String getPreference(final String key, final String defaultValue) {
        // These go through userPrefs, so after destroy they reach the logging store too.
        return userPrefs.getPreference(key, defaultValue);
    }

    /**
     *
     * {@inheritDoc}
     */
    public void removePreference(final String preferenceKey) {
        userPrefs.removePreference(preferenceKey);
    }

    /**
     *
     * {@inheritDoc}
     */
    public void setPreference(final String key, final String value) {
        userPrefs.setPreference(key, value);
    }

    /**
     * The parameter hides the field of the same name. The result is the width prefix, then
     * viewName, then tableKey.
     */
    private String constructColumnWidthKeyPrefix(final String tableKey) {
        final StringBuilder construct = new StringBuilder(COLUMN_WIDTH_KEY_PREFIX);
        construct.append(viewName);
        construct.append(tableKey);
        return construct.toString();
    }

    /**
     * Builds the table key from the sorted standard attribute list. The key is used
     * to get the preference columns width, order and order length.
     * @param defaultAttributeList the default attributes of the view
     */
    public void setStandardAttributes(final Collection<String> defaultAttributeList) {

        //It's a treeset, therefore it sorts the input field
        final TreeSet<String> sortedDefaultAttributes = new TreeSet<String>();

        //The standard attribute list is a list of default attributes for a viewName.
        sortedDefaultAttributes.addAll(defaultAttributeList);

        //The key is the concatenation of the sorted attributes
        final StringBuilder builder = new StringBuilder();
        // Sorting makes the same attributes give the same key in any order, and duplicates count
        // once. Example: {b, a} gives "ab".
        for (final String attribute : sortedDefaultAttributes) {
            builder.append(attribute);
        }

        this.tableKey = builder.toString();
    }
}
