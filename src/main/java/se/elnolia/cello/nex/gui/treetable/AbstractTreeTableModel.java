package se.elnolia.cello.nex.gui.treetable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A tree model whose nodes also have column values: the tree is column 0, the other columns are read only.
 */
public abstract class AbstractTreeTableModel extends DefaultTreeModel implements TreeTableModel {

	private static final long serialVersionUID = 1L;

	public AbstractTreeTableModel(TreeNode root) {
		super(root);
	}

	public Class<?> getColumnClass(int column) {
		return column == 0 ? TreeTableModel.class : Object.class;
	}

	/**
	 * Only the tree column is editable, so that clicks reach the tree.
	 */
	public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == TreeTableModel.class;
	}

	public void setValueAt(Object value, Object node, int column) {
	}
}
