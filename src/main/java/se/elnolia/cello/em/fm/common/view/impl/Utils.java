package se.elnolia.cello.em.fm.common.view.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import se.elnolia.cello.em.fm.common.utils.ifc.FmConstants;
import se.elnolia.cello.em.fm.common.utils.ifc.ToolService;
import se.elnolia.cello.em.fm.common.utils.impl.FmType;
import se.elnolia.cello.emt.helpservice.HelpServiceI;

public class Utils {

    /**
     * Creates a menu.
     * @param menu the menu
     * @param menuItems the content of the menu; a null item gives a separator
     * @return the menu
     */
    public JMenu createMenu(Menu menu, JMenuItem[] menuItems) {
        // The label and mnemonic come from the Menu's TEXT and MNEMONIC fields.
        JMenu jmenu = new JMenu(menu.TEXT);
        jmenu.setMnemonic(menu.MNEMONIC);
        // Items keep their array order, and each null adds exactly one separator.
        for (JComponent menuItem : menuItems) {
            if (menuItem != null) {
                jmenu.add(menuItem);
            } else {
                jmenu.addSeparator();
            }
        }
        return jmenu;
    }

    /**
     * Creates the menu items for the help menu.
     * @param toolService the tool service
     * @param mainFrame the main JFrame
     * @return the menu items for the Help menu.
     */
    public JMenuItem[] getHelpMenuItems(ToolService toolService, JFrame mainFrame) {
        JMenuItem helpOnWindowMenuItem = new JMenuItem();
        helpOnWindowMenuItem.setAction(new HelpOnWindowAction(toolService));
        JMenuItem systemLibraryMenuItem = new JMenuItem();
        systemLibraryMenuItem.setAction(new SystemLibraryAction(toolService));
        JMenuItem usingHelpMenuItem = new JMenuItem();
        usingHelpMenuItem.setAction(new UsingHelpAction(toolService, mainFrame));
        JMenuItem aboutMenuItem = new JMenuItem();
        aboutMenuItem.setAction(new AboutAction(toolService, mainFrame));
        // The nulls become separators in createMenu, giving three groups: help on window; system
        // library and using help; about.
        return new JMenuItem[]{helpOnWindowMenuItem, null, systemLibraryMenuItem, usingHelpMenuItem,
                null, aboutMenuItem};
    }

    /**
     * Creates a help on window action.
     * @param toolService the tool service
     * @param text the name of the action
     * @return the action
     */
    public Action getHelpOnWindowAction(ToolService toolService, String text) {
        return new HelpOnWindowAction(toolService, text);
    }

    /**
     * Creates the panel for the user.
     * @return the user panel
     */
    public JComponent createUserPanel() {
        JPanel user = new JPanel(new FlowLayout(FlowLayout.LEFT));
        user.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        JLabel userText = new JLabel("User ID:");
        userText.setForeground(Color.black);
        JLabel userValue = new JLabel(getUserId());
        userValue.setForeground(Color.black);
        // A null constraint is passed, so FlowLayout places the labels left to right in add order.
        user.add(userText, null);
        user.add(userValue, null);
        return user;
    }

    /**
     * Creates the panel for a counter.
     * @param counterText the text for the counter
     * @param counterValue the label showing the count
     * @param toolTip the tool tip text
     * @return the counter panel
     */
    public JComponent createCounterPanel(String counterText, JLabel counterValue,
            String toolTip) {
        JPanel counter = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel text = new JLabel(counterText);
        text.setForeground(Color.black);
        // The caller's label is recoloured and reused here, so later setText calls on it update
        // this panel.
        counterValue.setForeground(Color.black);
        if (toolTip != null) {
            // With a null tool tip, any tool tip already on the label is kept.
            counterValue.setToolTipText(toolTip);
        }
        counter.add(text);
        counter.add(counterValue);
        return counter;
    }


    /**
     * Creates the panel for counters that show how many events/alarms/log records has been
     * changed since an update.
     * @param changedText the text for the changed
     * @param changedValue the label showing the changed number
     * @return the changed panel
     */
    public JComponent createChangedPanel(String changedText, JLabel changedValue) {
        JPanel changed = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel text = new JLabel(changedText);
        text.setForeground(Color.black);
        changedValue.setForeground(Color.black);
        changed.add(text);
        changed.add(changedValue);
        return changed;
    }

    /**
     * Creates the panel for different severity counters.
     * @return null, no summary panel is created
     */
    public Component createSummaryPanel() {
        // Callers must handle null, because no summary panel is ever built here.
        return null;
    }

    /**
     * Gets the text for the counter.
     * @param counters the counts to show
     * @return the text for the counter
     */
    public String getCounterText(int... counters) {
        // Counts are joined with "/" and bracketed, e.g. (3, 0, 7) gives "[3/0/7]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int counter : counters) {
            sb.append(counter);
            sb.append("/");
        }
        sb.deleteCharAt(sb.length() - 1); // delete last /
        sb.append("]");
        return sb.toString();
    }

    /**
     * Gets the user ID. If the user ID cannot be read then <code>Undefined User</code> is returned.
     * @return the user ID
     */
    private String getUserId() {
        String userId = null;
        try {
            // Under a security manager, getProperty can throw SecurityException. Any exception is
            // treated like a missing property.
            userId = System.getProperty("user.name");
        } catch (Exception e) {
            // Ignore
        }
        return userId == null ? "Undefined User" : userId;
    }

    /*
     ***********************************************************************
     * CLASSES
     ***********************************************************************
     */
    private class HelpOnWindowAction extends AbstractActions.AbstractHelpOnWindowAction {

        private static final long serialVersionUID = 1L;

        private ToolService toolService;

        public HelpOnWindowAction(ToolService toolService) {
            this.toolService = toolService;
        }

        /**
         * This sets an explicit name. The one-argument constructor keeps whatever name the
         * superclass gives.
         */
        public HelpOnWindowAction(ToolService toolService, String text) {
            this.toolService = toolService;
            putValue(NAME, text);
        }

        public void actionPerformed(ActionEvent event) {
            FmType type = toolService.getConfiguration().getFmType();
            // This tag is used for any FmType other than the three tested below.
            String helpTag = "MainWindowHelp";
            if (type.equals(FmType.ALARM_LOG)) {
                helpTag = "AlarmLog";
            } else if (type.equals(FmType.EVENT)) {
                helpTag = "EventLog";
            } else if (type.equals(FmType.ALARM_LIST)) {
                helpTag = "AlarmList";
            }

            toolService.displayAlexHelp("Element Manager", helpTag);
        }

    }

    private class SystemLibraryAction extends AbstractActions.AbstractSystemLibraryAction {

        private static final long serialVersionUID = 1L;

        private ToolService toolService;

        public SystemLibraryAction(ToolService toolService) {
            this.toolService = toolService;
        }

        public void actionPerformed(ActionEvent event) {
            toolService.displayAlexHelp("System Library", "");
        }

    }

    private class UsingHelpAction extends AbstractActions.AbstractUsingHelpAction {

        private static final long serialVersionUID = 1L;

        private ToolService toolService;

        private JFrame mainFrame;

        public UsingHelpAction(ToolService toolService, JFrame mainFrame) {
            this.toolService = toolService;
            this.mainFrame = mainFrame;
        }

        public void actionPerformed(ActionEvent event) {
            HelpServiceI helpService = toolService.getHelpService();
            // With no help service available, the menu item does nothing.
            if (helpService != null) {
                helpService.displayUsingHelp(mainFrame);
            }
        }

    }

    private class AboutAction extends AbstractActions.AbstractAboutAction {

        private static final long serialVersionUID = 1L;

        private ToolService toolService;

        private JFrame mainFrame;

        public AboutAction(ToolService toolService, JFrame mainFrame) {
            this.toolService = toolService;
            this.mainFrame = mainFrame;
            // The name is read once here, so a later change to the short title does not update the
            // menu text.
            super.putValue(Action.NAME,
                    "About " + toolService.getConfiguration().getShortTitle());
        }

        public void actionPerformed(ActionEvent event) {
            HelpServiceI helpService = toolService.getHelpService();
            if (helpService != null) {
                helpService.displayAbout(toolService.getConfiguration().getShortTitle(),
                        toolService.getConfigurationFiles(), mainFrame, null, "",
                        FmConstants.COPYRIGHT_YEAR, "");
            }
        }

    }

}
