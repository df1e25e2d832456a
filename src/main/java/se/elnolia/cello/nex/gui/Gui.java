/*
 * Builds and runs the tool's main window: a menu bar, a view selector row, a status bar with node
 * clock, trace indicator and logo, and a centre area that holds whichever view panel is current.
 * The constructor receives configuration and tool services, setViewServices supplies view
 * services, initialize builds every component, and showUI packs and shows the frame. Node
 * connection callbacks switch the shared connected flag and the current view between online and
 * offline, while menus re-check that flag each time they open. Choosing a name in the selector
 * asks view services to start that view, and setView installs a view panel and resyncs menus and
 * selector, with listenToCreateViewAction muting the selector while the code itself changes it.
 * Most public methods may be called from any thread and re-post themselves to the Swing event
 * thread, and menu actions start external tools with properties that carry the selected LDN or
 * LDNs.
 */
package se.elnolia.cello.nex.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

import se.elnolia.cello.emt.helpservice.HelpServiceI;
import se.elnolia.cello.emt.logservices.LogServices;
import se.elnolia.cello.emt.logservices.LogStatusListener;
import se.elnolia.cello.emt.utils.guihelper.MessageDialog;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.neal.NodeConnectionEvent;
import se.elnolia.cello.neal.NodeConnectionListener;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.nex.ConfigurationI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.StateMoParams;
import se.elnolia.cello.nex.UI;
import se.elnolia.cello.nex.gui.view.GuiView;
import se.elnolia.cello.nex.toolservices.StartFailureException;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.ViewI;
import se.elnolia.cello.nex.viewservices.ViewServicesI;
import se.elnolia.security.launcher.eprops.EKEY;
import se.elnolia.security.launcher.eprops.EProps;

/**
 * NEX main window.
 *
 */
public class Gui extends JFrame implements UI, OwnerFrameI, LogStatusListener, NodeConnectionListener {
	
	

	// String constants
	private static final String EMPTY_STRING = "";
	private static final String COPYRIGHT_YEAR = "2008-" + Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Library acknowledgement text handed as the last argument to displayAbout by the About item
	 * of the Help menu.
	 */
	private static final String XERCES_ACK = "This product includes Apache Xerces Java.\n" + 
		  "It is licensed under the Apache License, Version 2.0.\n" + 
		  "You may obtain a copy of the License at\n" + 
		  "http://www.apache.org/licenses/LICENSE-2.0";
	
	// Other Fields
	private Image ericssonImage = null; 
	/**
	 * Always this frame; it is the parent of every file chooser, and getEmTraceLog casts it to
	 * LogStatusListener so the trace log tool reports trace on and off back to this window.
	 * destroy sets it to null.
	 */
	private Component comp = this;  
	/**
	 * Configuration supplies the title, icon, manager name, XSD file name, superseding properties
	 * and state MO parameters; it is read throughout and set to null by destroy.
	 */
	private ConfigurationI myConfig;
	private ToolServicesI myToolServices;
	/**
	 * Supplied by setViewServices after construction; several actions call it without a null
	 * check, so it is expected to be set before the user can act.
	 */
	private ViewServicesI myViewServices;
	/**
	 * Null until the first setView; menu actions read it, and only some of them check it for null
	 * first.
	 */
	private ViewI myView; // The view currently in the GUI.
    
    private static final long serialVersionUID = 1L;

    // GUI components (pane and window)
    private JPanel jContentPane = null; 
    /**
     * Built lazily by getNexMenuBar, which in turn builds each menu; initialize installs it before
     * touching the import and export items.
     */
    private JMenuBar nexMenuBar = null; 
    
    // Menus
    private JMenu toolsMenu = null; 
    /**
     * Filled once by getToolsMenuItems with one item per name from getAvailableTools, in list
     * order; each listener depends on that order staying the same.
     */
    private JMenuItem[] toolsMenuItem = null;
    /**
     * Exactly four items built by getHelpMenuItems; the index of each item decides its action in
     * that method's switch.
     */
    private JMenuItem[] helpMenuItems = null;
    private JMenu fileMenu = null; 
    private JMenu viewMenu = null; 
    private JMenu moMenu = null; 
    private JMenu alarmMenu = null;
    private JMenu helpMenu = null; 
    
    // Status bar
    private JPanel statusPanel = null; 
    private JTextField statusTextField = null;
    private JLabel iconLabel = null;
    private ImageIcon ericssonIcon = null;
    
    // View selection, etc
    private JPanel topPanel = null;  
    private JPanel selectViewPanel = null; 
    private JMenuItem viewOpenMenuItem = null;
    private JMenuItem importViewMenuItem = null;
    private JButton previousButton = null; 
    private JButton nextButton = null; 
    /**
     * Holds view names together with heading entries; an action on it starts a view unless
     * listenToCreateViewAction is false.
     */
    private JComboBox viewNamesComboBox = null;
    private JButton viewDescrButton = null; 
    
    // File menu
    private JMenuItem exportViewMenuItem = null; 
    private JMenuItem exportModelMenuItem = null; 
    
    /**
     * Directory of the last imported file so the next import dialog opens there; it lives only as
     * long as this window and destroy clears it.
     */
    protected File lastOpenViewDir = null;
    
    // View menu
    private JCheckBoxMenuItem showRelMenuItem = null;
    private JCheckBoxMenuItem showLdnColumnMenuItem = null; 
    private JMenuItem addColumnMenuItem = null;
    private JMenuItem removeColumnMenuItem = null;
    private JMenuItem expandMenuItem = null;
    private JMenuItem propertiesMenuItem = null;
    private JMenuItem searchMenuItem = null;
    private JMenu gotoMenu = null;
    private JMenuItem moHelpMenuItem = null;
    private JMenuItem deleteMenuItem = null;
    private JMenuItem exitMenuItem = null; 
    /**
     * JComboBox fires action events for setSelectedItem and addItem as well as for user clicks, so
     * every programmatic change sets this false first and true afterwards; if it is left false the
     * selector stops starting views.
     */
    private boolean listenToCreateViewAction = true; // False when the action is created intentionally.
    
    // Preferences
    private boolean showPrefix = false; // Relation prefix is shown in the tree
    
    private JPanel clockIconPanel = null;
    
    private JTextField clockField = null;
    
    private JTextField traceField = null;
    
    /**
     * Repeating two-second timer created by getClockField; it refreshes clock text and node state
     * icons and is stopped by destroy and by userClosing before exit.
     */
    private Timer myTimer; 
    
    // Dialogs
    private ViewSelectionDialog myViewSelectDialog;
    /**
     * Two separate dialogs: myViewSelectDialog belongs to the View Descriptions button and
     * myOpenViewDia to the Open View menu item; each is reused while still visible.
     */
    private ViewSelectionDialog myOpenViewDia;
    
    private JMenuItem addMenuItem = null;
    private JMenuItem cloneMenuItem = null;
    
    /**
     * Installed on the keyboard focus manager by initialize and removed by destroy; kept in a
     * field so the same instance can be removed.
     */
    private FrameKeyListener frameKeyListener = null;
    
    // Consistency
    private boolean connected = true;
    /**
     * Volatile because isInitialized may be read from another thread; it turns true only after
     * initialize has created all components and listeners, and false again in destroy.
     */
    private volatile boolean initialized = false; 
    
    // Node time
    private NodeTime myNodeTime = null;
    
    /**
     * Asked for node state icons on each timer tick, but only when the configuration lists state
     * MO parameters.
     */
    private NodeStateUpdater nodeStateUpdater = null;
    /**
     * Re-read from the configuration on every tick in updateStateInfoPanel rather than cached for
     * the window's lifetime.
     */
    private StateMoParams[] stateMoParams=null;
    /**
     * 
     * @param configuration configuration
     * @param toolServices tool services
     */
    public Gui(ConfigurationI configuration, ToolServicesI toolServices) { 
    	super();
    	// Initialize status text field before the others (may be used by other creations)
    	statusTextField = new JTextField();
    	statusTextField.setName("statusTextField");
     
        // NodeTime and NodeStateUpdater are created here, before initialize, because building the
        // status bar calls myNodeTime.getTime() for the clock's first text.
        myConfig = configuration;
    	myToolServices = toolServices;
        myNodeTime = new NodeTime(myToolServices);
        nodeStateUpdater = new NodeStateUpdater(myToolServices);
    }
    
	/**
     * Sets the view services used by this window.
     */
    public void setViewServices(ViewServicesI viewServices) {
    	// updateGuiAfterConnection, the navigation buttons, import and the view selector all call
    	// these services without a null check, so this must run before those can fire.
    	myViewServices = viewServices;
    }
    
    /**
     * Builds the window contents before the UI is shown.
     *
     */
    public void initialize() {
    	// Must run before showUI and before any connection callback, because connectionLost,
    	// connectionRestored and updateGuiAfterConnection use components that only exist after
    	// this method has built them.
    	NexLog.logger().log(Level.FINE, " initialize the GUI");
 
        try {
        	NexLog.logger().info("Will set System Look and Feel: " + UIManager.getSystemLookAndFeelClassName());
		    // A failure to apply the platform look and feel is only logged; the window still
		    // builds with the default one.
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        	NexLog.logger().info("Was not able to set the correct look and feel of the system.\n" + NexLog.stackToString(e));
        }
        
        // set the display
        NexLog.logger().log(Level.FINE, " create title and icon");
        // Title is the node host address, a dash and the configured title;
        // updateTitleForInitialTool rebuilds the same string later.
        setTitle(myToolServices.getHostAddress() + " - " + myConfig.getTitle());
        
        setSize(new Dimension(900, 700));
        // Preferred size matches the set size so that the pack call in showUI keeps a 900 by 700
        // window instead of shrinking it to its contents.
        setPreferredSize(new Dimension(900, 700));
        
        try {
        	// An icon failure is only logged, so a missing image never stops the window from being
        	// built.
        	setIconImage(myConfig.getIconImage());
        } catch (Exception ex) {
        	NexLog.logger().info("Something went wrong when setting icon to main window.\n" + NexLog.stackToString(ex));
        }

        // Include a global key listener
        frameKeyListener = new FrameKeyListener(this);
        // The dispatcher sees key events for every window of the application, not just this frame;
        // destroy removes it again, otherwise it would keep receiving keys and keep this frame
        // reachable after disposal.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(frameKeyListener);

        // The menu bar must be built before the three lines below, which disable menu items it
        // creates; building the content pane also creates the clock field and starts the clock
        // timer.
        setJMenuBar(getNexMenuBar());
        setContentPane(getJContentPane());
        setStatusMessage("Initializing...");
        // Import stays disabled until updateGuiAfterConnection, and both export items stay
        // disabled until setView installs a view.
        importViewMenuItem.setEnabled(false); // Will not be enabled until connection
        exportViewMenuItem.setEnabled(false); // Enabled when there is a view
        exportModelMenuItem.setEnabled(false); // Enabled when there is a view
        setFocusable(true);
        
        // The window button alone never closes the frame; the listener below routes it to
        // userClosing, which may cancel, exit only this window or exit all started tools.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
        		userClosing();
        	}
        });
        
        // Set last so that isInitialized reports true only once every component and listener
        // exists.
        initialized = true;
    }

    public boolean isInitialized() {
    	return initialized;
    }

    // NodeConnectionListener begin
    public void connectionLost(NodeConnectionEvent event) {
       	// The flag is what the View and MO menu listeners read each time they open, so
       	// connection-dependent items turn off on the next open rather than at once.
       	connected = false;
    	if (null != myView) {
       		// An existing view is switched offline; a view installed later while disconnected is
       		// switched offline by setView instead.
       		myView.offLine();
    	}
       	// Selector and description button stay disabled until connectionRestored receives status
       	// 2.
       	viewNamesComboBox.setEnabled(false);
       	viewDescrButton.setEnabled(false);
      	setStatusMessage("Node connection is lost. Please wait...");
    }
	
    public void connectionRestored(NodeConnectionEvent event) {
    	// Only a connection status of 2 is acted on; any other value leaves the window offline and
    	// its controls disabled.
    	if (event.getConnectionStatus() == 2) {
	    	connected = true;
	    	if (null != myView) {
	       		myView.onLine();
	    	}
	       	viewNamesComboBox.setEnabled(true);
	       	viewDescrButton.setEnabled(true);

	       	try {
		       	// Store the executing CV of the node.
		       	Mo cvMo = myToolServices.getNodeServices().getNode().getCmService().getMo("ManagedElement=1,SwManagement=1,ConfigurationVersion=1");
		       	// The executing configuration version is read from the CV MO and stored in
		       	// revision properties only when its string value is non-null; a
		       	// StartFailureException from node services is logged and the status line is still
		       	// updated afterwards.
		       	String executingCv = cvMo.getAttribute("executingCv", null).valueToString();
		       	if( executingCv != null ){
		       		EProps.getRevisionProperties().set(EKEY.REV_CV_CURRENT, executingCv);
		       	}
	       	} catch (StartFailureException e) {
		       		NexLog.logger().log(Level.SEVERE, "Can not retrieve Cv MO attribute executingCv.");
		       }
	       	
	       	setStatusMessage("Node connection is restored");
    	}
    }
    
    /**
     * Only sets the flag; enabling controls and loading view names is done by
     * updateGuiAfterConnection.
     */
    public void connectionEstablished() {
    	connected = true;
    }
    // NodeConnectionListener end
    
    /**
     * Called after connection is established.
     */
    public void updateGuiAfterConnection() {
    	// Run on the GUI thread.
    	if(!SwingUtilities.isEventDispatchThread()) {
    		// Called off the Swing event thread, the method posts itself with invokeLater and
    		// returns at once, so the else branch always runs on the event thread;
    		// setStatusMessage, setView, updateViewNames, enableForwardView, enableBackwardView
    		// and setAnyMessage use the same pattern.
    		Runnable runner = 
    			new Runnable() {
    				public void run() {
    					updateGuiAfterConnection();
    				}
    			};
    			SwingUtilities.invokeLater(runner);        		
    	} else {
    		viewDescrButton.setEnabled(true);
    		// Import and the description button become usable only here, after the node connection
    		// exists.
    		importViewMenuItem.setEnabled(true);
        	try {
            	Collection<String> list = myViewServices.getAvailableViewNames();
            	// Added items fire combo actions, and the first added item becomes selected, so
            	// the flag is cleared before the loop and restored after the current view's name
            	// has been selected again.
            	listenToCreateViewAction = false;
            	for (String item : list) {
            		viewNamesComboBox.addItem(item);
            	}
        	} catch (IOException e) {
        	    // On an IOException an error dialog is shown; execution continues, so the flag is
        	    // still restored below.
        	    MessageDialogFactory.createMessageDialog("It was not possible to update gui after connection: ", e, true, getFrame()).setVisible(true);
        	}
    		if (null != myView) {
    			// A view installed before the names were loaded gets its name reselected so the
    			// selector matches the panel shown.
    			viewNamesComboBox.setSelectedItem(myView.getName());
    		}
        	listenToCreateViewAction = true;
    	}
    }

    /**
     * Show the user interface (make visible and pack). 
     */
    public void showUI(boolean visible) {
    	NexLog.logger().log(Level.FINE, " showUI()");
    	// Packing before centring lets setLocationRelativeTo(null) use the final size; passing
    	// false packs and centres without showing.
    	pack();
    	setLocationRelativeTo(null); // Center 
        setVisible(visible);
    }
    
    /**
     * Display a dialog with text as specified, and the LDNs of the given MOs in a drop-down list.
     *  
     * @return the selected MO, or null if none was selected
     */
    public Mo askForTopMo(Collection<Mo> mos) {
    	// MOs are keyed by LDN, so two MOs with the same LDN leave only the later one in iteration
    	// order; the result is null on cancel, window close or no selection.
    	Mo returnMo = null; // Will be returned.
        Map<String, Mo> possibleMOs = new HashMap<String, Mo>(mos.size());
    	for (Mo mo : mos) {
    		possibleMOs.put(mo.getLdn(), mo);
    	}

    	// Output
    	String selectedLdn = null;
    	
    	// The LDNs become the pane's selection values and are offered in a chooser; their order
    	// follows the HashMap, not the input collection.
    	Object[] possibleValues = possibleMOs.keySet().toArray();
    	Object[] options = { "Set", "Cancel" };
    	
    	JOptionPane pane = new JOptionPane("Select MO to be used as top in the view:", JOptionPane.INFORMATION_MESSAGE,
    			JOptionPane.YES_NO_OPTION, null, options, options[0]);
    	pane.setSelectionValues(possibleValues);
    	JDialog dialog = pane.createDialog(getFrame(), "Select Top MO");
    	dialog.setVisible(true);
    	// getValue yields the text of the pressed button, or null when the dialog is closed with
    	// the window button.
    	Object selectedButtonText = pane.getValue();
    	if (null != selectedButtonText && !selectedButtonText.equals("Cancel")) {
    		// It is not possible to get the value from the pane (getInputValue() returns UNINITIALIZED_VALUE)
    		// if the dialog is closed. 
    		Object inputValue = pane.getInputValue();
   		    // Example: the user picks "X=1,Y=2" and presses Set, so the input value is that LDN
   		    // and the map returns the MO stored under it.
   		    selectedLdn = (String) inputValue;
   		    if (null != selectedLdn) {
   		    	returnMo = possibleMOs.get(selectedLdn);
   		    }
    	} else {
    		returnMo = null;
    	}
    	
    	// Whenever no MO is chosen, the selector is set back to the current view's name with the
    	// flag off, undoing the user's pick without starting another view.
    	if (null == returnMo) {
    		// Reset the selected model to the actual one, even if the action is generated intentionally. 
    		listenToCreateViewAction = false;
			viewNamesComboBox.setSelectedItem(myView.getName());
    		listenToCreateViewAction = true;
    	}
    	return returnMo; // This may be null if the user cancels.
    }
    
    // OwnerFrameI begin
    public JFrame getMainWindow() {
    	// Both accessors return this frame; getFrame is the parent of every dialog opened from
    	// this class.
    	return this;
    }
    
    public JFrame getFrame() {
    	return this;
    }

    public String getToolTitle() {
    	// Configured title only, without the host address that the window title adds.
    	return myConfig.getTitle();
    }
    
    public String getHostName() {
    	return myToolServices.getHostName();
    }
    
    /**
     * A view reports whether it can accept commands; expand, add column and remove column are
     * switched together, while the View menu listener may change them again when the menu opens.
     */
    public void viewIsListening(boolean available) {
    	expandMenuItem.setEnabled(available);
    	addColumnMenuItem.setEnabled(available);
    	removeColumnMenuItem.setEnabled(available);
    }

    /**
     * The three overloads differ only in the type code they pass to setAnyMessage: 1 for a text
     * detail, 2 for an exception, 3 for both.
     */
    public void setMessage(String mainMessage, String specific, boolean severe) {
    	setAnyMessage(mainMessage, specific, null, severe, 1);
    }
    
    public void setMessage(String mainMessage, Exception exception, boolean severe) {
    	setAnyMessage(mainMessage, null, exception, severe, 2);    	
    }
    
    public void setMessage(String mainMessage, String specific, Exception exception, boolean severe) {
    	setAnyMessage(mainMessage, specific, exception, severe, 3);
    }
    // OwnerFrameI end
    
    /**
     * 
     * @param message
     */
    public void setStatusMessage(String message) {
		// The message is copied into a final local so the posted Runnable can use it.
		if(!SwingUtilities.isEventDispatchThread()) {
    		final String myMessage = message;
    		Runnable runner = 
    			new Runnable() {
    				public void run() {
    					setStatusMessage(myMessage);
    				}
    			};
    			SwingUtilities.invokeLater(runner);        		
    	} else {
    		// statusTextField is null after destroy, so messages posted from other threads that
    		// arrive later are dropped instead of failing.
    		if (statusTextField == null) {
    			return;
    		}
    		NexLog.logger().log(Level.FINE, " setStatusMessage: " + message);
    		statusTextField.setText(message);
    		statusTextField.setToolTipText(message);
    		// Moving the caret to 0 shows the start of a long message rather than its end; the
    		// tool tip carries the full text.
    		statusTextField.setCaretPosition(0);	
    	}
    }
    
    /**
     * Swaps the displayed view: the old panel is removed and made inaccessible, the new one is
     * added at CENTER, menus are enabled, the selector is synced to the view name and the status
     * line names the view.
     */
    public void setView(final ViewI view) {
		if(!SwingUtilities.isEventDispatchThread()) {
    		Runnable runner = 
    			new Runnable() {
    				public void run() {
    					setView(view);
    				}
    			};
    			SwingUtilities.invokeLater(runner);
    	} else {

        	NexLog.logger().log(Level.INFO, " setView(): " + view.getName());
        	if(null != myView) {
            	// The outgoing view is marked inaccessible before its panel is removed from the
            	// content pane.
            	myView.setToAccessible(false);
        		if (myView instanceof GuiView) {
        			getContentPane().remove(((GuiView)(myView)).getViewPanel());
        		}
        	}
        	
        	// Update the GUI
        	myView = view;
        	// Only a GuiView has a panel; it gets this window as owner frame so it can send
        	// messages and enable the navigation buttons.
        	if (myView instanceof GuiView) {
        		((GuiView)(myView)).setOwnerFrameI(this); 
        		getContentPane().add(((GuiView)(myView)).getViewPanel(), BorderLayout.CENTER);
        		((GuiView)(myView)).getViewPanel().setVisible(true);
        	}
        	((GuiView)(myView)).updatePrefix(); // Update the prefix display to be in accordance with the check box.
        	// The new view is made accessible only after its panel is in the window and its prefix
        	// display follows the Show Relations check box.
        	myView.setToAccessible(true);
        	// Both export items are enabled only here, once a view exists; initialize leaves them
        	// disabled.
        	exportViewMenuItem.setEnabled(true);
        	exportModelMenuItem.setEnabled(true);
        	
        	// Update the menu according to the view name.
        	showRelMenuItem.setEnabled(true); // Same state for all views (predefined tree and table)
       	
        	showLdnColumnMenuItem.setEnabled(true); 
        	addColumnMenuItem.setEnabled(true);
        	removeColumnMenuItem.setEnabled(true);
        	expandMenuItem.setEnabled(true);
        	searchMenuItem.setEnabled(true);

        	// If the view is not listed in the combo box, read the list again from the directory
        	int length = viewNamesComboBox.getItemCount();
            boolean found = false; 
        	
        	// A linear search by name through the selector; if the name is absent, the list is
        	// reloaded from view services so a newly imported or created view can still be
        	// selected.
        	for (int i=0; i < length; i++) {
        		if (viewNamesComboBox.getItemAt(i).equals(myView.getName())) {
        			found = true;
        			break;
        		}
        	}
        	
        	if (!found && null != myViewServices) {
        		try {
        			// Already on the event thread, so updateViewNames runs its body at once and
        			// keeps the old selection if it is still present.
        			updateViewNames(myViewServices.getAvailableViewNames());
        		} catch (IOException e) {
            	    MessageDialogFactory.createMessageDialog("It was not possible to remove the view with the name: " + view.getName(), e, true, getFrame()).setVisible(true);
            		NexLog.logger().log(Level.WARNING, "Failed to create model." +
            				"It was not possible to read the view with the name.\n" + view.getName() + "\n" + 
            				NexLog.stackToString(e));
            		// On failure the method returns before selecting the name, updating the status
            		// line or applying the offline check.
            		return;
            	}
        	}

        	// Prevent action
        	listenToCreateViewAction = false;
        	// Selection is changed with the flag off so this sync does not start the same view
        	// again.
        	viewNamesComboBox.setSelectedItem(myView.getName());
        	// Set menu item state
        	showLdnColumnMenuItem.setSelected(myView.getShowLDN());
        	
        	// validate and repaint are needed after changing content pane children so the new
        	// panel is laid out and drawn.
        	validate();
        	repaint();
        	
        	listenToCreateViewAction = true;
        	setStatusMessage("View: " + view.getName());
        	// A view set while disconnected is switched offline at once, matching what
        	// connectionLost does to an existing view.
        	if (!connected) {
            	view.offLine();
        	}	
    	}
    }
    
    /**
     * Update the drop down list with view names. If the new list contains
     * the currently selected view name, that name will be set as selected. 
     * 
     * @param newNames
     */
    public void updateViewNames(Collection<String> newNames) {

    	// newNames is read inside the posted Runnable, so the caller's collection is used later,
    	// on the event thread.
    	if(!SwingUtilities.isEventDispatchThread()) {
    		Runnable runner = 
    			new Runnable() {
    				public void run() {
    					updateViewNames(newNames);
    				}
    			};
    			SwingUtilities.invokeLater(runner);        		
    	} else {

    		// Prevent action
    		listenToCreateViewAction = false;

    		// The selection is remembered before clearing. Example: with "B" selected and new
    		// names A, B, C, B is reselected; with new names A, C the first added name, A, stays
    		// selected because it became selected when added.
    		String currentlySelected = (String) viewNamesComboBox.getSelectedItem();
    		viewNamesComboBox.removeAllItems();
    		for(String item : newNames) {
    			viewNamesComboBox.addItem(item);
    		}
    		
    		if (newNames.contains(currentlySelected)) {
    			viewNamesComboBox.setSelectedItem(currentlySelected);
    		}
    		listenToCreateViewAction = true;
    	}
    }

    /**
     * Tears the window down: stops the node clock and timer, removes the global key dispatcher,
     * hides and empties the frame, drops references and disposes. Afterwards only
     * setStatusMessage, enableForwardView and enableBackwardView check for the nulled fields.
     */
    public void destroy() {
        // Clocks, Timers etc.
        myNodeTime.destroy();
        // myTimer is created while initialize builds the status bar, so destroy relies on
        // initialize having run.
        myTimer.stop();

        // Without this removal the application-wide dispatcher would keep forwarding key events to
        // a disposed frame.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(frameKeyListener);      
    	setVisible( false );
    	removeAll();
        
    	comp = null;
    	myConfig = null;
        myToolServices = null;
        myViewServices = null;
        myView = null;

        jContentPane = null; 
        nexMenuBar = null; 
        toolsMenu = null; 
        toolsMenuItem = null;
        fileMenu = null; 
        viewMenu = null; 
        moMenu = null;
        alarmMenu = null;
        helpMenu = null;
        statusPanel = null; 
        statusTextField = null;
        clockIconPanel = null; 
        clockField = null; 
        traceField = null;
        iconLabel = null;
        ericssonImage = null; 
        ericssonIcon = null;
        topPanel = null;
        selectViewPanel = null; 
        importViewMenuItem = null;
        viewOpenMenuItem = null;
        previousButton = null; 
        nextButton = null; 
        viewNamesComboBox = null;
        viewDescrButton = null; 
        exportViewMenuItem = null; 
        exportModelMenuItem = null;
        lastOpenViewDir = null;
        frameKeyListener = null;
        
        // Other 
        connected = false;
        initialized = false;
        // dispose releases the native window resources; it comes after the fields are cleared and
        // the flags reset.
        dispose();
    }

    // OwnerFrameI begin
	public void enableForwardView(final boolean enabled) {
		// Navigation state may be reported from any thread, so the call is re-posted to the event
		// thread.
		if(!SwingUtilities.isEventDispatchThread()) {
    		Runnable runner = 
    			new Runnable() {
    				public void run() {
    					enableForwardView(enabled);
    				}
    			};
    			SwingUtilities.invokeLater(runner);        		
    	} else {
    		// nextButton is null after destroy, so late calls are ignored.
    		if (null == nextButton) {
    			return;
    		}
        	nextButton.setEnabled(enabled);	
    	}
	}

	/**
	 * Same re-post and null guard as enableForwardView, for the back button.
	 */
	public void enableBackwardView(final boolean enabled) {
		if(!SwingUtilities.isEventDispatchThread()) {
    		Runnable runner = 
    			new Runnable() {
    				public void run() {
    					enableBackwardView(enabled);
    				}
    			};
    			SwingUtilities.invokeLater(runner);        		
    	} else {
    		if (null == previousButton) {
    			return;
    		}
    		previousButton.setEnabled(enabled);	
    	}
	}
    // OwnerFrameI end
	
	public boolean showTreeNodePrefix() {
		// Views read this to decide whether tree nodes show the relation prefix; the Show
		// Relations check box sets it.
		return showPrefix;
	}
	
	/**
	 * Builds a MessageDialog through the factory overload chosen by type and shows it modally on
	 * the event thread; an unknown type only logs and shows nothing.
	 */
	private void setAnyMessage(final String mainMessage, final String specific, final Exception exception, 
			final boolean severe, final int type) {
		
		if(!SwingUtilities.isEventDispatchThread()) {
    		Runnable runner = 
    			new Runnable() {
    				public void run() {
    					setAnyMessage(mainMessage, specific, exception, severe, type);
    				}
    			};
    			SwingUtilities.invokeLater(runner);        		
    	} else {
    		MessageDialog messageDialog = null;
        	
    		// 1 uses the specific text, 2 the exception, 3 both; callers pass these through the
    		// setMessage overloads.
    		switch (type) {
    		case 1: 
    			messageDialog = MessageDialogFactory.createMessageDialog(mainMessage, specific, severe, getFrame());
    			break;
    		case 2:
    			messageDialog = MessageDialogFactory.createMessageDialog(mainMessage, exception, severe, getFrame());
    			break;
    		case 3:
    			messageDialog = MessageDialogFactory.createMessageDialog(mainMessage, specific, exception, severe, getFrame());
    			break;
    		default: NexLog.logger().log(Level.FINE, " setMessage: " + mainMessage + " !!!!!!!!!!!!!!! Unknown type: " + type);
    		}
        	NexLog.logger().log(Level.FINE, " setMessage: " + mainMessage + " type: " + type);
    		// messageDialog is still null for an unknown type, so nothing is shown.
    		if (null != messageDialog) {
    			messageDialog.setVisible(true);
    		}
    	}
	}
	
    /**
     * This method initializes jContentPane 
     * 
     * Create the panel that contains all GUI components used in this window
     * 
     * @return javax.swing.JPanel 
     */
    private JPanel getJContentPane() {
        // Built once: status bar at SOUTH and selector row at NORTH; CENTER is left free for
        // setView to add and remove view panels.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getStatusPanel(), BorderLayout.SOUTH);
            jContentPane.add(getTopPanel(), BorderLayout.NORTH);
        }
        return jContentPane;
    }
 
    /**
     * This method initializes jJMenuBar 
     * 
     * @return javax.swing.JMenuBar 
     */
    private JMenuBar getNexMenuBar() {
        // The add order here is the left-to-right order on the menu bar.
        if (nexMenuBar == null) {
            nexMenuBar = new JMenuBar();
            nexMenuBar.setName("nexMenuBar");
            nexMenuBar.add(getFileMenu());
            nexMenuBar.add(getViewMenu());
            nexMenuBar.add(getMoMenu());
            nexMenuBar.add(getAlarmMenu());
            nexMenuBar.add(getToolsMenu());
            nexMenuBar.add(getHelpMenu());
        }
        return nexMenuBar;
    }

    /**
     * 
     * @return the Tools menu
     */
    private JMenu getToolsMenu() {
        // Built once from the list of available tools; the menu is not refreshed if that list
        // changes later.
        if (toolsMenu == null) {
            toolsMenu = new JMenu();
            toolsMenu.setName("toolsMenu");
            toolsMenu.setText("Tools");
            toolsMenu.setMnemonic('T');
            // Must run before the loop, which reads the array it fills.
            getToolsMenuItems();
            for (int i = 0; i < toolsMenuItem.length ; i++) {
            	toolsMenu.add(toolsMenuItem[i]);
            }
        }
        return toolsMenu;
    }
    
    
 
    /**
     * Creates the items of the Tools menu, one for each available tool.
     */
    private void getToolsMenuItems() {
    	// The array is filled only once; later calls return without querying tool services again.
    	NexLog.logger().log(Level.FINE, " getToolsMenuItems()");
    	
    	if (toolsMenuItem == null) { 
	    	List<String> toolsCollection= myToolServices.getAvailableTools();
	    		toolsMenuItem = new JMenuItem[toolsCollection.size()]; // Here we always use the correct size.
		    	for (int i = 0; i < toolsCollection.size() ; i++) {
	    			toolsMenuItem[i] = new JMenuItem();
	    			toolsMenuItem[i].setText(toolsCollection.get(i));
	    			// Final copies are needed so the anonymous listener can capture the index and
	    			// name.
	    			final int itemIndex = i;
	    			final String toolName = toolsCollection.get(i);
	    			
	    			toolsMenuItem[i].addActionListener(
							new ActionListener() { 
								public void actionPerformed(ActionEvent e) {   
									NexLog.logger().log(Level.INFO, " Starts tool " + toolName);
									try {
										// Each start gets the configuration's superseding
										// properties from tool services.
										final Properties props = myToolServices.getConfiguration().getSupersedingProperties();
										// The tool name is looked up again by index in a fresh
										// getAvailableTools list at click time, so the click
										// starts whatever tool is at that position then; this
										// relies on the order being the same as when the menu was
										// built.
										myToolServices.startTool(myToolServices.getAvailableTools().get(itemIndex), props);
									} catch (StartFailureException e1) {
										// A failed start is logged with its stack and shown as a
										// severe message.
										NexLog.logger().log(Level.WARNING, "Can not start Tool " + toolName + " " + NexLog.stackToString(e1));
						        	    setMessage("Can not start Tool " + toolName, e1, true);
									}
								}
							}	
					);
	    		}
	    	}
    	}   
    
    
    /**
     * This method initializes jMenu	
     * 	
     * @return javax.swing.JMenu	
     */
    private JMenu getFileMenu() {
        // File menu: import, export model, export contents, then Exit behind a separator.
        if (fileMenu == null) {
            fileMenu = new JMenu();
            fileMenu.setText("File");
            fileMenu.setName("fileMenu");
            fileMenu.setMnemonic(KeyEvent.VK_F);
            fileMenu.add(getImportViewMenuItem());
            fileMenu.add(getExportModelMenuItem());
            fileMenu.add(getExportViewMenuItem());
            fileMenu.addSeparator();
            fileMenu.add(getExitMenuItem());
        }
        return fileMenu;
    }

    /**
     * This method initializes jMenu	
     * 	
     * @return javax.swing.JMenu	
     */
    private JMenu getViewMenu() {
        // View menu: open, expand, relations, then LDN column and the two column items.
        if (viewMenu == null) {
            viewMenu = new JMenu();
            viewMenu.setText("View");
            viewMenu.setName("viewMenu");
            viewMenu.setMnemonic(KeyEvent.VK_V);
            viewMenu.add(getViewOpenMenuItem());
            viewMenu.addSeparator();
            viewMenu.add(getExpandMenuItem());	
            viewMenu.add(getShowRelMenuItem());
            viewMenu.addSeparator();
            viewMenu.add(getShowLdnColumnMenuItem());
            viewMenu.add(getAddColumnMenuItem());	
            viewMenu.add(getRemoveColumnMenuItem());
	        // The listener recomputes item states each time the menu opens, from connected and the
	        // current view, instead of tracking every state change as it happens.
	        viewMenu.addMenuListener(new MenuListener() {
					public void menuSelected(MenuEvent e) {
						addColumnMenuItem.setEnabled(connected);
						viewOpenMenuItem.setEnabled(connected);
						expandMenuItem.setEnabled(connected);
						showRelMenuItem.setEnabled(connected);
						addColumnMenuItem.setEnabled(connected);
						// Remove is enabled only when connected and the current view has at least
						// one user-added column; with no view it is off.
						if (null == myView || myView.getColumnNamesAddedByUser().size() == 0) {
							removeColumnMenuItem.setEnabled(false);
						} else {
							removeColumnMenuItem.setEnabled(connected);
						}
					}

					public void menuCanceled(MenuEvent e) {
					}

					public void menuDeselected(MenuEvent e) {
						
					}});
        }
        return viewMenu;
    }
    /**
     * This method initializes jMenu	
     * 	
     * @return javax.swing.JMenu	
     */
    private JMenu getMoMenu() {
        // MO menu: properties, search, Open In when hyper tools exist, help, then add, clone and
        // delete; states are set each time the menu opens.
        if (moMenu == null) {
            moMenu = new JMenu();
            moMenu.setText("MO");
            moMenu.setMnemonic('o');
            moMenu.add(getPropertiesMenuItem());
            moMenu.add(getSearchMenuItem());
            // getGotoMenu builds a new gotoMenu on each call; its text is empty when there are no
            // hyper tools, and then it is left out of this menu.
            getGotoMenu();
            if (!gotoMenu.getText().equalsIgnoreCase("")) 
               moMenu.add(gotoMenu);
            moMenu.add(getMoHelpMenuItem());
            moMenu.addSeparator();
            moMenu.add(getAddMenuItem());
            moMenu.add(getCloneMenuItem());
            moMenu.add(getDeleteMenuItem()); 

            moMenu.addMenuListener(
	        		new MenuListener() {
						public void menuSelected(MenuEvent e) {
			        		// Items are enabled only with a view and a connection; the else branch
			        		// is also the only one that disables Search.
			        		if (null != myView && connected) {
			        			String selectedLdn = myView.getSelectedLDN();
					    		// A null or empty LDN counts as no selection; then every item but
					    		// Search is disabled.
					    		if (null != selectedLdn && !selectedLdn.equals(EMPTY_STRING)) { 
					    			propertiesMenuItem.setEnabled(true);
					    			gotoMenu.setEnabled(true);
					    			moHelpMenuItem.setEnabled(true);
					    			// Add and Clone are allowed only in the containment view,
					    			// Delete in any view with a selection.
					    			if (myView.getName().equals(ViewServicesI.CONTAINMENT_VIEW_NAME)) { 
					    				addMenuItem.setEnabled(true);
						    			cloneMenuItem.setEnabled(true);
						    			deleteMenuItem.setEnabled(true);
					    			}
					    			else{
					    				addMenuItem.setEnabled(false);
						    			cloneMenuItem.setEnabled(false);
						    			deleteMenuItem.setEnabled(true);
					    			}
					    			
					    		} else {
					    			propertiesMenuItem.setEnabled(false);
				    				gotoMenu.setEnabled(false);
				    				moHelpMenuItem.setEnabled(false);
				    				addMenuItem.setEnabled(false);
					    			cloneMenuItem.setEnabled(false);
					    			deleteMenuItem.setEnabled(false);
					    		}
			        		} else {
				    			propertiesMenuItem.setEnabled(false);
			    				gotoMenu.setEnabled(false);
			    				moHelpMenuItem.setEnabled(false);
			    				addMenuItem.setEnabled(false);
				    			cloneMenuItem.setEnabled(false);
				    			deleteMenuItem.setEnabled(false);
				    			searchMenuItem.setEnabled(false);
			        		}
						}

						public void menuCanceled(MenuEvent e) {
						}

						public void menuDeselected(MenuEvent e) {
						}
	            	
	            	}
            );
        }
        return moMenu;
    }

    
    /**
     * This method initializes jMenu	
     * 	
     * @return javax.swing.JMenu	
     */
    private JMenu getAlarmMenu() {
        // Built once; one item per alarm tool, added in the order of the returned array.
        if (alarmMenu == null) {
            alarmMenu = new JMenu();
            alarmMenu.setText("Alarm");
            alarmMenu.setMnemonic('l');
            JMenuItem[] alarmsMenuItems = getAlarmMenuItems();
            for (int i = 0; i < alarmsMenuItems.length; i++) {
            	alarmMenu.add(alarmsMenuItems[i]);
            }
        }
        return alarmMenu;
    }
    
        
    /**
     * Creates the items of the Alarm menu, one for each available alarm tool.
     * 	
     * @return the menu items	
     */
    private JMenuItem[] getAlarmMenuItems() {
    	NexLog.logger().log(Level.FINE, " getAlarmMenuItems()");
   		// One item per alarm tool name, in the collection's iteration order; i is advanced by hand
   		// because the loop iterates the collection.
   		Collection<String> alarmToolsCollection = myToolServices.getAvailableAlarmTools();
   		JMenuItem[] alarmMenuItems = new JMenuItem[alarmToolsCollection.size()];
   		int i = 0;
   		for (String name : alarmToolsCollection) {
   			alarmMenuItems[i] = new JMenuItem(name); 
   			final String toolName = name; // Required by the anonymous class below
   			
   			alarmMenuItems[i].addActionListener(
					new ActionListener() { 
						public void actionPerformed(ActionEvent e) {   
							NexLog.logger().log(Level.INFO, " Starts  alarm tool " + toolName);
							try {
		    					Properties props = myToolServices.getConfiguration().getSupersedingProperties();
		    	    			// The tool is started by the name captured when the menu was
		    	    			// built, not by an index as in the Tools menu.
		    	    			myToolServices.startAlarmTool(toolName, props);
		    				} catch (StartFailureException e1) {
		    					NexLog.logger().log(Level.WARNING, "Can not start Tool " + toolName + " " + NexLog.stackToString(e1));
		    		        	setMessage("Can not start Tool " + toolName, e1, true);
		    				}
						}
					}	
			);
			i++;
    	}    
    	return alarmMenuItems;
    }    
    
    
    
    /**
     * This method initializes jMenu	
     * 	
     * @return javax.swing.JMenu	
     */
    private JMenu getHelpMenu() {
        // Built once; items are added in array order with a separator inserted right after index
        // 2, so About stands apart.
        if (helpMenu == null) {
            helpMenu = new JMenu();
            helpMenu.setText("Help");
            helpMenu.setMnemonic('H');
            getHelpMenuItems(); // populate the array
            for (int i = 0; i < helpMenuItems.length ; i++) {
            	helpMenu.add(helpMenuItems[i]);
            	// After the third item, index 2, the separator is added.
            	if (i == 2) {
            		helpMenu.addSeparator();
            	}
            }
        }
        return helpMenu;
    }

    
    /**
     * Creates the items of the Help menu.
     */
    private void getHelpMenuItems() {
    	NexLog.logger().log(Level.FINE, " getHelpsMenuItems()");
    	
    	if (helpMenuItems == null) { 
	    	// The About label includes the manager name from the configuration.
	    	String aboutName = "About " + myConfig.getManagerName();
	   		List<HelpRecord> helpsCollection = new ArrayList<HelpRecord>();
	   		// HelpRecord arguments are display name, document title, section tag, mnemonic and
	   		// tool tip; an empty string means that part is absent.
	   		helpsCollection.add(new HelpRecord("On Window", "Element Manager", "MainWindowHelp", "O", "Element Manager User Guide"));
	   		helpsCollection.add(new HelpRecord("System Library", "System Library", "", "L", "Display ALEX library for this node"));
	   		helpsCollection.add(new HelpRecord("Using Help", "", "", "U", "Explanation of the help configuration" ));
	   		helpsCollection.add(new HelpRecord(aboutName, "", "", "A", "Display product numbers and versions"));
	   		// Array sized from the list so every record gets exactly one item.
	   		helpMenuItems = new JMenuItem[helpsCollection.size()]; // Here we always use the correct size.
		    for (int i = 0; i < helpsCollection.size() ; i++) {
	    		helpMenuItems[i] = new JMenuItem();
	    		helpMenuItems[i].setText(helpsCollection.get(i).getName());
	    		if (helpsCollection.get(i).hasMnemonic()) {
	    			// The mnemonic is the first character of the record's mnemonic string;
	    			// hasMnemonic ensures it is non-empty.
	    			helpMenuItems[i].setMnemonic(helpsCollection.get(i).getMnemonic().charAt(0));
	    		}
	    		if (helpsCollection.get(i).hasToolTip()) {
	    			helpMenuItems[i].setToolTipText(helpsCollection.get(i).getToolTip());
	    		}
	    		final int itemIndex = i;
	    		final String helpName = helpsCollection.get(i).getName();
	    		// Actions are chosen by position: index 0 gets the F1 accelerator and falls into
	    		// default, so indexes 0 and 1 start the help tool with the record's document and
	    		// section; 2 shows using-help and 3 the About dialog.
	    		switch (i) {
	    		case 0: {
	    			helpMenuItems[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
	    		}
	    		// falls through: the first item also gets the help tool listener
	    		default: 
	    			helpMenuItems[i].addActionListener(
		    					new ActionListener() { 
		    						public void actionPerformed(ActionEvent e) {   
		    							NexLog.logger().log(Level.INFO, " Starts help " + helpName);
		    							try {
		    		    					// "DOC_TITLE", "SECTION_TAG"
		    								final Properties props = new Properties();
		    								// DOC_TITLE and SECTION_TAG come from the record at
		    								// the captured index; for the second entry the section
		    								// is an empty string.
		    								props.setProperty("DOC_TITLE", helpsCollection.get(itemIndex).getDoc());
		    								props.setProperty("SECTION_TAG", helpsCollection.get(itemIndex).getSec());
		    				    			myToolServices.startHelpTool(props);
		    							} catch (StartFailureException e1) {
		    								NexLog.logger().log(Level.WARNING, "Can not start Tool " + helpName + " " + NexLog.stackToString(e1));
		    					        	setMessage("Can not start Tool " + helpName, e1, true);
		    							}
		    						}
		    					}	
		    			);
	    			break;
	    		case 2: // UsingHelp
	    			helpMenuItems[i].addActionListener(
	    					new ActionListener() { 
	    						public void actionPerformed(ActionEvent e) { 
	    							displayUsingHelp();
	    						}
	    					}
	    			);
	    			break;
	    		case 3: // About
	    			helpMenuItems[i].addActionListener(
	    					new ActionListener() {
	    						public void actionPerformed(ActionEvent e) {   
	    							NexLog.logger().log(Level.INFO, " Starts help " + helpName);
	    			 				HelpServiceI helpServ = myToolServices.getHelpService();
	    							// Without a help service the About click does nothing and
	    							// shows no message.
	    							if (null != helpServ) {
	 	    							 helpServ.displayAbout(myConfig.getManagerName(), 
	 	 	    								 myToolServices.getConfigurationFiles(), 
	 	 	    								 getFrame(), null, 
	 	 	    								 "XSD Schema: " + myConfig.getXsdFileName(), 
	 	 	    								 COPYRIGHT_YEAR,    // copy right year 
	 	 	    								 XERCES_ACK   // All xerces acknowledgment
	   	    								 );
	    							}
	    						}
	    					}	
	    			);
	    			break;

	    		}
	    	}
    	}   
    
    }
   /**
    * Holds one Help menu entry; all fields default to empty strings, and an empty mnemonic or tool
    * tip means that property is not set on the menu item.
    */
   private static class HelpRecord {
	   private String myHelpName = "";
	   private String myDocument = "";
	   private String mySection = "";
	   private String myMnemonic = "";
	   private String myToolTip = "";
	   
	   /**
	    * Argument order is name, document, section, mnemonic, tool tip, matching the calls in
	    * getHelpMenuItems.
	    */
	   public HelpRecord(String helpName, String doc, String sec, String memo, String tip) {
		   myHelpName = helpName;
		   myDocument = doc;
		   mySection = sec;
		   myMnemonic = memo;
		   myToolTip = tip;
	   }
	   
	   public String getName() {
		   return myHelpName;
	   }
	   
	   public String getDoc() {
		   return myDocument;
	   }
	   
	   public String getSec() {
		   return mySection;
	   }
	   
	   public String getMnemonic() {
		   return myMnemonic;
	   }
	   
	   public String getToolTip() {
		   return myToolTip;
	   }
	   
	   /**
	    * True for a non-empty mnemonic; only its first character is used.
	    */
	   public boolean hasMnemonic() {
		   return myMnemonic.length() > 0;
	   }
	   
	   public boolean hasToolTip() {
		   return myToolTip.length() > 0;
	   }

   }
   
   /**
    * Delegates to the help service and does nothing when none is available.
    */
   private void displayUsingHelp() {
	   	// Show the explanation of the possible ways to get help.
	   	HelpServiceI help = myToolServices.getHelpService();
	   	if (null != help) {
	   		help.displayUsingHelp(getFrame());
	   	}	
   }	
    
    /**
     * Create a panel that contains some textual messages,
     * the node time and the Ericsson logo. 
     * @return JPanel
     */
    private JPanel getStatusPanel() {
       // Built once: status text fills CENTER, and the EAST part holds the trace indicator, clock
       // and logo from left to right.
       if (statusPanel == null) {
            statusPanel= new JPanel();
            statusPanel.setLayout(new BorderLayout());
            statusPanel.add(getStatusTextField(), BorderLayout.CENTER);
            
            clockIconPanel = new JPanel(new BorderLayout());
            clockIconPanel.add(getTraceField(), BorderLayout.WEST);
            clockIconPanel.add(getClockField(), BorderLayout.CENTER);
            clockIconPanel.add(getIconLabel(), BorderLayout.EAST);
         
            statusPanel.add(clockIconPanel, BorderLayout.EAST);
       }
       return statusPanel;
    }
    
    /**
     * Creates the six-column trace field once and on each call shows "Trace On" when detailed
     * logging is active; it never clears the text itself, which notifyTraceDisabled does.
     */
    public JTextField getTraceField() { 
        if (traceField == null) {
           traceField = new JTextField("", 6);
           traceField.setEditable(false);
           traceField.setOpaque(false);
           traceField.setText("");                                      
        }

        
      //Check if the trace is enabled.
      if (isLoggingEnabled()) {
      	// Called on every getTraceField call, so calling the accessor again can turn the indicator
      	// on but never off.
      	this.notifyTraceEnabled();
      }
        
       return traceField;
     }

    /**
     * Creates the twelve-column clock field once, but each call creates and starts another
     * two-second timer stored in myTimer; getStatusPanel calls it once while building the status
     * bar.
     */
    public JTextField getClockField() { 
       if (clockField == null) {
          clockField = new JTextField("", 12);
          clockField.setEditable(false);
          clockField.setOpaque(false);
          // The first text comes from NodeTime at once, so the clock is not blank until the first
          // tick.
          clockField.setText(myNodeTime.getTime());
          clockField.setToolTipText("Node UTC time");
       }
       
       
		// Timer updating the clock area with the node time and the node state icons
       myTimer = new Timer(2000, new ActionListener() {  
   	    	// Lead text and last reading belong to the timer listener and are reused on each tick.
   	    	String tooltipLead = "Node UTC time: ";
   	    	String time;
			public void actionPerformed(ActionEvent e) { 
				time = myNodeTime.getTime();
			    clockField.setText(time);
			    clockField.setToolTipText(tooltipLead + time);
			    // State icons are refreshed on the same tick as the clock.
			    updateStateInfoPanel();
			}
       	}
       );
       myTimer.start();

       return clockField;
    }

    /**
     * On each tick with a view present: when the configuration lists state MO parameters, fresh
     * icons come from the updater; when the list is null or empty, null is passed so the view gets
     * no icons.
     */
    private void updateStateInfoPanel(){
    	
        if( myView != null){
        	   stateMoParams=myConfig.getStateMoParams();
        	   NodeStateIcon []  iconLabelArray = null;
        	  if( null!=stateMoParams && stateMoParams.length > 0){
        		  iconLabelArray = nodeStateUpdater.getNodeStateIcons();
        	  }	  
        	  
    		  myView.setNodeStateIcons(iconLabelArray);
        }
    	
    	
    }
   
    /**
     * Logo image loaded once as a resource found relative to this class's package, then wrapped in
     * a right-aligned label.
     */
    private JLabel getIconLabel() {
        if (iconLabel == null) {
        	// The image is loaded through the name of the class, to be platform independent.
        	ericssonImage = Toolkit.getDefaultToolkit().getImage(Gui.class.getResource("ericsson_logo.gif"));
        	ericssonIcon = new ImageIcon(ericssonImage);
        	iconLabel = new JLabel("", ericssonIcon, SwingConstants.RIGHT);
        }
        return iconLabel;
    }
 
 
    /**
     * Not lazy: it configures the field created in the constructor; only getStatusPanel calls it.
     */
    private JTextField getStatusTextField() {
		statusTextField.setEditable(false);
		statusTextField.setOpaque(false);
  		return statusTextField;
    }
    
    /**
     * <pre>
     * +-------------
     * | selectViewPanel
     * +-------------
     * </pre>
     * @return the top panel
     */
    private JPanel getTopPanel() {
    	if (topPanel == null) {
    		topPanel = new JPanel();
    		// topPanel is assigned before this line, so the nested getTopPanel() returns the same
    		// panel instead of recursing; BoxLayout requires the container it lays out as its
    		// target.
    		topPanel.setLayout(new BoxLayout(getTopPanel(), BoxLayout.Y_AXIS));
            topPanel.add(getSelectViewPanel(), null);
    	}
        return topPanel;
    }
    
    /**
     * This method returns a panel with view selection components. 
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getSelectViewPanel() {
        // Built once; LEADING alignment places back, forward, selector and description button from
        // the reading start edge.
        if (selectViewPanel == null) {
        	selectViewPanel = new JPanel();
            selectViewPanel.setName("selectViewPanel");
        	selectViewPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
			selectViewPanel.add(getPreviousButton(), null);
			selectViewPanel.add(getNextButton(), null);
			selectViewPanel.add(getViewNamesComboBox(), null);
			selectViewPanel.add(getViewDescrButton(), null);
		}
		
		return selectViewPanel;
	}
    
    
    /**
     * Disabled by initialize and enabled in updateGuiAfterConnection, so importing needs a node
     * connection.
     */
    private JMenuItem getImportViewMenuItem() {
        if (importViewMenuItem == null) {
            importViewMenuItem = new JMenuItem();
            importViewMenuItem.setText("Import View File...");
            importViewMenuItem.setMnemonic('I');
            importViewMenuItem.setName("importViewMenuItem");
            importViewMenuItem.setToolTipText("Add a View XML file to available views");
            importViewMenuItem.addActionListener(
					new ActionListener() { 
						public void actionPerformed(ActionEvent e) {   
							NexLog.logger().log(Level.FINE, " Import action");
							// Show a file dialog for view XML files
				    		final JFileChooser fileChooser;
				    		
				    		// The chooser opens in the last import directory when one is known,
				    		// otherwise in the chooser's default.
				    		if (null != lastOpenViewDir) {
				    			fileChooser = new JFileChooser(lastOpenViewDir);
				    		} else {
				    			fileChooser = new JFileChooser();
				    		}		 				    		
				    		// Create a file filter.
				    		FileFilter filter = new XmlFileFilter();
				    	    fileChooser.setFileFilter(filter);
				    	    // With multi-selection on, every selected file is passed to importView
				    	    // in turn.
				    	    fileChooser.setMultiSelectionEnabled(true);
				    		int returnVal = fileChooser.showOpenDialog(comp);
				     		if (returnVal == JFileChooser.APPROVE_OPTION) {
				     			// To be used later, in this session
				     			NexLog.logger().log(Level.FINE, " Import file " + fileChooser.getSelectedFile().getName());
				     			// The parent directory of getSelectedFile is remembered for the
				     			// next import.
				     			lastOpenViewDir = fileChooser.getSelectedFile().getParentFile();
				     			File[] fileArr = fileChooser.getSelectedFiles();
				     			for (int i = 0; i < fileArr.length; i++){
				     				myViewServices.importView(fileArr[i]);
				     			}
				     		}
				     		
						}

					}	
			);
        }
        return importViewMenuItem;    	
    }
    
    
    /**
     * Labelled Export View File, this item writes the view's XML model; exportViewMenuItem writes
     * the table contents instead.
     */
    private JMenuItem getExportModelMenuItem() {
        if (exportModelMenuItem == null) {
        	exportModelMenuItem = new JMenuItem();
        	exportModelMenuItem.setText("Export View File...");
            exportModelMenuItem.setMnemonic('t');
 
        	exportModelMenuItem.setName("exportModelMenuItem");
        	exportModelMenuItem.setToolTipText("Export the View model to an XML (.xml) file");
        	exportModelMenuItem.addActionListener(
					new ActionListener() { 
						public void actionPerformed(ActionEvent e) {   
							NexLog.logger().log(Level.FINE, " Export model action");
							
							// The containment view has no XML model, so only a non-severe message
							// is shown and no file dialog opens.
							if (myView.getName().equals(ViewServicesI.CONTAINMENT_VIEW_NAME)) {
				        		setMessage("No XML model is defined for the Containment View.", EMPTY_STRING, false);
							} else {
					    		// If user.home is missing a severe message is shown and the
					    		// chooser is given an empty path instead.
					    		String defaultPath = System.getProperty("user.home");
					    		if (null == defaultPath) {
					    			NexLog.logger().log(Level.SEVERE, " Error retrieving user home directory");
					    			setMessage("Error retrieving user home directory", EMPTY_STRING, true);
					    			defaultPath = "";
					    		}							
								JFileChooser fileChooser = new JFileChooser(defaultPath);
								fileChooser.setDialogTitle("Export View to XML File");
								fileChooser.addChoosableFileFilter(new XmlFileFilter());
						        
								int returnVal = fileChooser.showSaveDialog(comp);
					     		if (JFileChooser.APPROVE_OPTION == returnVal) {
					     			File file = fileChooser.getSelectedFile();
					     			NexLog.logger().log(Level.FINE, " Export model file " + file.getName());
					     			// If no extension given, add one
					     			if (file.getName().indexOf('.') == -1) {
					     				file = new File(file.getAbsolutePath() + ".xml");
					     			}
				     				// For an existing file the user must press Overwrite; Cancel
				     				// or closing the dialog returns without writing.
				     				if (file.exists()) { // Asks
						    			NexLog.logger().log(Level.FINE, " file already exists");
						    			Object[] options = { "Overwrite", "Cancel" };
						    		   	JOptionPane pane = new JOptionPane(file.toString() + " already exists.\nDo you want to replace it?",
						    			JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
						    			options);
						    			JDialog dialog = pane.createDialog(getFrame(), "Confirm Overwrite");
						    			dialog.setVisible(true);
						    			// If the dialog is closed, return.
						    			Object response = pane.getValue();
						    			if (null == response) {
						    				return;
						    			} 
						    			if (!(response.equals("Overwrite"))) {
						    				return;
						    			}
				    				}   
				     				// Write file
				    	    		try {
				                    	// The whole XML model string is written in one call; any
				                    	// exception is logged and shown as a severe message.
				                    	FileWriter fileW = new FileWriter(file);  
					                	fileW.write(myView.getViewModel().getXmlModelString());
					                	fileW.close();                          // Close the stream
				    	    		} catch (Exception ex) {
				    	    			NexLog.logger().log(Level.SEVERE, " Exception while writing to file" + NexLog.stackToString(ex));
				    		        	setMessage("Exception while writing to file", ex, true);
				    	    		}
					     		}	
							}
				     		
						}

					}	
			);
        }
        return exportModelMenuItem;       	
    }
    
    /**
     * Back button with an icon loaded from a class resource; disabled until view services report a
     * previous view through enableBackwardView.
     */
    private JButton getPreviousButton() {
    	if (previousButton == null) {
			Image backImage = Toolkit.getDefaultToolkit().getImage(Gui.class.getResource("arrow_back.png"));
			ImageIcon backImIcon = new ImageIcon(backImage);
    		previousButton= new JButton(backImIcon); 
    		previousButton.setName("previousViewButton");
    		previousButton.setToolTipText("Go back to previous view");
    		// Let myViewServices decide what to do. 
			previousButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent event) { 
							setStatusMessage(EMPTY_STRING);
							// The status line is cleared first, and view services decide which
							// view to show.
							myViewServices.setPreviousView();
						}
					}
			);
			previousButton.setEnabled(false);   // Will be enabled as soon as there is a new view. 
    	}
        return previousButton;
    }
    
    /**
     * Forward button built like the back button; enabled through enableForwardView.
     */
    private JButton getNextButton() {
    	if (nextButton == null) {
			Image forwardImage = Toolkit.getDefaultToolkit().getImage(Gui.class.getResource("arrow_forward.png"));
			ImageIcon forwardImIcon = new ImageIcon(forwardImage);
    		nextButton= new JButton(forwardImIcon); 
    		nextButton.setName("nextViewButton");
    		nextButton.setToolTipText("Go forward in the view history");
			nextButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent event) { 
							setStatusMessage(EMPTY_STRING);
							// The status line is cleared first, and view services decide the next
							// view.
							myViewServices.setNextView();
						}
					}
			);
			nextButton.setEnabled(false);       // Will be enabled as soon as there is a new view.
		}
        return nextButton;
    } 
    
    /**
     * This method returns a drop down list with view names.
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getViewNamesComboBox() {
        // Built once; its action listener turns a user selection into a view start on a background
        // thread.
        if (viewNamesComboBox == null) {
            viewNamesComboBox = new JComboBox();
            viewNamesComboBox.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                	// Preventing from action listener when selection is not done by user.
					if (!listenToCreateViewAction) {
						return;
					}
					// getItemAt with index -1 returns null, which the checks below handle.
					final String selectedView= (String) viewNamesComboBox.getItemAt(viewNamesComboBox.getSelectedIndex());
					
					// Start the view, with the selected LDN of the current view, if any. 
					if (null != selectedView && selectedView.length() > 0 && 
							(selectedView.equals(ViewServicesI.IMPORT_HEADING) || selectedView.equals(ViewServicesI.PREDEF_HEADING)
							|| selectedView.equals(ViewServicesI.USERDEF_HEADING))) {

						// The user has clicked in the separator.
						if (null != myView) {
							// Heading entries act as separators: picking one restores the current
							// view's name and starts nothing; with no current view the heading
							// stays selected.
							listenToCreateViewAction = false;
							viewNamesComboBox.setSelectedItem(myView.getName());
							listenToCreateViewAction = true;
						}
						return;
					}
					// The current view's selected LDN, or an empty string when there is none, is
					// handed to the new view as its start point.
					String ldn = EMPTY_STRING; // null=> java.lang.NullPointerException
					if (null != myView) {
	    				ldn = myView.getSelectedLDN();
	    			}
	    			
	    			final String myLdn = ldn;
					Runnable runner = 
						new Runnable() {
							public void run() {
								// startView runs on its own thread so the event thread stays
								// responsive; when it returns false the selector is reset on the
								// event thread, since Swing components must be changed there.
								if (!myViewServices.startView(selectedView, myLdn)) {
									// Set the combo box back to the current view.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											if (null != myView) {
												listenToCreateViewAction = false;
												viewNamesComboBox.setSelectedItem(myView.getName());
												listenToCreateViewAction = true;
											}
										}
									});
								}
							}
						};
					// A new thread is started for each user selection.
					new Thread(runner).start();
                }
            });
          }
        return viewNamesComboBox;
    }
    
    /**
     * 
     * @return the View Descriptions button
     */
    private JButton getViewDescrButton() {
		// Disabled until a connection exists; updateGuiAfterConnection and connectionRestored
		// enable it.
		if (viewDescrButton == null) {
			viewDescrButton = new JButton();
			viewDescrButton.setText("View Descriptions");
			viewDescrButton.setMnemonic('D');
			viewDescrButton.setEnabled(false);
			viewDescrButton.addActionListener(
	    			new ActionListener() {
	    				public void actionPerformed(ActionEvent ev) {
	    					NexLog.logger().fine("open View Descriptions");
	    			    	String viewName = EMPTY_STRING;
	    			    	if (null != myView) {
	    			    		viewName = myView.getName();
	    			    	}
	    					// Open view description dialog
	    					if (null != myViewSelectDialog && myViewSelectDialog.isVisible()) {
	    						myViewSelectDialog.selectView(viewName);
	    						myViewSelectDialog.toFront();
	    					} else {	    					
	        					// The final false distinguishes this descriptions dialog from the
	        					// Open View dialog, which passes true.
	        					myViewSelectDialog = new ViewSelectionDialog(Gui.this, "View Descriptions", myViewServices, viewName, myToolServices, myConfig, false); 
	            				myViewSelectDialog.setVisible(true);
	        				}
	    				}
	    			}
	    	);
		}
    	return viewDescrButton;
    }
    
    
    /**
     * Opens the view dialog with no preselected name; an already visible one is only brought to
     * front.
     */
    private JMenuItem getViewOpenMenuItem() {
        if (viewOpenMenuItem == null) {
            viewOpenMenuItem = new JMenuItem();
            viewOpenMenuItem.setText("Open View...");
            viewOpenMenuItem.setMnemonic('o');
            viewOpenMenuItem.setName("viewOpenMenuItem");
            viewOpenMenuItem.setToolTipText("Display names and descriptions of View files to open");
            viewOpenMenuItem.addActionListener(
					new ActionListener() { 
						public void actionPerformed(ActionEvent e) {   
							NexLog.logger().log(Level.FINE, " Open view dialog from menu action");
							if (null != myOpenViewDia && myOpenViewDia.isVisible()) {
								myOpenViewDia.toFront();
							} else {	    					
								myOpenViewDia = new ViewSelectionDialog(Gui.this, "Open View", myViewServices, EMPTY_STRING, myToolServices, myConfig, true); 
		            			myOpenViewDia.setVisible(true);
	        				}
						}

					}	
			);
        }
        return viewOpenMenuItem;         	
    }
    
    /**
     * Writes the current view's table contents to a text or spreadsheet file chosen by the user.
     */
    private JMenuItem getExportViewMenuItem() {
        if (exportViewMenuItem == null) {
        	exportViewMenuItem = new JMenuItem();
        	exportViewMenuItem.setText("Export View Contents...");
            exportViewMenuItem.setMnemonic('s');
        	exportViewMenuItem.setName("exportViewMenuItem");
        	exportViewMenuItem.setToolTipText("Export the View table contents to a text file or an Excel (.xls) file");
        	exportViewMenuItem.addActionListener(
					new ActionListener() { 
						public void actionPerformed(ActionEvent e) {   
							NexLog.logger().log(Level.FINE, " Export action");
				    		String defaultPath = System.getProperty("user.home");
				    		if (null == defaultPath) {
				    			NexLog.logger().log(Level.SEVERE, " Error retrieving user home directory");
				    			setMessage("Error retrieving user home directory", EMPTY_STRING, true);
				    			defaultPath = "";
				    		}							
							JFileChooser fileChooser = new JFileChooser(defaultPath);
							fileChooser.setDialogTitle("Export View Contents to a Text or Excel File");
							// The extension added depends on the active filter's description.
							// Example: with the filter whose description contains ".xls", "table"
							// becomes "table.xls"; with any other filter no extension is added.
							fileChooser.addChoosableFileFilter(new TxtFileFilter());
							fileChooser.addChoosableFileFilter(new XlsFileFilter());
					        
							int returnVal = fileChooser.showSaveDialog(comp);
				     		if (JFileChooser.APPROVE_OPTION == returnVal) {
				     			File file = fileChooser.getSelectedFile();
				     			NexLog.logger().log(Level.FINE, " Export file " + file.getName());
				     			
				     			// If no extension given, add one
				     			if (fileChooser.getFileFilter().getDescription().indexOf(".xls") > -1) {
					     			if (file.getName().indexOf('.') == -1) {
					     				file = new File(file.getAbsolutePath() + ".xls");
					     			}
				     			} else if (fileChooser.getFileFilter().getDescription().indexOf(".txt") > -1) {
					     			if (file.getName().indexOf('.') == -1) {
					     				file = new File(file.getAbsolutePath() + ".txt");
					     			}
				     			} 
				     				
				     			// For an existing file the user must press Overwrite; Cancel or
				     			// closing the dialog returns without writing.
				     			if (file.exists()) { // Asks
					    			NexLog.logger().log(Level.FINE, " file already exists");
					    			Object[] options = { "Overwrite", "Cancel" };
					    		   	JOptionPane pane = new JOptionPane(file.toString() + " already exists.\nDo you want to replace it?",
					    			JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
					    			options);
					    			JDialog dialog = pane.createDialog(getFrame(), "Confirm Overwrite");
					    			dialog.setVisible(true);
					    			// If the dialog is closed, return.
					    			Object response = pane.getValue();
					    			if (null == response) {
					    				return;
					    			} 
					    			if (!(response.equals("Overwrite"))) {
					    				return;
					    			}
				    			}   
				     				
				    	    	// Write file
				    	    	try {
				                   	FileWriter fileW = new FileWriter(file);  
					               	// The whole export string is written in one call; errors are
					               	// logged and shown as a severe message.
					               	fileW.write(myView.getExportString());
					               	fileW.close();                          // Close the stream
				    	    	} catch (Exception ex) {
				    	    		NexLog.logger().log(Level.SEVERE, " Exception while writing to file" + NexLog.stackToString(ex));
				    		        setMessage("Exception while writing to file", ex, true);
				    	    	}
					    	}	   
				     	}
					});		
        }
        return exportViewMenuItem;        	
    }    
    /**
     * Asks the user for confirmation before exiting the main window,
     * or all started tools. 
     */
    private void userClosing() {
    	// Confirms exit according to how many tools getStartedTools reports: exactly one gives
    	// Exit or Cancel, more than one lists them and offers this window only or all tools, and
    	// zero does nothing, so the window stays open.
    	NexLog.logger().log(Level.FINE, "User closing NEX");
    	final Collection<String> appNames = myToolServices.getStartedTools();  
    	if (1 == appNames.size()) {
    		final String qu = 
    			"You are about to exit " + myConfig.getTitle() + " connected to " + myToolServices.getHostAddress() + ".";
			String dialogTitle = myConfig.getTitle() + " - Confirm Exit";
			final Object[] opt = { "Exit", "Cancel" };
			final int answ = JOptionPane.showOptionDialog(getFrame(), qu, 
	    			dialogTitle, JOptionPane.OK_CANCEL_OPTION,  
	    			JOptionPane.QUESTION_MESSAGE,
	    			null, opt, opt[0]); 

			// OK_OPTION is 0, the index of Exit; Cancel or closing the dialog leaves the window
			// open. The clock and timer are stopped before exitNex.
			if (JOptionPane.OK_OPTION == answ) {
	        	NexLog.logger().log(Level.FINE, "User closing NEX");
	            myNodeTime.destroy();
	            myTimer.stop();
	            myToolServices.exitNex();
	    	} 

    	} else if(appNames.size() > 1) {
    		// Tool names are listed one per line under the question.
    		StringBuilder appStrings = new StringBuilder();
    		for(String name : appNames) {
    			appStrings.append(name);
    			appStrings.append("\n");
    		}
    		final String question = "Do you want to exit " + myConfig.getTitle() + " Main Window,\n" +
    			"or exit all following tools towards " + myToolServices.getHostAddress() + "?" + "\n\n" + appStrings.toString();
   	    	final Object[] options = { "Exit Main Window", "Exit All", "Cancel" };
   	    	
   	    	final int n = JOptionPane.showOptionDialog(getFrame(),
   	    	    question,
   	    		myConfig.getTitle() + " - Confirm Exit",
   	    	    JOptionPane.YES_NO_CANCEL_OPTION,
   	    	    JOptionPane.QUESTION_MESSAGE,
   	    	    null,     //do not use a custom Icon
   	    	    options,  //the titles of buttons
   	    	    options[0]); //default button title
   	
   	    	// The result is the button index: 0, Exit Main Window, equals OK_OPTION and 1, Exit
   	    	// All, equals NO_OPTION; 2 or CLOSED_OPTION does nothing.
   	    	if (JOptionPane.OK_OPTION == n) {
               	NexLog.logger().log(Level.FINE, "User closing only NEX");
               	myNodeTime.destroy();
               	myTimer.stop();
               	myToolServices.exitNex();
   	    	} else if(JOptionPane.NO_OPTION == n) {
               	NexLog.logger().log(Level.FINE, "User closing all tools");
               	myNodeTime.destroy();
               	myTimer.stop();
               	myToolServices.exitAllTools();
   	    	}
        }
    }
    
    /**
     * This method creates view Menu for view showing relations (used in tree and table views)
     * @return the Show Relations menu item
     */
    private JCheckBoxMenuItem getShowRelMenuItem() {
      // Built once; state is stored in showPrefix, which views read through showTreeNodePrefix.
      if (showRelMenuItem == null) {
    	showRelMenuItem = new JCheckBoxMenuItem();  // Initialize menu item variable.
        showRelMenuItem.setText("Show Relations");
		showRelMenuItem.setToolTipText("In the tree, display relation type prefix to the names");	
    	showRelMenuItem.setMnemonic('R');
    	
    	showRelMenuItem.addActionListener(new ActionListener(){ 
           public void actionPerformed(ActionEvent e){
           	// The current view is refreshed at once; setView also calls updatePrefix, so a later
           	// view picks up the same setting.
           	showPrefix = showRelMenuItem.isSelected(); 
           	if (null != myView) ((GuiView)myView).updatePrefix(); // Update the prefix display to be in accordance with the check box.
           }
       });
      }
      return showRelMenuItem;
    }  
    
    /**
     * This method creates view Menu for showing/hidding LDN columns
     * (used in tree and table views)
     * @return the Show LDN Column menu item
     */
    private JCheckBoxMenuItem getShowLdnColumnMenuItem() {
      // Built once; setView syncs the check state from the new view's getShowLDN.
      if (showLdnColumnMenuItem == null) {
    	showLdnColumnMenuItem = new JCheckBoxMenuItem();
        showLdnColumnMenuItem.setText("Show LDN Column");
    	showLdnColumnMenuItem.setToolTipText("Display an LDN column in the attribute table");
    	showLdnColumnMenuItem.setMnemonic('L');
        showLdnColumnMenuItem.addActionListener(new ActionListener(){ 
            public void actionPerformed(ActionEvent e){
           	 // The check box state is applied to the current view; no null check guards myView
           	 // here.
           	 myView.setShowLdnColumn(showLdnColumnMenuItem.isSelected()); 
            }
          });
    	}
        return showLdnColumnMenuItem;
    }
    
    /**
     * When triggered, this item pops up a dialog asking for a MOM attribute name. If the user
     * selects an attribute name, a new column is added to the attribute table.
     * 
     * @return the Add Attribute Column menu item
     */
    private JMenuItem getAddColumnMenuItem() {
      // Offers the MOM attribute names from view services and adds a column for the chosen one.
      if (addColumnMenuItem == null) {
    	addColumnMenuItem = new JMenuItem();
        addColumnMenuItem.setText("Add Attribute Column...");
    	addColumnMenuItem.setToolTipText("Add a column the attribute table, for a specific attribute.");
    	addColumnMenuItem.setMnemonic('A');
        
    	addColumnMenuItem.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {    
            	// Open a dialog to select one of the MOM attribute names. 
            	if (null == myView) {
            		return;
            	}
            	
            	Object[] options = { "Add", "Cancel" };
            	JOptionPane pane = new JOptionPane("Select attribute:",
            			JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
            			options, options[0]);
            	Object[] attributeNames = myViewServices.getMomAttributes().toArray();
            	pane.setSelectionValues(attributeNames);
            	JDialog dialog = pane.createDialog(getFrame(), "Add Attribute Column");
            	dialog.setVisible(true);
            	Object answer = pane.getValue();
            	// A null answer means the dialog was closed; only the Add button proceeds.
            	if (null == answer || !answer.equals("Add")) {
            		return;
            	}
            	
            	Object inputObj = pane.getInputValue();
            	// Only a non-empty String input becomes a new column.
            	if (null == inputObj || !(inputObj instanceof String)) {
            		return;
            	} else {
            		String input = (String) inputObj;
            		if (input.length() > 0) {
            			// Add a Mo attribute column by client.
            			myView.addColumnByClient(input); 
            		}
            	}
            }
        });
      }
      return addColumnMenuItem;
    }
    
    
    /**
     * Remove a column corresponding to an attribute that was added by user. 
     * 
     * @return the Remove Attribute Column menu item
     */
    private JMenuItem getRemoveColumnMenuItem() {
      // Offers only the columns the user added; the View menu listener keeps this item disabled
      // when there are none.
      if (removeColumnMenuItem == null) {
    	removeColumnMenuItem = new JMenuItem();
        removeColumnMenuItem.setText("Remove Attribute Column...");
    	removeColumnMenuItem.setToolTipText("Remove one of the added attribute columns from the attribute table");
    	removeColumnMenuItem.setMnemonic('v');
        removeColumnMenuItem.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {    
            	String input = null;
            	if (null == myView) {
            		return;
            	}
            	// The choice list comes from the view's user-added columns, so predefined columns
            	// cannot be removed here.
            	String[] possibleValues = myView.getColumnNamesAddedByUser().toArray(new String[0]);

                Object[] options = { "Remove", "Cancel" };
                JOptionPane pane = new JOptionPane("Select column to be removed:",
                		JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
                		options, options[0]);
                pane.setSelectionValues(possibleValues);
                JDialog dialog = pane.createDialog(getFrame(), "Remove Attribute Column");
                dialog.setVisible(true);
                
                Object selectedButtonText = pane.getValue();
            	// Only a pressed button other than Cancel reads the input; a closed dialog leaves
            	// input null.
            	if (null != selectedButtonText && !selectedButtonText.equals("Cancel")) {
            		// It is not possible to get the value from the pane (getInputValue() returns UNINITIALIZED_VALUE)
            		// if the dialog is closed. 
            		Object inputValue = pane.getInputValue();
            		input = (String) inputValue;
            	}
            	
            	// A null or empty selection removes nothing.
            	if (null != input && input.length() > 0) {
            		myView.removeColumnByClient(input);
            	}

            }
        });

      }
      return removeColumnMenuItem;
    }
    
    /**
     * Expand all items below a given element.
     * 
     * @return the Expand Below menu item
     */
    private JMenuItem getExpandMenuItem() {
      // Built once; the action asks the current view to expand everything below its selected node.
      if (expandMenuItem == null) {
    	expandMenuItem = new JMenuItem();
        expandMenuItem.setText("Expand Below");
        expandMenuItem.setToolTipText("Expand the selected tree node, and all subnodes below it.");	
        expandMenuItem.setMnemonic('d');
        expandMenuItem.addActionListener(new ActionListener(){ 
            public void actionPerformed(ActionEvent e){
              myView.expandAll();
            }
         });
       }
       return expandMenuItem;         
    }

    
    /**
     * Starts the properties tool with the selected LDNs under LDNs_KEY when the view returns some;
     * with none, it starts without that key.
     */
    private JMenuItem getPropertiesMenuItem() {
      if (propertiesMenuItem == null) {
    	  propertiesMenuItem = new JMenuItem();
    	  propertiesMenuItem.setText("Properties");
    	  propertiesMenuItem.setToolTipText("Open a separate window displaying the properties of the selected MO");
    	  propertiesMenuItem.setMnemonic('P');
    	  propertiesMenuItem.addActionListener(
				  new ActionListener() { 
                      public void actionPerformed(ActionEvent e) {    
              			 NexLog.logger().log(Level.INFO, " Starts Properties Tool");
              			 try {
         					// Properties come from this window's configuration, not from tool
         					// services as in the Tools menu.
         					Properties props = myConfig.getSupersedingProperties();
        					String selectedLdns = myView.getSelectedLDNs();
        					if(selectedLdns != null ) {
        						props.put(ToolServicesI.LDNs_KEY, selectedLdns);
        					}
         					myToolServices.startMoPropsTool(props);
              			 } catch (StartFailureException e1) {
              				 NexLog.logger().log(Level.WARNING, "Can not start Properties Tool " + NexLog.stackToString(e1));
         					 setMessage("Can not start Properties Tool", e1, true);
              			}
              			}	
	    			}
	    );
    	  
      }
      return propertiesMenuItem;          
    }
    
    
    /**
     * Search also has the Ctrl+F accelerator; it starts only when the selected LDN is non-null, so
     * an empty LDN still starts a search.
     */
    private JMenuItem getSearchMenuItem() {
      if (searchMenuItem == null) {
    	  searchMenuItem = new JMenuItem();
    	  searchMenuItem.setText("Search...");
    	  searchMenuItem.setToolTipText("Open a separate search window, starting search from the selected MO");
    	  searchMenuItem.setMnemonic('S');
    	  searchMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
    	  searchMenuItem.addActionListener(
				  new ActionListener() { 
                      public void actionPerformed(ActionEvent e) {    
              			 NexLog.logger().log(Level.INFO, " Starts Search MO");
              			 try {        
          					Properties props = myConfig.getSupersedingProperties();
        					String selectedLdn = myView.getSelectedLDN();
        					if(null != selectedLdn) {
        						// Prepare startpoint for Search MO
        						props.put(ToolServicesI.LDNs_KEY, selectedLdn);
        						myToolServices.startSearchTool(props); 
        					}
	    				} catch (StartFailureException e1) {
	    					NexLog.logger().log(Level.WARNING, "Can not start Search MO " + NexLog.stackToString(e1));
				        	setMessage("Can not start Search MO", e1, true);
	    				}
              			}	
	    			}
	    );
    	  
      }
      return searchMenuItem;          
    }
    
    /**
     * Not lazy: builds a new menu on each call; when no hyper tools exist it returns a menu with
     * empty text, which getMoMenu treats as a sign to leave it out.
     */
    private JMenu getGotoMenu() {
        Collection<String> hyperNames = myToolServices.getAvailableHyperTools();
        if(hyperNames.isEmpty()) {
        	gotoMenu = new JMenu("");
        	return gotoMenu;
        }
        gotoMenu = new JMenu("Open In");
        gotoMenu.setToolTipText("Open a tool in a separate window, in the context of the selected MO");
        gotoMenu.setMnemonic('O');
        
    	// One listener serves every item and uses the clicked item's text as the tool name, so
    	// each item's text must equal its hyper tool name.
    	ActionListener menuItemListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JMenuItem menuItem = (JMenuItem)event.getSource();
    			String ldn = myView.getSelectedLDN();
    			// With no selected row the click is only logged; no tool starts and no message is
    			// shown.
    			if(null == ldn || ldn.isEmpty()) {
    				NexLog.logger().info("No selected row.");
    			} else {
    		 		//Updating properties for current focus
    		 		Properties props = myConfig.getSupersedingProperties();
    		 		props.put(ToolServicesI.LDNs_KEY, ldn);
    		 		try {
    	    		 	myToolServices.startHyperTool(menuItem.getText(), props);
    		 		} catch(Exception ex) {
    		 			NexLog.logger().warning("Was not able to launch the tool ." +
    		 					menuItem.getText() + "\n" + ex.getMessage());
            	    	setMessage("Failed to start the tool " + menuItem.getText(), ex, false);
    		 		}
    			}
			}
		};
    	
        for (final String hypertoolName : hyperNames) {
	    	final JMenuItem hyperToolMenuItem = new JMenuItem(hypertoolName);
	    	hyperToolMenuItem.addActionListener(menuItemListener);
	    	gotoMenu.add(hyperToolMenuItem);
        }
        return gotoMenu;
    } 
    
    
    /**
     * Starts help for the class of the selected MO, derived from the last part of its LDN.
     */
    private JMenuItem getMoHelpMenuItem() {
        if (moHelpMenuItem == null) {
            moHelpMenuItem = new JMenuItem();
            moHelpMenuItem.setText("Help");
            moHelpMenuItem.setToolTipText("Display help on selected MO");
            moHelpMenuItem.setMnemonic('H');
            moHelpMenuItem.addActionListener(
					new ActionListener() { 
	                    public void actionPerformed(ActionEvent e) {    
	                	   NexLog.logger().log(Level.INFO, " Starts MO Help");    
	                	   try {   
	          					String selectedLdn = myView.getSelectedLDN();
	        					if(null != selectedLdn) {
	        						// "DOC_TITLE", "SECTION_TAG"
	        						Properties props = new Properties();
	        				    	// Example: for "A=1,Bx=3" start is 4 and end is 6, so moType
	        				    	// is "Bx" and DOC_TITLE becomes "class Bx"; with no comma
	        				    	// start is 0, so "A=1" gives "A".
	        				    	int start = selectedLdn.lastIndexOf(',')+1;
	        				    	int end = selectedLdn.lastIndexOf('=');
	        				    	String moType = selectedLdn.substring(start,end);
	        						props.setProperty("DOC_TITLE", "class " + moType);
	        						props.setProperty("SECTION_TAG", "");
	        				    	myToolServices.startHelpTool(props);
	        					}
		    				} catch (StartFailureException e1) {
		    					NexLog.logger().log(Level.WARNING, "Can not start MO Help " + NexLog.stackToString(e1));
					        	setMessage("Can not start MO Help", e1, true);
		    				}
	                    }	
	    			}
            );  
    	}
        return moHelpMenuItem;          
    }
    
    /**
     * Deletion of the selected MOs is left entirely to the current view.
     */
    private JMenuItem getDeleteMenuItem() {
        if (deleteMenuItem == null) {
            deleteMenuItem = new JMenuItem();
            deleteMenuItem.setText("Delete");
            deleteMenuItem.setToolTipText("Delete the selected MO instance in the Network Element");
            deleteMenuItem.setMnemonic('D');
            deleteMenuItem.addActionListener(
					new ActionListener() { 
	                    public void actionPerformed(ActionEvent e) {    
	                        myView.deleteSelectedMOs();
	                    }
	    			}
            );
    	}
        return deleteMenuItem;          
    }
    
    
    /**
     * Exit the NEX
     * @return the Exit menu item
     */
    private JMenuItem getExitMenuItem() {
        // Exit takes the same path as the window close button, so both ask for the same
        // confirmation.
        if (exitMenuItem == null) {
            exitMenuItem = new JMenuItem();
            exitMenuItem.setText("Exit");
            exitMenuItem.setToolTipText("Exit Element Manager");
            exitMenuItem.setMnemonic('x');
            exitMenuItem.addActionListener(new ActionListener(){ 
                public void actionPerformed(ActionEvent e){
                 userClosing();
                }
              });
        }
        return exitMenuItem;
    }
    
    public void getEmTraceLog(){
        // The tool name is read before the try so it is available for both log and error messages.
        final String toolName = myToolServices.getEmTraceLog().getName();
     
    	NexLog.logger().log(Level.INFO, " Starts " + toolName + " Tool");
		try {
			Properties props = myToolServices.getConfiguration().getSupersedingProperties();
	    	// LOG_NAME tells the trace tool the parent log name to use.
	    	props.setProperty("LOG_NAME", NexLog.NEX_LOGNAME); //Parent log name
	    	LogServices emLogServices = myToolServices.startEmTraceLogTool(props);
	    	// Registering this window lets the log services call notifyTraceEnabled and
	    	// notifyTraceDisabled to update the trace indicator.
	    	emLogServices.registerListener((LogStatusListener)comp);
		}catch (StartFailureException e1){
			NexLog.logger().log(Level.WARNING, "Can not start " + toolName + " Tool " + NexLog.stackToString(e1));
			setMessage("Can not start " + toolName + " Tool", e1, true);
		}
    }
    /**
     * Restore the window from minimized state;
     */
    public void restoreFrame(){
    	// Returns a minimized window to its normal state without changing its position.
    	this.setState(Frame.NORMAL);
    }

    /**
     * Starts the add MO tool with the selected LDNs as the place for the new instances.
     */
    private JMenuItem getAddMenuItem(){ //add menu starts with 'A'	
		if( addMenuItem == null){
			addMenuItem= new JMenuItem();
			addMenuItem.setMnemonic('A');
			addMenuItem.setText("Add...");
			addMenuItem.setToolTipText("Open a window for adding MO instances below the selected MO");
			addMenuItem.addActionListener(
					new ActionListener() { 
					public void actionPerformed(ActionEvent e) {    
              			 NexLog.logger().log(Level.INFO, " Starts Add MO");
              			 try {
         					Properties props = myConfig.getSupersedingProperties();
         					
        					String selectedLdns = myView.getSelectedLDNs();
        					props.put(ToolServicesI.LDNs_KEY, selectedLdns);
        					myToolServices.startAddMoTool(props);
              			 } catch (StartFailureException e1) {
              				 NexLog.logger().log(Level.WARNING, "Can not start Add MO " + NexLog.stackToString(e1));
         					 setMessage("Can not start Add MO", e1, true);
              			}
              			}	
	    			}
	    );
		}
		return addMenuItem;
		
    }

    /**
     * Starts the add MO tool in clone mode: the source is the selection and the target is the
     * parent of the first selected LDN.
     */
    private JMenuItem getCloneMenuItem(){ // must start with 'C'
		if( cloneMenuItem == null){
			cloneMenuItem = new JMenuItem();
			cloneMenuItem.setMnemonic('C');
			cloneMenuItem.setText("Clone...");
			cloneMenuItem.setToolTipText("Open a window for cloning a selected MO instance");
			cloneMenuItem.addActionListener(
					new ActionListener() { 
					public void actionPerformed(ActionEvent e) {    
              			 NexLog.logger().log(Level.INFO, " Starts Add MO with clone funtionality");
              			 try {
         					Properties props = myConfig.getSupersedingProperties();
         					
        					String cloneMOLdn = myView.getSelectedLDNs();
        					// For a selection "A=1,B=2" the parent passed under LDNs_KEY is "A=1",
        					// while SOURCE_MO keeps the full selection string.
        					String parentLdnOfCloneMO = getParentFromCloneMo(cloneMOLdn);
        					
        					props.put("SOURCE_MO",cloneMOLdn );
        					props.put(ToolServicesI.LDNs_KEY, parentLdnOfCloneMO);
        					myToolServices.startAddMoTool(props);
              			 } catch (StartFailureException e1) {
              				 NexLog.logger().log(Level.WARNING, "Can not start Add MO with clone functionality " + NexLog.stackToString(e1));
         					 setMessage("Can not start Add MO with clone functionality", e1, true);
              			}
              			}	
	    			}
	    );
		}
		return cloneMenuItem;
		
    }
    
    
    
    /** 
     * Ask for confirmation to proceed with the operation.  
     * If the user answers yes, the command returns true; otherwise false.
     */
    public boolean getConfirmationToProceed(String title, String message, String yesOption, String noOption) {
    	// Shows a modal yes/no choice with the given labels, the no button preselected; returns
    	// true only for the first button.
    	boolean confirmationValue = false;

        JPanel confPanel = new JPanel();
    	confPanel.setLayout(new BoxLayout(confPanel, BoxLayout.Y_AXIS));
        Object[] options = {yesOption, noOption};
        final int response = JOptionPane.showOptionDialog(getFrame(), message, 
                title,
    			JOptionPane.YES_NO_OPTION,
        	    JOptionPane.QUESTION_MESSAGE,
        	    null,
        	    options,
        	    options[1]);
	 	// Index 1 is the second button, 0 the first, and CLOSED_OPTION the window close button;
	 	// any of these except 0 leaves false.
	 	if  (response == 1) { 
    		confirmationValue = false;
	 	} else if(response == 0){
	 		 confirmationValue = true;
	 	} else if(response  == JOptionPane.CLOSED_OPTION){
	 		confirmationValue = false;
	 	}
    	  
    	return confirmationValue;               
    }
	 
    /**
     * Always queued with invokeLater, even on the event thread, so the title changes after pending
     * events; the text format matches initialize.
     */
    public void updateTitleForInitialTool(){
    	 Runnable myUppdateRunner = 
 			new Runnable() { 
 				public void run() {
 					setTitle(myToolServices.getHostAddress() + " - " + myConfig.getTitle());
 					NexLog.logger().log(Level.FINE, " updateTitleForInitialTool is successful.");
 				}
 			};
 			SwingUtilities.invokeLater(myUppdateRunner);
     
    }
 
    //Logging status notification interface.
    public void notifyTraceDisabled(){
    	 // Called by log services registered in getEmTraceLog; clearing the text hides the trace
    	 // indicator.
    	 traceField.setText("");
    }
    
    /**
     * Also called by getTraceField when detailed logging is already active at build time.
     */
    public void notifyTraceEnabled(){
   	traceField.setText("Trace On");  
    }
    
    /**
     * Check if the logging is enabled.
     * @return true if the file handler logger logs at a detailed level
     */
    public boolean isLoggingEnabled(){
    	// Checks the logger named after the file handler class; the result is true when its
    	// effective level is CONFIG or more detailed and false at INFO or coarser.
    	final Logger logger = Logger.getLogger("java.util.logging.FileHandler");
    	if(logger.isLoggable(Level.ALL) || logger.isLoggable(Level.CONFIG) || logger.isLoggable(Level.FINE) || logger.isLoggable(Level.FINER) || logger.isLoggable(Level.FINEST)) {
    		return true;
    	}
    	return false;
    } 
    
    
    /**
     * This method computes parent ldn from a given ldn of the selected MO.
     * 
     * The partial string of the LDN is taken out which points to parent of Mo.
     * 
     * @param ldns 
     * @return Parent ldn - String object
     */
    public String getParentFromCloneMo(String ldns){
    	// always fetching the parent MO's LDN from the first LDN.
    	StringBuilder parentLdn = new StringBuilder(EMPTY_STRING);
    	// Only the first of the ";"-separated LDNs is used. Example: "A=1,B=1,C=2;D=1" gives the
    	// first LDN "A=1,B=1,C=2", whose last part is dropped to give "A=1,B=1"; a single part
    	// such as "A=1" gives an empty string.
    	String[] fullLdn = ldns.trim().split(";");
    	String firstLdn = fullLdn[0];
    	
    	//first need to split the string with comma seperator.
    	String[] ldnParts = firstLdn.trim().split(",");
    	
    	// Drop the last RDN (type and value pair).
    	for(int i=0;i<ldnParts.length-1;i++){
    		// Commas go only between kept parts, so the result has no leading or trailing comma.
    		if( i > 0 ){
    			parentLdn.append(",");
    		}
    		parentLdn.append(ldnParts[i]);
    	}
    	
    	return parentLdn.toString();
    }
    
    /**
     * Display the given LDN in a view named Containment.
     * 
     * @param ldn
     */
    protected void gotoLDN(final String ldn) {
        // Opens the containment view with the given LDN as its start point.
        myViewServices.startView(ViewServicesI.CONTAINMENT_VIEW_NAME, ldn);
    }
    
    /**
     * 
     * @return selected mo instance LDN.
     */
    protected String getSelectedLdn() {
    	// Returns an empty string rather than null when no view is shown.
    	String ldn = EMPTY_STRING; // null=> java.lang.NullPointerException
    	if (null != myView) {
    		ldn = myView.getSelectedLDN();
    	}
    	return ldn;
    }
    
    /**
     * Forwards the refresh request to the current view and does nothing when there is none.
     */
    protected void refreshRequested() {
    	if (null != myView) {
    		myView.refreshRequested();
    	}
    }
}
