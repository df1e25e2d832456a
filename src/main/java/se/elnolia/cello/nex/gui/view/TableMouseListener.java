/*
 * Gives a table a cell-level context menu with "Copy Table Cell Contents" and "Open Table Cell".
 * On a popup trigger it builds the menu on first use and records the click point in
 * myCurrentPoint. It then shows or hides the open item depending on the cell text, shows the menu
 * and selects the clicked row. The copy and open actions later use the recorded point to find the
 * cell, so they act on the cell last right-clicked. Open passes the view's selected LDN and the
 * column's attribute name to the MO Properties hypertool.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import se.elnolia.cello.nex.MessengerI;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.ParameterHandler;
import se.elnolia.cello.nex.toolservices.ToolServicesI;
import se.elnolia.cello.nex.viewservices.ViewI;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public class TableMouseListener implements MouseListener
{
    private ViewI myView;
    private ToolServicesI myToolServicesI;
    private MessengerI myMessenger;
    private JTable myTable;
    private JPopupMenu myPopUp;
    /**
     * Created by createPopUpMenu, so it is null until the first popup. popUp builds the menu
     * before enableOrDisableMenuItems uses this field.
     */
    private JMenuItem myOpenMoPropMenuItem;
    
    //**********************************
    // Constructor
    //**********************************
    public TableMouseListener(JTable table, MessengerI messenger, ToolServicesI toolServicesI, ViewI guiView)
    {
        myMessenger = messenger;
        myTable = table;
        myToolServicesI = toolServicesI;
        myView = guiView;
    }

    //***********************************
    // Interface MouseListener
    //***********************************
    private Point myCurrentPoint = new Point(0,0);
    public void mouseClicked(MouseEvent e){} 
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e) {}
    /**
     * Only a press clears the status message; a release just checks for a popup trigger.
     */
    public void mousePressed(MouseEvent e) {
    	myMessenger.setStatusMessage("");
    	popUp(e);
    }
    public void mouseReleased(MouseEvent e) {
    	popUp(e);
    }
    
    //**************************************
    // Listener help method
    //**************************************
    private void popUp(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            if (null == myPopUp) 
                myPopUp = createPopUpMenu();
            
            // Recorded for copy and openMoProperties, which run later from the menu and have no
            // mouse event of their own.
            myCurrentPoint = e.getPoint();
            enableOrDisableMenuItems(e);
            myPopUp.show(e.getComponent(),e.getX(), e.getY());
            // Update row selection
            int row = myTable.rowAtPoint(myCurrentPoint);
            // Selecting the clicked row makes the view's selected LDN, read by openMoProperties,
            // match the row under the pointer.
            myTable.setRowSelectionInterval(row, row);
           
        }
    }
    private void enableOrDisableMenuItems(MouseEvent e)
    {
        NexLog.logger().entering("TableMouseListener", "enableOrDisableMenuItems(MouseEvent e)", e);
        int row = myTable.rowAtPoint(myCurrentPoint);		
        int column = myTable.columnAtPoint(myCurrentPoint);	
        // The cell value is turned into text before the checks below.
        Object cellContents = myTable.getValueAt(row, column).toString();
        String cellStringValue = cellContents.toString();
        
        // The open item is hidden for not-applicable cells. It is also hidden for text that starts
        // with "[" but does not end with "]". For example, "[1, 2]" has its last "]" at length-1,
        // so the item stays visible. "[1, 2, ..." has no "]", so lastIndexOf gives -1 and the item
        // is hidden. "abc" does not start with "[", so the item stays visible.
        if(ViewElementI.NOT_APPLICABLE.equalsIgnoreCase(cellStringValue))
            myOpenMoPropMenuItem.setVisible(false);
        
        // Contents start with "[" but do not end with "]"
        else if( ((cellStringValue.indexOf("[") == 0) && (cellStringValue.lastIndexOf("]") < (cellStringValue.length()-1))) )
            myOpenMoPropMenuItem.setVisible(false);
        
        else
            myOpenMoPropMenuItem.setVisible(true);
        
        NexLog.logger().exiting("TableMouseListener", "enableOrDisableMenuItems(MouseEvent e)");
    }
    private JPopupMenu createPopUpMenu()
    {
        // The menu is built once and reused; only the open item's visibility changes between
        // showings.
        JPopupMenu menu = new JPopupMenu();
        // Copy of cell contents
        JMenuItem copyMenuItem = new JMenuItem("Copy Table Cell Contents");
        copyMenuItem.setToolTipText("Copy the table cell contents to the clipboard");
        copyMenuItem.setName("copyCellContentsMenuItem");
        copyMenuItem.addActionListener(new ActionListener(){ public void actionPerformed( ActionEvent e) { copy();}});
        
        // Open MO Properties
        myOpenMoPropMenuItem = new JMenuItem("Open Table Cell");
        myOpenMoPropMenuItem.setToolTipText("Open MO Properties with this attribute");
        myOpenMoPropMenuItem.setName("openCellAttibuteMenu");
        myOpenMoPropMenuItem.addActionListener( new ActionListener(){ public void actionPerformed( ActionEvent e) { openMoProperties();}});
        
        menu.add(copyMenuItem);
        menu.add(myOpenMoPropMenuItem);
        return menu;
    }
    private void copy()
    {
        try
        {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            int row = myTable.rowAtPoint(myCurrentPoint);		
            int column = myTable.columnAtPoint(myCurrentPoint);	
            // Copies the cell under the recorded point, which can differ from the current keyboard
            // selection.
            StringSelection contents = new StringSelection(myTable.getValueAt(row, column).toString());
            clipboard.setContents(contents, null);                                                    
            
        } catch (Exception x ) { NexLog.logger().warning("Cannot access clipboard\n" + x); }
    }	 
    private void openMoProperties()
    {
        NexLog.logger().entering( getClass().getName(), "openMoProperties()");
        Properties props = myToolServicesI.getConfiguration().getSupersedingProperties();
        String selLDN = myView.getSelectedLDN();
        props.put( ToolServicesI.LDNs_KEY, selLDN);
        // These flags are passed as the string "yes" next to the LDN and the selected attribute.
        props.put( "EXPAND_STRUCTS","yes");
        props.put( "EXPAND_SEQUENCES","yes");
        String selAttribute = myTable.getColumnName(myTable.columnAtPoint(myCurrentPoint));
        
        //remove element part from compound name
        int pointPlace = selAttribute.indexOf(".");
        // Keeps only the part before the first dot: a column named "a.b" selects attribute "a",
        // and a name without a dot is left unchanged.
        if(pointPlace > -1)
            selAttribute = selAttribute.substring(0, pointPlace);
        
        props.put( ToolServicesI.SELECTED_ATTRIBUTES_KEY, selAttribute);

        try {
            // The tool is started by its default hypertool title, not through startMoPropsTool. A
            // failed launch is logged and reported through the messenger.
            myToolServicesI.startHyperTool( ParameterHandler.MO_PROPERTIES_DEFAULT_TITLE, props);
        } catch (Exception ex){
            NexLog.logger().warning("Was not able to launch the tool .MO Properties\n" + ex.getMessage()); 
            myMessenger.setMessage("Failed to start the tool MO Properties", ex, false);
        }
    }
}
