/*
 * Builds the right-click popup menu for rows of an MO tree table and carries out its actions. Each
 * add method puts one item on a popup and tags it with a private action command that
 * NodePopupListener dispatches on. getPopupListener returns one mouse listener. On a popup trigger
 * it looks up the node under the pointer and stores it in currentNode. It then enables items
 * depending on whether the node is a folder, rebuilds that node's task items and shows the menu.
 * Every action handler later reads currentNode, so it acts on the node last right-clicked.
 * setRefreshOngoing controls whether Refresh and Expand Below are enabled when the menu next
 * opens.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import se.elnolia.cello.nex.MessengerI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.treetable.TreeTableModelAdapter;
import se.elnolia.cello.nex.gui.view.workers.ModelCallback;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.ViewServicesI;
import se.elnolia.cello.nex.viewservices.model.Task;

public class NodePopupManager{
    /**
     * These public labels are also the menu text. For a non-folder node, MO_PROPERTIES gets " of "
     * and the node name appended.
     */
    public final static String COPY_LDN = "Copy LDN";
    public final static String MO_PROPERTIES = "Properties";
    public final static String GOTO = "Open In";
    public final static String REFRESH = "Refresh";
    public final static String EXPAND_BELOW = "Expand Below";
    public final static String DELETE = "Delete";
    private static final String REFRESH_TOOLTIP = "Refresh own table attributes, add new immediate children, and remove deleted ones.";


    /**
     * Each item field stays null until its add method runs, and showPopup null-checks every one,
     * so callers may install any subset of the menus.
     */
    private JMenuItem copyLdnItem = null;
    private JMenuItem propertiesItem = null;
    private JMenuItem refreshItem = null;
    private JMenuItem commandItem = null;
    private JMenuItem expandItem = null;
    private JMenuItem deleteItem = null;
    private JMenu gotoMenu = null;

    /**
     * Holds the task items added for the last right-clicked node. removeActionItems takes them off
     * the popup and clears this list before the next node's tasks are added, so tasks never pile
     * up across popups.
     */
    private Vector<JMenuItem> storedItems = new Vector<JMenuItem>();
    private PopupListener popupListener = null;

    private ToolServicesI toolServices;
    private MessengerI messenger;
    private MoTreeTableModel model;
    private TreeTableModelAdapter modelAdapter;
    /**
     * Read only when the popup opens: while true, Refresh and Expand Below are shown disabled for
     * that showing.
     */
    private boolean refreshOngoing;
    private ExpanderGUI gui;
    private JTable table;
    private ViewServicesI viewServices;
    /**
     * The node under the pointer at the last popup trigger. It stays set after the menu closes,
     * and the action handlers act on it.
     */
    private NexTreeNode currentNode;

    public NodePopupManager( ToolServicesI toolserv, MessengerI messageDeliverer, MoTreeTableModel tablemodel, TreeTableModelAdapter aModelAdapter, ExpanderGUI view, JTable aTable, ViewServicesI aViewServices) {
        toolServices = toolserv;
        messenger = messageDeliverer;
        model = tablemodel;
        modelAdapter = aModelAdapter;
        gui = view;
        table = aTable;
        viewServices = aViewServices;
    }


    /**
     * The action command, not the visible label, picks the handler in NodePopupListener. Each item
     * gets its own listener instance, and all of them read the outer fields.
     */
    public void addCopyLdnMenu(JPopupMenu popup) {
        copyLdnItem = new JMenuItem(COPY_LDN);
        popup.add(copyLdnItem);
        copyLdnItem.setActionCommand(ACTION_COPY_LDN);
        copyLdnItem.addActionListener(new NodePopupListener());
    }
    public void addMoPropertiesMenu(JPopupMenu popup) {
        propertiesItem = new JMenuItem(MO_PROPERTIES);
        popup.add(propertiesItem);
        propertiesItem.setActionCommand(ACTION_PROPERTIES);
        propertiesItem.addActionListener(new NodePopupListener());
    }
    public void addRefreshMenu(JPopupMenu popup) {
        refreshItem = new JMenuItem(REFRESH);
        popup.add(refreshItem);
        refreshItem.setToolTipText( REFRESH_TOOLTIP);
        refreshItem.setActionCommand(ACTION_REFRESH);
        refreshItem.addActionListener(new NodePopupListener());
    }
    /**
     * Does nothing for an empty collection, which leaves gotoMenu null so showPopup skips it. All
     * entries share ACTION_GOTO, and gotoAction tells them apart by the item's text, which is the
     * hypertool name.
     */
    public void addGotoMenu(JPopupMenu popup, Collection<String> hypertools) {
        if( hypertools.isEmpty())
            return;
        gotoMenu = new JMenu(GOTO);
        popup.add(gotoMenu);
        Iterator<String> hyperIter = hypertools.iterator();
        while( hyperIter.hasNext()) {
            String hypertoolName = hyperIter.next();
            JMenuItem hyperToolMenuItem = new JMenuItem(hypertoolName);
            hyperToolMenuItem.setActionCommand(ACTION_GOTO);
            hyperToolMenuItem.addActionListener(new NodePopupListener());
            gotoMenu.add(hyperToolMenuItem);
        }
    }
    /**
     * The task is passed to the JMenuItem constructor as its Action, so the item's label and
     * behaviour come from the task rather than from NodePopupListener. commandItem keeps only the
     * last task added, while storedItems keeps all of them for later removal.
     */
    public void addTaskMenu(JPopupMenu popup, Task task) {
        // Add the tasks in a seperated list
        commandItem = new JMenuItem(task);
        popup.add(commandItem);
        storedItems.add( commandItem);
    }
    public void addExpandMenu(JPopupMenu popup) {
        expandItem = new JMenuItem(EXPAND_BELOW);
        popup.add( expandItem);
        expandItem.setActionCommand(NodePopupManager.ACTION_EXPAND);
        expandItem.addActionListener(new NodePopupListener());
    }
    public void addMoDeleteMenu(JPopupMenu popup) {
        deleteItem = new JMenuItem(DELETE);
        popup.add(deleteItem);
        deleteItem.setActionCommand(NodePopupManager.ACTION_DELETE);
        deleteItem.addActionListener(new NodePopupListener());
    }

    public void setRefreshOngoing( boolean ongoing) {
        refreshOngoing = ongoing;
    }

    /**
     * Created lazily once. Later calls return the same listener and ignore their argument, so it
     * stays bound to the first popup menu passed.
     */
    public MouseListener getPopupListener( JPopupMenu popupMenu) {
        if (popupListener == null)
            popupListener = new PopupListener(popupMenu);
        return popupListener;
    }

    /**
     * Maps the pointer's view row to its tree node through the adapter. showPopup treats a null
     * result as "no node" and shows nothing.
     */
    private NexTreeNode getNodeAtEventPoint( MouseEvent e) {
        int row = table.rowAtPoint( e.getPoint());
        return (NexTreeNode)modelAdapter.nodeForRow( row);
    }

    //*********************** popup listener handling
	public class PopupListener extends MouseAdapter 
	{
		private JPopupMenu popupMenu = null;
		
		public PopupListener( JPopupMenu popupMenu) 
		{
			this.popupMenu = popupMenu;
		}

		/**
		 * Both press and release call showPopup because platforms differ on which of the two is
		 * the popup trigger; isPopupTrigger filters out the other one.
		 */
		public void mousePressed(MouseEvent e) 
		{
			showPopup(e);
		}
		public void mouseReleased(MouseEvent e) 
		{
			showPopup(e);
		}
		private void removeActionItems() 
		{
			// Removes only the task items, leaving the fixed items in place.
			for (int i = 0; i < storedItems.size(); i++) 
				popupMenu.remove(storedItems.elementAt(i));
			
			storedItems.clear();
		}
		private void showPopup(MouseEvent e) 
		{
			if (e.isPopupTrigger()) 
			{
                // The node is stored before the menu is shown so the action handlers can find it
                // after the user picks an item.
                currentNode = getNodeAtEventPoint(e);
                if( null != currentNode) 
                { 
                    // Folders get an empty label and have the node-specific items disabled.
                    // Refresh and Expand depend only on refreshOngoing.
                    if( currentNode.isFolder()) 
                    {
                        popupMenu.setLabel("");
                        if( null != propertiesItem)
                        {	
                            propertiesItem.setText( MO_PROPERTIES);
                            propertiesItem.setEnabled( false);
                        }
                        if( null != copyLdnItem)
                            copyLdnItem.setEnabled( false);
                        if( null != gotoMenu)
                        {	
                            gotoMenu.setEnabled( false);	
                        }
                        if( null != deleteItem)
                        {	
                            deleteItem.setEnabled( false);	
                        }
                    }
                    else 
                    {
                        // For example, a node named "X" gives the menu label "X" and the item text
                        // "Properties of X".
                        popupMenu.setLabel( currentNode.getName());
                        if( null != propertiesItem)
                        {	
                            propertiesItem.setText( MO_PROPERTIES + " of "+ currentNode.getName());
                            propertiesItem.setEnabled( true);
                        }
                        if( null != copyLdnItem)
                            copyLdnItem.setEnabled( true);
                        if( null != gotoMenu)
                        {	
                            gotoMenu.setEnabled( true);	
                        }
                        if( null != deleteItem)
                        {	
                            deleteItem.setEnabled( true);	
                        }
                    }
                    // Task items are rebuilt before showing, so the menu lists only the current
                    // node's tasks.
                    getTaskItems( currentNode);
                    if( null != refreshItem) refreshItem.setEnabled( !refreshOngoing);
                    if( null != expandItem) expandItem.setEnabled( !refreshOngoing);
                    popupMenu.show(e.getComponent(),  e.getX(), e.getY());
                }
			}
		}
		private void getTaskItems(NexTreeNode node)
		{
			removeActionItems();
			Collection<Task> taskV = node.getViewElement().getTasks();
			// When there are no tasks, the old items were already removed, so the menu shows none.
			if (taskV == null) 
				return;
			Iterator<Task> iter = taskV.iterator();
			while(iter.hasNext())
			{
				Task task = iter.next();
				NexLog.logger().fine("NodePopupmanager setting LDNs to task: "+ node.getViewElement().getLdn()+ "   "+task.getName());
				// Each task has this node's LDN stored under LDNs_KEY before its item is added, so
				// the task carries the node it was offered for.
				task.putValue( ToolServicesI.LDNs_KEY,node.getViewElement().getLdn());
				addTaskMenu(popupMenu, task);
			}
		}	
	}   
    
    /** Listener for actions
     * 
     *
     */
    private final static String ACTION_COPY_LDN =  "ACTION_COPY_LDN";
    /**
     * Private dispatch keys compared with equals in actionPerformed, kept separate from the
     * display labels. A command that matches none of them does nothing.
     */
    private final static String ACTION_PROPERTIES =  "ACTION_PROPERTIES";
    private final static String ACTION_REFRESH =  "ACTION_REFRESH";
    private final static String ACTION_GOTO =  "ACTION_GOTO";
    private final static String ACTION_EXPAND =  "ACTION_EXPAND";
    private final static String ACTION_DELETE =  "ACTION_DELETE";
    /**
     * Dispatches a chosen item by its action command to a handler. Every handler works on the
     * enclosing manager's currentNode.
     */
    private class NodePopupListener implements ActionListener {

        public void actionPerformed( ActionEvent e) {
            String actionCommand = e.getActionCommand();
            if( actionCommand.equals( ACTION_COPY_LDN))
                copyLdn();
            else if ( actionCommand.equals( ACTION_PROPERTIES))
                openProperties();
            else if ( actionCommand.equals( ACTION_REFRESH))
                refresh();
            else if ( actionCommand.equals( ACTION_GOTO))
                gotoAction(e);
            else if ( actionCommand.equals( ACTION_EXPAND))
            {
                NexLog.logger().fine("Expand pressed");
                // Expands everything below the last right-clicked node; no null check on
                // currentNode is made here.
                gui.expandAllBelow( currentNode);
            }
            else if ( actionCommand.equals( ACTION_DELETE))
                deleteMo();
        }


        private void deleteMo() {
            NexLog.logger().fine("Delete pressed");

            if( null != currentNode)
            {
                // Deletion is requested by the node's long name; no confirmation is asked here.
                viewServices.deleteMos( currentNode.getLongName());

            }else
                NexLog.logger().fine("No MO is selected");

        }

        private void gotoAction(ActionEvent e) {
            // The source is the clicked hypertool entry, whose text names the tool to start.
            JMenuItem menuItem = (JMenuItem)e.getSource();
            if( null == currentNode) {
                NexLog.logger().info("No MO row.");
            }
            else {
                // The node's LDN comes from its view element here, while openProperties and
                // copyLdn use the node's long name.
                Properties props = toolServices.getConfiguration().getSupersedingProperties();
                props.put( ToolServicesI.LDNs_KEY, currentNode.getViewElement().getLdn());
                try {
                    toolServices.startHyperTool(menuItem.getText(), props);
                } catch (Exception ex){
                    NexLog.logger().warning("Was not able to launch the tool ."+ menuItem.getText() + "\n" + ex.getMessage()); 
                    // A failed launch is logged and shown to the user through the messenger. It
                    // does not propagate out of the listener.
                    messenger.setMessage("Failed to start the tool " + menuItem.getText(), ex, false);
                }
            }
        }
        private void refresh() {
            NexLog.logger().finer("Refresh pressed");
            // we only want to update the changes for the current MO
            if( null != currentNode) {
                // Runs once the model refresh finishes: it announces a full table data change,
                // then expands the tree down to the refreshed node so it stays visible.
                ModelCallback<NexTreeNode> callBackForGuiUpdate = new ModelCallback<NexTreeNode>() {
                    public void run(NexTreeNode node, boolean cancelled) {
                        // Update table when data is changed					
                        modelAdapter.fireTableDataChanged();	
                        gui.expandToNode( node);
                    }
                };

                // Returns at once; the table is updated later through the callback.
                model.asynchronousRefreshNode( currentNode,  callBackForGuiUpdate);
            }
        }
        private void openProperties() {
            if(null == currentNode) {
                NexLog.logger().info("Not an MO node.");
            }
            else {
                Properties props = toolServices.getConfiguration().getSupersedingProperties();
                // The MO Properties tool receives the node's long name under LDNs_KEY, added to
                // the configuration's superseding properties.
                props.put( ToolServicesI.LDNs_KEY, currentNode.getLongName());
                try {
                    toolServices.startMoPropsTool(props);
                } catch (Exception ex){
                    NexLog.logger().warning("Was not able to launch MO Properties tool.\n" + ex.getMessage()); 
                    messenger.setMessage("Failed to start MO Properties", ex, false);
                }
            }
        }
        private void copyLdn() {
            try {
                // The clipboard is fetched before the null check. Any failure, such as a clipboard
                // that cannot be reached, is caught and only logged.
                Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                if( currentNode == null)
                    NexLog.logger().info("No MO row.");
                else {
                    StringSelection contents = new StringSelection(currentNode.getLongName());
                    // A null owner means nothing is notified when another program replaces the
                    // clipboard contents.
                    cb.setContents(contents, null);
                }
            } catch (Exception x ) 
            { NexLog.logger().warning("NodePopupManager: Cannot access clipboard\n" + x); }
        }

    }

}
