/*
 * Builds the event log window on top of AbstractView by supplying its menu layout, table pop-up
 * items, help section name and a status panel showing the event count and last change time.
 * createStatusPanel creates the two value labels, so setNoOfEvents and setTimeStamp must only be
 * called after createToolSpecificPanel has run, or the label fields are still null. The menu
 * listener re-checks the table selection each time a menu opens.
 */
package se.elnolia.cello.em.fm.eventlog.view.impl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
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
import se.elnolia.cello.em.fm.common.view.impl.AbstractView;
import se.elnolia.cello.em.fm.common.view.impl.Menu;
import se.elnolia.cello.em.fm.common.view.impl.Utils;

public class EventLogView extends AbstractView {

    private static final long serialVersionUID = 3404150524771735328L;
    /**
     * One static Utils instance is shared by every view of this type to build panels and format
     * the counter.
     */
    private static final Utils UTILS = new Utils();
    private JLabel noOfEventsValue;
    private JLabel changedValue;

    public EventLogView(ToolService toolService) {
        super(toolService);
    }

    @Override
    protected EnumMap<Menu, JMenuItem[]> getToolMenus() {
        EnumMap<Menu, JMenuItem[]> menus = new EnumMap<Menu, JMenuItem[]>(Menu.class);
        // The null entry between export and close is part of the array handed to the superclass
        // and must stay in that position.
        menus.put(Menu.NETWORK_ELEMENT, new JMenuItem[] { printMenuItem, pageSetupMenuItem,
                exportMenuItem, null, closeMenuItem });
        menus.put(Menu.VIEW, new JMenuItem[] { refreshMenuItem });
        menus.put(Menu.EVENT_LOG, new JMenuItem[] { detailsMenuItem });
        return menus;
    }

    @Override
    protected List<JMenuItem> getTablePopUpMenuItems() {
        List<JMenuItem> menus = new ArrayList<JMenuItem>();
        menus.add(detailsPopUpMenuItem);
        return menus;
    }

    @Override
    protected JComponent createToolSpecificPanel() {
        JPanel toolSpecific = new JPanel(new BorderLayout());
        toolSpecific.add(UTILS.createUserPanel(), BorderLayout.NORTH);
        toolSpecific.add(createStatusPanel(), BorderLayout.SOUTH);
        return toolSpecific;
    }

    @Override
    protected String getHelpOnWindowSection() {
        return "EventLog";
    }

    @Override
    protected ArrayList<String> getRightAlignedColumns() {
        // A new empty list is returned on each call, so no column is right-aligned.
        return new ArrayList<String>();
    }

    public void setTimeStamp(String timeStamp) {
        // Throws a NullPointerException if called before the status panel exists.
        changedValue.setText(timeStamp);
    }

    public void setNoOfEvents(int noOfEvents) {
        noOfEventsValue.setText(UTILS.getCounterText(noOfEvents));
    }

    private Component createStatusPanel() {
        // The 10-pixel horizontal gap separates the counter placed WEST from the changed panel,
        // which fills the remaining CENTER width.
        JPanel status = new JPanel(new BorderLayout(10, 0));
        status.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        noOfEventsValue = new JLabel();
        changedValue = new JLabel();
        changedValue.setName("changedValue");
        // Passes null as the third argument, so the counter panel gets no extra component.
        Component counterPanel = UTILS.createCounterPanel("Total:", noOfEventsValue, null);
        Component changedPanel = UTILS.createChangedPanel("Changed:", changedValue);
        status.add(counterPanel, BorderLayout.WEST);
        status.add(changedPanel, BorderLayout.CENTER);
        return status;
    }

    @Override
    protected MenuListener getMenuListener() {
        return new EventLogMenuListener();
    }

    /**
     * Enables the details menu item only when exactly one table row is selected.
     */
    private class EventLogMenuListener implements MenuListener {

        public void menuSelected(MenuEvent e) {
            // An exact count of one is required, so both an empty selection and a multi-row
            // selection disable details.
            if (getTable().getSelectedRows().length == 1)
                detailsMenuItem.setEnabled(true);
            else
                detailsMenuItem.setEnabled(false);
        }

        /**
         * Closing or cancelling a menu needs no action, since the state is recomputed on the next
         * open.
         */
        public void menuDeselected(MenuEvent e) {

        }

        public void menuCanceled(MenuEvent e) {

        }
    }
}
