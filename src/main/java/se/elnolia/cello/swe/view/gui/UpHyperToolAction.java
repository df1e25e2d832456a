/*
 * Starts the external tool whose name is the text of the clicked menu item or button. The tool
 * name selects both the configuration file and whether an LDN is passed: for any tool other than
 * the configured UP-create tool, the selected row's upgradePackageId becomes the "LDNs" property.
 * An icon path is added if configured, and any failure to start the tool is shown to the user in a
 * dialog rather than thrown.
 */
package se.elnolia.cello.swe.view.gui;

import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.swe.SweLog;
import se.elnolia.cello.swe.service.SweToolServices;

/**
 * This is the ActionListener bound to the menuitems in the popup menu.
 * 
 */
public class UpHyperToolAction extends AbstractAction {
	private static final String UPGRADE_PACKAGE_ID = "upgradePackageId";

	private static final long serialVersionUID = -2962196404759815846L;

	private SweToolServices myToolServices = null;

	private JTable myUpTable = null;

	public UpHyperToolAction(JTable aUpTable, SweToolServices aToolServices) {
		super();

		myToolServices = aToolServices;
		myUpTable = aUpTable;
	}

	public void actionPerformed(ActionEvent e) {
		String toolName = null;
		if (e.getSource() instanceof JMenuItem) {
			JMenuItem item = (JMenuItem) e.getSource();
			toolName = item.getText();
		} else if (e.getSource() instanceof JButton) {
			// Action button clicked
			JButton item = (JButton) e.getSource();
			toolName = item.getText();
		} else {
			// Only menu items and buttons carry a tool name, so other event sources are ignored.
			return;
		}

		/*
		 * Pass the ldn for a special tool.
		 */
		Properties props = myToolServices.getConfiguration()
				.getSupersedingProperties();
		String upCreateToolName = myToolServices.getConfiguration()
				.getToolName("UPCREATE");
		if (toolName.equals(upCreateToolName)) {
			SweLog.logger()
					.log(Level.INFO,
							"UpHyperToolAction: Create UP with no LDNs parameter");
		} else {
			int rowN = myUpTable.getSelectedRow();

			int colN = getUpgradePackageIdColumn();

			// With no row selected or no upgradePackageId column, no LDN is added and the tool
			// still starts.
			if (rowN != -1 && colN != -1) {

				String sw = "ManagedElement=1,SwManagement=1,UpgradePackage=";

				String aUpLdn = (String) myUpTable.getValueAt(rowN, colN);

				// A null cell yields no LDN; a cell "X1" becomes
				// "ManagedElement=1,SwManagement=1,UpgradePackage=X1".
				aUpLdn = aUpLdn == null ? null : sw + aUpLdn;

				if (aUpLdn != null) {
					props.setProperty("LDNs", aUpLdn);
				}

				SweLog.logger().log(Level.INFO, " aUpLdn: " + aUpLdn);
			}

		}

		String iconPath = myToolServices.getConfiguration()
				.getIconToPassOn();
		if (null != iconPath) {
			props.setProperty("TOOL_ICON", iconPath);
		}

		String configFileName = myToolServices.getConfiguration()
				.getConfigurationFile(toolName);

		SweLog.logger().log(Level.INFO,
				"UpHyperToolAction: configFileName: " + configFileName);

		try {
			myToolServices.startHyperTool(configFileName, props);
		} catch (Exception ex) {
			MessageDialogFactory
					.createMessageDialog(
							"It was not possible to start " + toolName, ex,
							false, null).setVisible(true);
		}
	}

	/**
	 * Method to find the upgradePackageId Column
	 */
	private int getUpgradePackageIdColumn() {
		int i;
		String colName = null;
		TableColumnModel colModel = myUpTable.getTableHeader().getColumnModel();
		// Returns the first column whose name matches, as an index usable with getValueAt; -1
		// means there is no such column.
		for (i = 0; i < colModel.getColumnCount(); i++) {
			colName = myUpTable.getColumnName(i);
			if (colName.equals(UPGRADE_PACKAGE_ID)) {
				return i;
			}
		}
		return -1;
	}
}
