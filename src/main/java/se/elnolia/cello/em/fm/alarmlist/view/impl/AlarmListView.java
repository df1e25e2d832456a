/*
 * Builds the alarm list window on top of AbstractView: it supplies the menu bar and table popup
 * menus, a tool panel with a user panel and a status bar, and setters through which the controller
 * updates counts, the change timestamp, the severity summary and the alarm-suppression indicator.
 * The status bar's west area holds the suppression label beside the counter panel, and
 * setAlarmSuppressionLabel swaps that label between two cached instances made by readEmptyLabel
 * and readAlarmSuppressedImageIcon. The value labels are created in createStatusPanel, so the
 * setters assume that panel has been built. A menu listener enables the row-specific items only
 * when exactly one table row is selected.
 */
package se.elnolia.cello.em.fm.alarmlist.view.impl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import se.elnolia.cello.em.fm.common.model.impl.EventType;
import se.elnolia.cello.em.fm.common.model.impl.Severity;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;
import se.elnolia.cello.em.fm.common.view.impl.AbstractView;
import se.elnolia.cello.em.fm.common.view.impl.Menu;
import se.elnolia.cello.em.fm.common.view.impl.Utils;
import se.elnolia.security.utils.EmLogger;

/**
 * The alarm list main window view.
 */
public class AlarmListView extends AbstractView {

    /** Logger for tracing and debugging. */
    private static final EmLogger LOG = EmLogger.TROUBLE_SHOOTING;

    private static final long serialVersionUID = 3404150524771735328L;
    private static final Utils UTILS = new Utils();
    /**
     * Holds a single column title, the managed object instance column, which AbstractView gets
     * through getRightAlignedColumns.
     */
    private static final ArrayList<String> RIGHT_ALIGNED_COLUMNS = new ArrayList<>(
            Arrays.asList(LogPart.MANAGED_OBJECT_INSTANCE.COLUMN_TITLE));

    /**
     * These stay null until createStatusPanel runs.
     */
    private JLabel noOfAlarmsValue;
    private JLabel changedValue;
    private JLabel criticalValue;
    private JLabel majorValue;
    private JLabel minorValue;
    private JLabel warningValue;
    private JLabel indeterminateValue;
    /**
     * Both indicator labels are created once and reused, so switching modes moves the same two
     * components in and out of the panel.
     */
    private JLabel alarmSuppressionLabel;
    private JLabel noAlarmSuppressionLabel;
    private JPanel alarmSuppressionAndCounterPanel;

    private static String AS_TOOLTIP = "Alarm suppressed mode";
    private static String imageFileName = "AlarmSuppressed.png";
    private JComponent counterPanel;
    private JPanel status;

    /**
     * Creates a view instance.
     * 
     * @param toolService
     *            The ToolService instance.
     */
    public AlarmListView(ToolService toolService) {
        super(toolService);
    }

    @Override
    protected EnumMap<Menu, JMenuItem[]> getToolMenus() {
        LOG.entering();
        EnumMap<Menu, JMenuItem[]> menus = new EnumMap<Menu, JMenuItem[]>(Menu.class);
        // The null element between export and close is passed on to AbstractView as is.
        menus.put(Menu.NETWORK_ELEMENT, new JMenuItem[] { printMenuItem, pageSetupMenuItem,
                exportMenuItem, null, closeMenuItem });

        JMenu alarmTypeMenuItem = UTILS.createMenu(Menu.ALARM_TYPE, new JMenuItem[] {
                communicationMenuItem, environmentalMenuItem, equipmentMenuItem,
                processingErrorMenuItem, qosMenuItem });
        menus.put(Menu.VIEW, new JMenuItem[] { alarmTypeMenuItem, refreshMenuItem });

        // Each hyper tool item is copied into a new JMenuItem sharing its Action, because a Swing
        // component can belong to one parent only; the original items go to the popup menu.
        JMenuItem[] hyperItemsArr = new JMenuItem[hyperToolMenuItems.size()];
        int place = 0;
        for (JMenuItem item : hyperToolMenuItems) {
            JMenuItem menuItem = new JMenuItem(item.getAction());
            hyperItemsArr[place] = menuItem;
            place++;
        }

        // Rebuilt on every call, and the menu listener enables or disables whichever instance was
        // made last.
        openInMenu = UTILS.createMenu(Menu.OPEN_IN, hyperItemsArr);

        menus.put(Menu.ALARM_LIST, new JMenuItem[] { detailsMenuItem, openInMenu,
                helpOnAlarmMenuItem, soundMenuItem });
        return menus;
    }

    @Override
    protected List<JMenuItem> getTablePopUpMenuItems() {
        LOG.entering();
        List<JMenuItem> menus = new ArrayList<JMenuItem>();
        menus.add(detailsPopUpMenuItem);
        JMenu openInPopUpMenuItem = UTILS.createMenu(Menu.OPEN_IN,
                hyperToolMenuItems.toArray(new JMenuItem[hyperToolMenuItems.size()]));
        menus.add(openInPopUpMenuItem);
        menus.add(helpOnAlarmPopUpMenuItem);
        return menus;
    }

    @Override
    protected JComponent createToolSpecificPanel() {
        LOG.entering();
        JPanel toolSpecific = new JPanel(new BorderLayout());
        toolSpecific.add(UTILS.createUserPanel(), BorderLayout.NORTH);
        toolSpecific.add(createStatusPanel(), BorderLayout.SOUTH);
        return toolSpecific;
    }

    @Override
    protected String getHelpOnWindowSection() {
        return "AlarmList";
    }

    @Override
    protected ArrayList<String> getRightAlignedColumns() {
        return RIGHT_ALIGNED_COLUMNS;
    }

    /**
     * Sets the summary alarm count.
     * 
     * @param summary
     *            The last received summary alarm count in a map.
     */
    public void setAlarmSummary(EnumMap<Severity, Integer> summary) {
        LOG.entering();
        // Each severity must be present in the map; a missing key gives null, and unboxing it for
        // Integer.toString throws NullPointerException.
        criticalValue.setText(Integer.toString(summary.get(Severity.CRITICAL)));
        majorValue.setText(Integer.toString(summary.get(Severity.MAJOR)));
        minorValue.setText(Integer.toString(summary.get(Severity.MINOR)));
        warningValue.setText(Integer.toString(summary.get(Severity.WARNING)));
        indeterminateValue.setText(Integer.toString(summary.get(Severity.INDETERMINATE)));
    }

    /**
     * Sets the counter text.
     * 
     * @param noOfAlarms
     *            The last number of alarms to show.
     * @param noOfVisibleAlarms
     *            The last number of visible alarms to show.
     */
    public void setNoOfAlarms(int noOfAlarms, int noOfVisibleAlarms) {
        // The visible count goes first and the total second, matching the Visible/Total caption
        // made in createStatusPanel.
        noOfAlarmsValue.setText(UTILS.getCounterText(noOfVisibleAlarms, noOfAlarms));
    }

    /**
     * Sets the response created timestamp.
     * 
     * @param timeStamp
     *            The created timestamp to apply.
     */
    public void setTimeStamp(String timeStamp) {
        changedValue.setText(timeStamp);
    }

    /**
     * Gets the selected event type filter.
     * 
     * @return Selected event types.
     */
    public EnumSet<EventType> getFilter() {
        LOG.entering();
        // Starts empty, so with every alarm type unchecked the filter is an empty set.
        EnumSet<EventType> filter = EnumSet.noneOf(EventType.class);

        if (communicationMenuItem.isSelected()) {
            filter.add(EventType.COMMUNICATIONS_ALARM);
        }
        if (environmentalMenuItem.isSelected()) {
            filter.add(EventType.ENVIRONMENTAL_ALARM);
        }
        if (equipmentMenuItem.isSelected()) {
            filter.add(EventType.EQUIPMENT_ALARM);
        }
        if (processingErrorMenuItem.isSelected()) {
            filter.add(EventType.PROCESSING_ERROR_ALARM);
        }
        if (qosMenuItem.isSelected()) {
            filter.add(EventType.QUALITY_OF_SERVICE_ALARM);
        }

        return filter;
    }

    private JComponent createStatusPanel() {
        LOG.entering();

        // Ten pixels of horizontal gap separate the west, center and east areas.
        status = new JPanel(new BorderLayout(10, 0));
        status.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        noOfAlarmsValue = new JLabel();

        changedValue = new JLabel();
        changedValue.setName("changedValue");

        criticalValue = new JLabel();
        criticalValue.setName("summaryCriticalCounter");
        majorValue = new JLabel();
        majorValue.setName("summaryMajorCounter");
        minorValue = new JLabel();
        minorValue.setName("summaryMinorCounter");
        warningValue = new JLabel();
        warningValue.setName("summaryWarningCounter");
        indeterminateValue = new JLabel();
        indeterminateValue.setName("summaryIndeterminateCounter");

        counterPanel = UTILS.createCounterPanel("Alarms:", noOfAlarmsValue, "Visible/Total");
        JComponent changedPanel = UTILS.createChangedPanel("Changed:", changedValue);
        JComponent summaryPanel = createSummaryPanel("Alarm summary:", criticalValue, majorValue,
                minorValue, warningValue, indeterminateValue);

        // Created through readEmptyLabel so the initial indicator is the same cached empty label
        // later used when suppression switches off.
        noAlarmSuppressionLabel = this.readEmptyLabel();
        alarmSuppressionAndCounterPanel = new JPanel(new BorderLayout(5, 8));
        // Add alarm suppression label
        alarmSuppressionAndCounterPanel.add(noAlarmSuppressionLabel, BorderLayout.WEST);
        alarmSuppressionAndCounterPanel.add(counterPanel, BorderLayout.CENTER);

        status.add(alarmSuppressionAndCounterPanel, BorderLayout.WEST);
        status.add(changedPanel, BorderLayout.CENTER);
        status.add(summaryPanel, BorderLayout.EAST);

        return status;
    }

    private JComponent createSummaryPanel(String summaryText, JLabel criticalValue,
            JLabel majorValue, JLabel minorValue, JLabel warningValue, JLabel indeterminateValue) {
        LOG.entering();

        JPanel summary = new JPanel(new GridBagLayout());

        // A black line on the outside with five pixels of padding left and right inside; this one
        // border instance is shared by all five counters.
        Border blackBorder = BorderFactory.createLineBorder(Color.black);
        Border paddingBorder = BorderFactory.createEmptyBorder(0, 5, 0, 5);
        CompoundBorder border = BorderFactory.createCompoundBorder(blackBorder, paddingBorder);

        JLabel text = new JLabel(summaryText);
        text.setName("summaryText");
        text.setForeground(Color.black);

        // Each counter starts at 0 and gets its severity colour, black text and the severity's
        // presentation string as tooltip; setOpaque is needed for the background colour to be
        // painted.
        criticalValue.setText("0");
        criticalValue.setBorder(border);
        criticalValue.setOpaque(true);
        criticalValue.setBackground(Color.red);
        criticalValue.setForeground(Color.black);
        criticalValue.setToolTipText(Severity.CRITICAL.PRESENTATION_STRING);

        majorValue.setText("0");
        majorValue.setBorder(border);
        majorValue.setOpaque(true);
        majorValue.setBackground(new Color(0xFF, 0x99, 0x00));
        majorValue.setForeground(Color.black);
        majorValue.setToolTipText(Severity.MAJOR.PRESENTATION_STRING);

        minorValue.setText("0");
        minorValue.setBorder(border);
        minorValue.setOpaque(true);
        minorValue.setBackground(Color.yellow);
        minorValue.setForeground(Color.black);
        minorValue.setToolTipText(Severity.MINOR.PRESENTATION_STRING);

        warningValue.setText("0");
        warningValue.setBorder(border);
        warningValue.setOpaque(true);
        warningValue.setBackground(new Color(0x33, 0x99, 0xCC));
        warningValue.setForeground(Color.black);
        warningValue.setToolTipText(Severity.WARNING.PRESENTATION_STRING);

        indeterminateValue.setText("0");
        indeterminateValue.setBorder(border);
        indeterminateValue.setOpaque(true);
        indeterminateValue.setBackground(new Color(0x99, 0xCC, 0xCC));
        indeterminateValue.setForeground(Color.black);
        indeterminateValue.setToolTipText(Severity.INDETERMINATE.PRESENTATION_STRING);

        // First row.
        summary.add(text, new GridBagConstraints(0, 0, 1, 1, 4.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 7), 0, 0));
        summary.add(criticalValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        summary.add(majorValue, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        summary.add(minorValue, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        summary.add(warningValue, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The last counter gets the same seven-pixel right inset as the caption, leaving space at
        // the panel's right edge.
        summary.add(indeterminateValue, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 7), 0, 0));

        return summary;
    }

    @Override
    protected MenuListener getMenuListener() {
        return new AlarmListMenuListener();
    }

    private class AlarmListMenuListener implements MenuListener {

        @Override
        public void menuSelected(MenuEvent e) {
            // Enable / disable detailsMenuItem, openInMenu and helpOnAlarmMenuItem depending on
            // if there is exactly one selected row in the alarm table.
            if (getTable().getSelectedRows().length == 1) {
                detailsMenuItem.setEnabled(true);
                // With no hyper tool items the Open In menu is left in its current state instead
                // of being enabled.
                if (hyperToolMenuItems.size() > 0) {
                    openInMenu.setEnabled(true);
                }
                helpOnAlarmMenuItem.setEnabled(true);
            } else {
                // With zero or several rows selected, all three row-specific items are disabled.
                detailsMenuItem.setEnabled(false);
                openInMenu.setEnabled(false);
                helpOnAlarmMenuItem.setEnabled(false);
            }
        }

        @Override
        public void menuDeselected(MenuEvent e) {
        }

        @Override
        public void menuCanceled(MenuEvent e) {
        }
    };

    /**
     * Read image.
     * 
     * @return return Image label.
     */
    public JLabel readAlarmSuppressedImageIcon() {

        // The image is loaded only on the first call; getResource looks up the file relative to
        // this class's package.
        if (alarmSuppressionLabel == null) {

            Image ericssonImage = Toolkit.getDefaultToolkit().getImage(
                    AlarmListView.class.getResource(imageFileName));
            ImageIcon ericssonIcon = new ImageIcon(ericssonImage);
            // The label has empty text and shows only the icon, aligned to the right.
            JLabel iconLabel = new JLabel("", ericssonIcon, SwingConstants.RIGHT);
            alarmSuppressionLabel = iconLabel;
            alarmSuppressionLabel.setToolTipText(AS_TOOLTIP);
        }
        return alarmSuppressionLabel;
    }

    /**
     * Read empty label.
     * 
     * @return return Empty label.
     */
    public JLabel readEmptyLabel() {

        if (noAlarmSuppressionLabel == null) {
            // Two spaces give the label a small non-zero preferred width, so the west slot does
            // not collapse when suppression is off.
            JLabel iconLabel = new JLabel("  ", SwingConstants.RIGHT);
            noAlarmSuppressionLabel = iconLabel;
        }
        return noAlarmSuppressionLabel;
    }

    /**
     * Sets label for alarm suppressed mode.
     * 
     * @param aLabel
     *            The label to set.
     */
    public void setAlarmSuppressionLabel(JLabel aLabel) {
        // update
        alarmSuppressionAndCounterPanel.removeAll();
        // BorderLayout keeps one component per area, so the panel is emptied and the counter panel
        // is added back to the center next to the new label.
        alarmSuppressionAndCounterPanel.add(aLabel, BorderLayout.WEST);
        alarmSuppressionAndCounterPanel.add(counterPanel, BorderLayout.CENTER);

        // invalidate and validate lay the panel out again with its new child, and repaint
        // schedules the redraw; the status panel is then redone the same way.
        alarmSuppressionAndCounterPanel.invalidate();
        alarmSuppressionAndCounterPanel.repaint();
        alarmSuppressionAndCounterPanel.validate();

        status.invalidate();
        status.repaint();
        status.validate();
    }
}
