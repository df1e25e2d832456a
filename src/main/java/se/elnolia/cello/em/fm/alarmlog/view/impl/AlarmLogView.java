package se.elnolia.cello.em.fm.alarmlog.view.impl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.utils.impl.LogPart;
import se.elnolia.cello.em.fm.common.view.impl.AbstractView;
import se.elnolia.cello.em.fm.common.view.impl.Menu;
import se.elnolia.cello.em.fm.common.view.impl.Utils;

/**
 * This class presents the view of the Alarm Log tool.
 * 
 */
public class AlarmLogView extends AbstractView {
    private static final long serialVersionUID = 3404150524771735328L;
    private static final Utils UTILS = new Utils();
    /**
     * One shared list instance is returned to every caller of getRightAlignedColumns, so a change
     * made through that reference affects every AlarmLogView.
     */
    private static final ArrayList<String> RIGHT_ALIGNED_COLUMNS = new ArrayList<String>(Arrays.asList(LogPart.MANAGED_OBJECT_INSTANCE.COLUMN_TITLE));
    private JLabel noOfAlarmsValue;
    private JLabel changedValue;
    
    public AlarmLogView(ToolService toolService) {
        super(toolService);
    }

    /**
     * Creates the menus used in the tool. Note: the order of the menus and menu items will be the order presented.
     */
    @Override
    protected EnumMap<Menu, JMenuItem[]> getToolMenus() {
        EnumMap<Menu, JMenuItem[]> menus = new EnumMap<Menu, JMenuItem[]>(Menu.class);

        // Array order is the order shown in the menu. The null entry keeps its place between
        // export and close, and AbstractView decides how it is drawn.
        menus.put(Menu.NETWORK_ELEMENT, new JMenuItem[] { printMenuItem, pageSetupMenuItem, exportMenuItem, null, closeMenuItem });
        menus.put(Menu.VIEW, new JMenuItem[] { refreshMenuItem });
        menus.put(Menu.ALARM_LOG, new JMenuItem[] { detailsMenuItem });

        return menus;
    }

    @Override
    protected List<JMenuItem> getTablePopUpMenuItems() {
        List<JMenuItem> menus = new ArrayList<JMenuItem>();

        menus.add(detailsPopUpMenuItem);

        return menus;
    }

    /**
     * Method to transmit the tool specific panels to the AbstractView
     * 
     * @return JPanel that contains the user panel and the status panel of this tool
     */
    @Override
    protected JComponent createToolSpecificPanel() {
        JPanel toolSpecific = new JPanel(new BorderLayout());

        toolSpecific.add(UTILS.createUserPanel(), BorderLayout.NORTH);
        toolSpecific.add(createStatusPanel(), BorderLayout.SOUTH);

        return toolSpecific;
    }

    @Override
    protected String getHelpOnWindowSection() {
        return "AlarmLog";
    }

    @Override
    protected ArrayList<String> getRightAlignedColumns() {
        return RIGHT_ALIGNED_COLUMNS;
    }

    /**
     * Method to set the timestamp on view
     * 
     */
    public void setTimeStamp(String timeStamp) {
        // changedValue is only assigned in createStatusPanel. Calling this before
        // createToolSpecificPanel has run throws a NullPointerException.
        changedValue.setText(timeStamp);

    }

    /**
     * Method to set Number of Alarms on view
     * 
     */
    public void setNoOfAlarms(int noOfAlarms) {
        // noOfAlarmsValue is only assigned in createStatusPanel, so this must not be called before
        // createToolSpecificPanel.
        noOfAlarmsValue.setText(UTILS.getCounterText(noOfAlarms));
    }

    /**
     * Creates the status bar panel
     */
    private Component createStatusPanel() {
        // A 10 pixel horizontal gap separates the counter panel (WEST) from the changed panel
        // (CENTER).
        JPanel status = new JPanel(new BorderLayout(10, 0));
        status.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        noOfAlarmsValue = new JLabel();
        changedValue = new JLabel();
        changedValue.setName("changedValue");

        Component counterPanel = UTILS.createCounterPanel("Total:", noOfAlarmsValue, null);
        Component changedPanel = UTILS.createChangedPanel("Changed:", changedValue);

        status.add(counterPanel, BorderLayout.WEST);
        status.add(changedPanel, BorderLayout.CENTER);

        return status;
    }

    /**
     * Creates the menu listener which listens to the access of the menu. It checks if exactly one
     * line is selected
     * and enables or disables the details menu item
     */
    @Override
    protected MenuListener getMenuListener() {
        return new AlarmLogMenuListener();
    }

    /**
     * Private class for handling the menu listener
     */
    private class AlarmLogMenuListener implements MenuListener {
        /**
         * Checks if no of selected rows is 1, enables detailsMenuItem else not
         */
        @Override
        public void menuSelected(MenuEvent e) {
            // The check runs each time the menu opens, so the item reflects the selection at that
            // moment. Zero or several selected rows both disable Details.
            if (getTable().getSelectedRows().length == 1) {
                detailsMenuItem.setEnabled(true);
            } else {
                detailsMenuItem.setEnabled(false);
            }
        }

        /**
         * Item state is only recomputed on selection, so deselect and cancel need no action.
         */
        @Override
        public void menuDeselected(MenuEvent e) {

        }

        @Override
        public void menuCanceled(MenuEvent e) {

        }

    }

}
