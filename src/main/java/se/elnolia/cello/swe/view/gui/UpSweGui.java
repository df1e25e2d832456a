/*
 * Builds the UP tab in the same way as CvSweGui: an UpTablePanel of the MO model's upgrade
 * packages in the center and, in the south, a single button labelled with the configured tool name
 * for the key "UPCREATE". reInitialize refreshes the model, logging any failure, and rebuilds the
 * table through CvSweGui.runOnEdt. Row selection reuses CvSweGui.selectRow, so the given name is
 * matched against the first column.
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

import se.elnolia.cello.swe.SweLog;
import se.elnolia.cello.swe.controller.UpSweController;
import se.elnolia.cello.swe.model.UpSweModel;
import se.elnolia.cello.swe.view.UpSweView;

/**
 * The UP tab: the table of the node's upgrade packages, with the Create UP button.
 */
public class UpSweGui implements UpSweView {

	private UpSweController myController;

	private UpSweModel myModel;

	private final JPanel myPanel = new JPanel(new BorderLayout());

	private UpTablePanel myTablePanel;

	public UpSweGui(UpSweController aController, UpSweModel aModel) {
		myController = aController;
		myModel = aModel;
		myPanel.setName("UpSweGui");
	}

	public void setModel(UpSweModel aModel) {
		myModel = aModel;
	}

	public void setController(UpSweController aController) {
		myController = aController;
	}

	public void initialize() {
		showTable();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton createUp = new JButton(myModel.getConfiguration().getToolName("UPCREATE"));
		createUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The action is made at each click, so it gets the table shown at that moment,
				// even after a rebuild.
				new UpHyperToolAction(myTablePanel.getTable(), myModel.getToolServices()).actionPerformed(e);
			}
		});
		buttons.add(createUp);
		myPanel.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Reads the upgrade packages again and shows their table afresh.
	 */
	public void reInitialize() {
		try {
			// A failed refresh is only logged, and the table is still rebuilt from the model as it
			// then stands.
			myModel.getMoModel().refreshModels();
		} catch (Exception e) {
			SweLog.logger().log(Level.WARNING, "The upgrade packages could not be read again", e);
		}
		CvSweGui.runOnEdt(new Runnable() {
			public void run() {
				showTable();
			}
		});
	}

	private void showTable() {
		// The old panel is removed first, so the center holds one table only.
		if (null != myTablePanel) {
			myPanel.remove(myTablePanel);
		}
		myTablePanel = new UpTablePanel(myModel.getMoModel().getTableData(), myModel.getMoModel().getTableHeader(),
				myModel, myModel.getToolServices().getPreferenceService());
		myTablePanel.setColumnSizes();
		myPanel.add(myTablePanel, BorderLayout.CENTER);
		myPanel.revalidate();
		myPanel.repaint();
	}

	public void showUI(boolean bringToFront) {
		myPanel.setVisible(true);
	}

	public void nodeConnectionLost() {
		// Needs showTable to have run, as myTablePanel is null until then.
		myTablePanel.getTable().setEnabled(false);
	}

	public void nodeConnectionRestored() {
		reInitialize();
	}

	public void exit() {
		myPanel.removeAll();
	}

	public JComponent getComponent() {
		return myPanel;
	}

	/**
	 * Selects the row of the upgrade package with the id.
	 */
	public void selectRowWithItem(final String upName) {
		CvSweGui.runOnEdt(new Runnable() {
			public void run() {
				// Selects each row whose first column equals upName, leaving the last match
				// selected.
				CvSweGui.selectRow(myTablePanel.getTable(), upName);
			}
		});
	}
}
