/*
 * Provides a tree-table model whose rows are NexTreeNode objects and whose columns come from a
 * list of names that can change. Column 0 shows the node's short name. Every other column asks the
 * node for the attribute whose name matches the column name. Slow tree operations (expanding,
 * refreshing, updating values) are wrapped in ModelWorker objects and queued on one executor
 * through runWorker, and results reach the caller through the given ModelCallback. Searching by
 * long name walks the already built tree from the root, and destroy shuts the executor down.
 */
package se.elnolia.cello.nex.gui.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.treetable.AbstractTreeTableModel;
import se.elnolia.cello.nex.gui.treetable.TreeTableModel;
import se.elnolia.cello.nex.gui.view.workers.BatchUpdateWorker;
import se.elnolia.cello.nex.gui.view.workers.ExpandRecursivelyWorker;
import se.elnolia.cello.nex.gui.view.workers.ExpandSingleWorker;
import se.elnolia.cello.nex.gui.view.workers.ModelCallback;
import se.elnolia.cello.nex.gui.view.workers.ModelWorker;
import se.elnolia.cello.nex.gui.view.workers.PartiallyExpandToLDNWorker;
import se.elnolia.cello.nex.gui.view.workers.RefreshAllWorker;
import se.elnolia.cello.nex.gui.view.workers.RefreshNodeWorker;
import se.elnolia.cello.nex.gui.view.workers.UpdateNodesWorker;

public class MoTreeTableModel extends AbstractTreeTableModel implements TreeModel {
	private static final long serialVersionUID = 3868852158278431626L;
	
	/**
	 * Column names double as attribute names for every column after the first, so their order sets
	 * what each index shows.
	 */
	private ArrayList<String> columnNames = new ArrayList<String>();
	private NexTreeNodeFactoryI nodeFactory = null;
	/**
	 * With a single thread, queued workers run one after another in submission order;
	 * setWorkerExecutor replaces it without shutting the old one down.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);

	public MoTreeTableModel(NexTreeNode root, Collection<String> columnNames, NexTreeNodeFactoryI nodeFactory) {
		super(root);
		this.nodeFactory = nodeFactory;
		// Copies the names, so later changes to the caller's collection do not affect the model.
		this.columnNames.addAll(columnNames);
	}
	
	public int getColumnCount() {
		return columnNames.size();
	}

	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	/**
	 * Returns the value to be displayed for node,
	 * column.
	 */
	public Object getValueAt(Object node, int column) {
		Object value;

		// Column -1, an index past the last column, or a null node yields an empty string instead
		// of a lookup.
		if( -1 == column || column >= columnNames.size() || null == node){
			return "";
		}
		if (column == 0){
			value = ((NexTreeNode) node).getName();
		}
		else {
			// Example: with columns ["Name", "state"], column 1 asks the node for "state"; what
			// comes back for an unknown name is up to the node subclass.
			String columnName = getColumnName(column);
			value = ((NexTreeNode) node).getValueAt(columnName);			
		}
		
		return value;
	}
	
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 0:
			return TreeTableModel.class;
		default:
			return String.class;
		}
	}
	
	/**
	 * Appends at the end, so existing indices keep their meaning; a duplicate name is kept, and
	 * getColumnIndex and removeColumn then act on its first occurrence only.
	 */
	public void addColumn(String name) {
		this.columnNames.add(name);
	}
	
	public NexTreeNodeFactoryI getNodeFactory(){
		return nodeFactory;
	}
	
	public int getColumnIndex(String columnName) {
		return columnNames.indexOf(columnName);
	}
	
	public boolean containsColumn(String columnName) {
		return columnNames.contains(columnName);
	}

	public void setWorkerExecutor(ExecutorService e) {
		executor = e;
	}


	/**
	 * Returns as soon as the worker is queued, not when it finishes; the outcome arrives through
	 * the callback.
	 */
	public ModelWorker<?, ?> asynchronousExpandNode(NexTreeNode node, ModelCallback<Void> modelCallback) {
		return runWorker(new ExpandSingleWorker(this, node,modelCallback));
	}


	/**
	 * Integer.MAX_VALUE as the level is the same worker as asynchronousExpandToLevel with no
	 * practical depth limit.
	 */
	public ModelWorker<?, ?> asynchronousExpandRecursively(NexTreeNode node,  ModelCallback<Collection<TreePath>> callback) {
		//- small hack to expand all children and their children, even if some are not expanded yet.
		return runWorker(new ExpandRecursivelyWorker(this, node, Integer.MAX_VALUE, callback));
	}


	public ModelWorker<?, ?> asynchronousExpandToLevel(NexTreeNode node, int level, ModelCallback<Collection<TreePath>> callback) {
		return runWorker(new ExpandRecursivelyWorker(this, node, level, callback));
	}

	public ModelWorker<?, ?> asynchronousUpdateNodes(Collection<NexTreeNode> nodes, Collection<String> columns, ModelCallback<Void> modelCallback) {
		return runWorker(new UpdateNodesWorker(this, nodes, columns, modelCallback));
	}

	public ModelWorker<?, ?> asynchronousBatchUpdate(Collection<NexTreeNode> nodes, Collection<String> columns, NodeServices nodeServices, ModelCallback<Boolean> callback) {
		return runWorker(new BatchUpdateWorker(this, nodeServices, nodes, columns, callback));
	}
	
	public ModelWorker<?, ?> asynchronousRefreshNode(NexTreeNode node, ModelCallback<NexTreeNode> callBack) {
		return runWorker(new RefreshNodeWorker(this, node, callBack));
	}

	public ModelWorker<?, ?> asynchronousRefreshAll( Enumeration<TreePath> expandedPaths, ModelCallback<Collection<TreePath>> callback) {
		return runWorker(new RefreshAllWorker(this, expandedPaths, callback));
	}


	public ModelWorker<?, ?> asynchronousPartiallyExpandToLDNs(
			Collection<String> ldns, ModelCallback<Collection<NexTreeNode>> callback) {
		 // The search always starts from the root node.
		 return runWorker(new PartiallyExpandToLDNWorker(this,ldns,(NexTreeNode)getRoot(), callback));		
	}

	private ModelWorker<?, ?> runWorker(ModelWorker<?, ?> worker) {
		// The worker's toString is logged at FINE before it is handed to the executor.
		NexLog.logger().fine("Enqueuing worker: " + worker.toString());
		executor.execute(worker);
		return worker;
	}


	/**
	 * Returns null when no node in the current tree has this long name; only children already
	 * added to nodes are searched.
	 */
	public NexTreeNode findNode(String anLdn ) {
		NexTreeNode top =  (NexTreeNode) getRoot();
		return findNode(anLdn,top);
	}	


	public String[] getColumnNames() {
		// A zero-length array makes toArray allocate a new one, so callers get a copy they can
		// change freely.
		return  columnNames.toArray(new String[]{} ) ;
	}

	/**
	 * Pre-order depth-first search: a node is checked before its children, and children in order,
	 * so with duplicate long names the first match in that order is returned.
	 */
	private NexTreeNode findNode(String ldn,NexTreeNode parent) {
		NexLog.logger().log(Level.FINEST,"findNode parent: " + parent.getName());
		if (parent.getLongName().equals(ldn)) {
			NexLog.logger().log(Level.FINEST,"findNode FOUND returning: " + parent.getName());
			return parent;
		}
		Enumeration<?> enumm = parent.children();
		while (enumm.hasMoreElements()) {
			NexTreeNode node = findNode(ldn,(NexTreeNode)enumm.nextElement());
			if (null != node) {
				NexLog.logger().log(Level.FINEST,"findNode has FOUND the Node!");
				return node;
			}		
		}
		return null;
	}

	/**
	 * Stops the executor from taking new workers; workers already queued still run.
	 */
	public void destroy() {
		executor.shutdown();
	}

	/**
	 * Removes only the first matching name; an absent name changes nothing.
	 */
	public void removeColumn(String columnName) {
		columnNames.remove(columnName);
	}
}
