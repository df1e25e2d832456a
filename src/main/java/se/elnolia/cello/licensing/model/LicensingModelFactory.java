/*
 * Builds the table model for one license type by creating a LicensingTableModel, which loads its
 * rows during construction.
 */
package se.elnolia.cello.licensing.model;

import javax.swing.table.TableModel;

import se.elnolia.cello.emt.nodeservices.NodeServices;

public class LicensingModelFactory {
	public static TableModel createModel(NodeServices nodeServices, LicenseType modelType) {
		return new LicensingTableModel(nodeServices, modelType);
	}
}
