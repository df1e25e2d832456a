package se.elnolia.cello.swe.view.gui;

import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.swe.SweLog;
import se.elnolia.cello.swe.service.SweToolServices;

/**
 * Class that handles actions peformed on hyperlinks.
 */
public class CvHyperToolAction extends AbstractAction {
    /**
     * Header text of the column that holds the CV name; matched exactly and case-sensitively in
     * getNameColumn.
     */
    private static final String NAME = "name";
	private static final long serialVersionUID = 6309841603665826721L;
	/**
	 * When null, no LDNs or MOACTION are set and the tool's configuration file is looked up by its
	 * menu text alone.
	 */
	private String theLdn = null;
    private SweToolServices myToolServices = null;
    private JTable myCvTable = null;

    /**
     * Constructor.
     * 
     * @param theLdn
     * @param aCvTable
     * @param myToolServices
     */
    public CvHyperToolAction(String theLdn, JTable aCvTable, SweToolServices myToolServices) {
        this.theLdn = theLdn;
        this.myToolServices = myToolServices;
        this.myCvTable = aCvTable;
    }

    /**
     * Used to perform action on the existing hyperlinks.
     * @param actionEvent
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Find which tool was selected
        final String toolName = getToolName(actionEvent);

        // Only button sources carry a tool name; any other source starts nothing.
        if (toolName == null) {
            return;
        }

        Properties props = myToolServices.getConfiguration().getSupersedingProperties();
        String configFileName = null;

        // Null when no row is selected or no "name" column exists; CVNAME is then left unset.
        String cvName = getSelectedCvName();

        if (cvName != null) {
            props.setProperty("CVNAME", cvName);
        }

        if (theLdn != null) {
            props.setProperty("LDNs", theLdn);

            // Only these two menu texts get an MOACTION and their own configuration lookup, and
            // only when an LDN is known. The strings must match the menu item text exactly.
            if (toolName.equals("Create CV...")) {
                // In this case we need to get both the Create CV from the actionlist
                // and also set param LDNs
                props.setProperty("MOACTION", "create");

                configFileName = myToolServices.getConfiguration().getConfigurationFile("Create CV...");
            } else if (toolName.equals("Put to FTP...")) {
                // In this case we need to get both the Put to FTP... from the actionlist
                // and also set param LDNs
                props.setProperty("MOACTION", "putToFtpServer");

                // Set up properties to display of action execution
                props.setProperty("PROGRESS_DISPLAY_OF_ACTION_EXECUTION", "yes");
                // The progress properties tell the started tool which attributes to show, stop on
                // and supervise while the FTP action runs.
                props.setProperty("PROGRESS_DISPLAY_ATTRIBUTE", "currentDetailedActivity");
                props.setProperty("PROGRESS_STOP_ATTRIBUTES", "currentMainActivity==0");
                props.setProperty("PROGRESS_SUPERVISION_ATTRIBUTES", "currentMainActivity;actionResult;additionalActionResultData");

                if (cvName != null) {
                    props.setProperty("MOACTION_PARAMETER_VALUES", "cvName=" + cvName);
                }

                configFileName = myToolServices.getConfiguration().getConfigurationFile("Put to FTP...");
            }
        }

        // set tool icon
        String iconPath = myToolServices.getConfiguration().getIconToPassOn();
        if (null != iconPath) {
            props.setProperty("TOOL_ICON", iconPath);
        }

        // Reached for every other tool, such as "Restore CV...", and for the two tools above when
        // no LDN is set.
        if (configFileName == null) {
            configFileName = myToolServices.getConfiguration().getConfigurationFile(toolName);
        }
        
        SweLog.logger().log(Level.INFO, "CvHyperToolAction: configFileName: " + configFileName);
        SweLog.logger().log(Level.INFO, "CvHyperToolAction: Properties sent: props: " + props);
        
        // A failed start is shown in a dialog rather than thrown into the Swing event thread.
        try {
            myToolServices.startHyperTool(configFileName, props);
        } catch (Exception ex) {
            MessageDialogFactory.createMessageDialog("It was not possible to start " + toolName, ex, false, null).setVisible(true);
        }
    }

    /**
     * Return the Tool name.
     * @param event
     * @return String which contains the tool name.
     */
    private String getToolName(ActionEvent event) {
        String toolName = null;

        if (event.getSource() instanceof AbstractButton) {
            AbstractButton item = (AbstractButton) event.getSource();
            toolName = item.getText();
        }
        return toolName;
    }

    /**
     * Gets name of the selected CV.
     * @return String which contains name of the selected CV.
     */
    private String getSelectedCvName() {
        String cvName = null;

        // Selected row and column index are both view indexes, which is what getValueAt expects.
        int rowNum = myCvTable.getSelectedRow();
        int colNum = getNameColumn();

        if ((rowNum != -1) && (colNum != -1)) {
            cvName = (String) myCvTable.getValueAt(rowNum, colNum);
        }

        return cvName;
    }

    /**
     * Gets name column.
     * @return int value of name column
     */
    private int getNameColumn() {
        // The loop bound comes from the header's column model, and getColumnName uses the same
        // view order, so the returned index is a view column.
        TableColumnModel colModel = myCvTable.getTableHeader().getColumnModel();

        for (int i = 0; i < colModel.getColumnCount(); i++) {
            String colName = myCvTable.getColumnName(i);

            if (colName.equals(NAME)) {
                return i;
            }
        }

        return -1;
    }
}
