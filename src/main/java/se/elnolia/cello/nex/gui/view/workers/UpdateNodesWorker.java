/*
 * Refreshes a given set of attributes on a collection of tree nodes of the model. It reports
 * progress and stops early once cancelled. It then runs an optional callback with the cancellation
 * state, passing it first any exception the work threw.
 */
package se.elnolia.cello.nex.gui.view.workers;

import java.util.Collection;
import java.util.concurrent.CancellationException;

import se.elnolia.cello.nex.NexLog;
import se.elnolia.cello.nex.gui.view.MoTreeTableModel;
import se.elnolia.cello.nex.gui.view.NexTreeNode;

public class UpdateNodesWorker extends ModelWorker<Void, Object> {

	private Collection <NexTreeNode> nodes;
	private ModelCallback<Void> callback;
	private Collection<String> attributes;
	public UpdateNodesWorker(MoTreeTableModel model, Collection<NexTreeNode> nodes, 
			Collection<String> attributes, ModelCallback<Void> callback) {
		super(model);
		this.nodes = nodes;
		this.callback = callback;
		this.attributes = attributes;
	}

	/*
	 * (non-Javadoc)
	 * @see se.elnolia.cello.nex.gui.view.workers.ModelWorker#doWork()
	 */
	@Override
	protected Void doWork() throws Exception {
		int refreshed = 0;
		String[] attrs = attributes.toArray(new String[0]);
		for (NexTreeNode node : nodes) {
			// Progress is reported before each node is refreshed, so four nodes give 0, 25, 50 and
			// 75.
			updateProgress(((int) ((float)refreshed++/nodes.size() * 100)));
			if (isCancelled())
				break;
			node.refreshAttributes(attrs);
		}
		return null;		}

	@Override
	protected void done() {
		try {
			get();
		}
		catch(CancellationException c) {}
		catch (Exception e) {
			NexLog.logger().warning("Exception caught in UpdateNodesWorker.done() \n"
					+ NexLog.stackToString(e));
			if (callback != null) {
				callback.setException(e);
			}
		}
		if (callback != null) {
			callback.run(null, isCancelled());
		}
	}

	
	public String toString() {
		return "Refreshing attributes of " + nodes.size()+" nodes.";
	}
	
}
