/*
 * Builds the CV tab as one panel: showTable puts a CvTablePanel, made from the MO model's table
 * data and header, in the center, and initialize adds a right-aligned row of buttons in the south,
 * one for each tool name the tool services give. reInitialize refreshes the MO model and rebuilds
 * the table on the Swing event thread. A lost connection disables the table, and a restored one
 * runs reInitialize. The static helpers runOnEdt and selectRow are also used by UpSweGui.
 */
package se.elnolia.cello.swe.view.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import se.elnolia.cello.swe.SweLog;
import se.elnolia.cello.swe.controller.CvSweController;
import se.elnolia.cello.swe.model.CvSweModel;
import se.elnolia.cello.swe.view.CvSweView;

/**
 * The CV tab: the table of the node's stored configuration versions, with a button for each configured CV tool.
 */
public class CvSweGui implements CvSweView {

	private CvSweController myController;

	private CvSweModel myModel;

	private final JPanel myPanel = new JPanel(new BorderLayout());

	private CvTablePanel myTablePanel;

	public CvSweGui(CvSweController aController, CvSweModel aModel) {
		myController = aController;
		myModel = aModel;
		myPanel.setName("CvSweGui");
	}

	public void setModel(CvSweModel aModel) {
		myModel = aModel;
	}

	public void setController(CvSweController aController) {
		myController = aController;
	}

	public void initialize() {
		showTable();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (String toolName : myModel.getToolServices().getCvHyperToolNames()) {
			JButton button = new JButton(toolName);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The action is made at each click, so it reads myTablePanel then and works on
					// the table of the latest showTable, not the one that existed when the button
					// was made.
					new CvHyperToolAction(myModel.getLDN(), myTablePanel.getTable(), myModel.getToolServices())
							.actionPerformed(e);
				}
			});
			buttons.add(button);
		}
		myPanel.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Reads the CV MO again and shows its table afresh.
	 */
	public void reInitialize() {
		// A failed refresh is only logged, and the table is still rebuilt from whatever the MO
		// model then holds.
		try {
			myModel.getMoModel().refreshModels();
		} catch (Exception e) {
			SweLog.logger().log(Level.WARNING, "The CV MO could not be read again", e);
		}
		runOnEdt(new Runnable() {
			public void run() {
				showTable();
			}
		});
	}

	private void showTable() {
		// Removing the old panel before adding the new one keeps a single table in the center;
		// revalidate and repaint then make the swap visible.
		if (null != myTablePanel) {
			myPanel.remove(myTablePanel);
		}
		myTablePanel = new CvTablePanel(myModel.getMoModel().getTableData(), myModel.getMoModel().getTableHeader(),
				myModel, myModel.getToolServices().getPreferenceService());
		myTablePanel.init();
		myTablePanel.setColumnSizes();
		myPanel.add(myTablePanel, BorderLayout.CENTER);
		myPanel.revalidate();
		myPanel.repaint();
	}

	public void showUI(boolean bringToFront) {
		myPanel.setVisible(true);
	}

	public void nodeConnectionLost() {
		// Needs showTable to have run first, since myTablePanel is only set there.
		myTablePanel.getTable().setEnabled(false);
	}

	public void nodeConnectionRestored() {
		reInitialize();
	}

	public JComponent getComponent() {
		return myPanel;
	}

	public void exit() {
		// Removes the table and the buttons alike, so initialize must run again to show them.
		myPanel.removeAll();
	}

	/**
	 * Selects the row of the CV with the name.
	 */
	public void selectRowWithItem(final String rowToSelect) {
		runOnEdt(new Runnable() {
			public void run() {
				selectRow(myTablePanel.getTable(), rowToSelect);
			}
		});
	}

	static void selectRow(JTable table, String firstColumnValue) {
		// Each row whose first column, as text, equals the name is selected in turn;
		// setRowSelectionInterval replaces the selection, so with two matches only the last stays
		// selected, and with none the selection is left as it was.
		for (int row = 0; row < table.getRowCount(); row++) {
			if (String.valueOf(table.getValueAt(row, 0)).equals(firstColumnValue)) {
				table.setRowSelectionInterval(row, row);
			}
		}
	}

	static void runOnEdt(Runnable runnable) {
		// Runs at once on the event dispatch thread, otherwise queues it, so callers on other
		// threads may return before the table changes.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
}
