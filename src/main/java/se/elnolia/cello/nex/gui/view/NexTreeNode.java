/*
 * Forms the base for tree nodes that wrap a ViewElementI as their user object, with subclasses
 * supplying the long name, attribute values and a properties container. Children live in a Vector,
 * and leaf status follows allowsChildren, which refreshHasChildren rereads from the view element.
 * Called on the Swing event thread, the refresh methods start a new thread that calls the same
 * method again; there the event-thread check fails and the view element is queried. Flags record
 * whether all or only some children are fetched, and the path, description and table attributes
 * are cached on first use.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.Container;
import java.util.Collection;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import se.elnolia.cello.nex.gui.OwnerFrameI;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public abstract class NexTreeNode extends DefaultMutableTreeNode implements Comparable<NexTreeNode> {
	private static final long serialVersionUID = 9015537541950491539L;
	
	protected OwnerFrameI ownerFrame;
	/**
	 * Volatile, so a value written on one thread is seen by reads on another.
	 */
	private volatile boolean childrenFetched = false;
	/**
	 * Filled by the first getPath call and never cleared, so later re-parenting does not change
	 * the returned path.
	 */
	private NexTreeNode[] path_array = null;
	private String shortName, prefix;
	
	private String description = null;
	private boolean partiallyExpanded = false;
	
	   private   Collection<String> tableAttributes = null;
    
	/**
	 * constructPrefix reads the view element, so it must run after super stores it as userObject;
	 * the short name is read once here.
	 */
	public NexTreeNode(ViewElementI aViewElementI, boolean childrenAllowed, OwnerFrameI anOwner){
		super(aViewElementI);
		this.allowsChildren = childrenAllowed;
		this.shortName = getViewElement().getName();
		constructPrefix();
		this.children = new Vector<>();
		ownerFrame = anOwner;
    }  
	 
	/**
	 * Leaves the user object, children, name, prefix and owner unset, so most methods need them
	 * assigned first.
	 */
	public NexTreeNode() {}
	
	public String getToolTip() {
		// The partial-expansion notice takes priority over the long name.
		if( partiallyExpanded ) {
			return "<html><pre> Only partially expanded. <br> To see all MOs below: <br> collapse and expand again, or <br> use Expand Below. </pre></html>";
		}
		return getLongName();
	}
	 
	public abstract Container getPropertiesContainer();
		
	public abstract Object getValueAt(String attributeName);
	  
	public boolean isFolder(){
		return false;
	}
	
	 /*   (non-Javadoc)
	 * @see javax.swing.tree.TreeNode#isLeaf()
	 */
	@Override
	public boolean isLeaf() {
		  
		 // Uses allowsChildren rather than the child count, so a node allowed children but with
		 // none fetched still counts as not a leaf.
		 return !this.allowsChildren;
	}

	@Override
	public int getChildCount() {
		// Counts only children added to the Vector so far.
		return children.size();
	}

	@Override
	public NexTreeNode getChildAt(int index) {
		return (NexTreeNode) children.elementAt(index);
	}

	public void refresh(final String[] attributes) {
		// Example: on the event thread this only starts a thread and returns; that thread calls
		// refresh again, finds it is not the event thread, and refreshes the children flag before
		// the attributes.
		if(SwingUtilities.isEventDispatchThread()) {
			Runnable runner = new Runnable() {
				@Override
				public void run() {
					refresh(attributes);
				}
			};
			new Thread(runner).start();
		}
		
		else {
			refreshHasChildren();
			getViewElement().refreshAttributes(attributes);
		}
	}

	public void refreshAttributes(final String[] attributes) {
		if(SwingUtilities.isEventDispatchThread()) {
			Runnable runner = new Runnable() {
				@Override
				public void run() {
					refreshAttributes(attributes);
				}
			};
			new Thread(runner).start();
		}
		
		else {
			getViewElement().refreshAttributes(attributes);
		}
	}

	public void refreshHasChildren() {
		if(SwingUtilities.isEventDispatchThread()) {
			Runnable runner = new Runnable() {
				@Override
				public void run() {
					refreshHasChildren();
				}
			};
			new Thread(runner).start();
		}
		
		else {
			// No tree event is fired when allowsChildren changes.
			this.allowsChildren = getViewElement().refreshHasChildren();
		}
	}

	@Override
	public int compareTo(NexTreeNode o) {
		// Orders by the short name alone, ignoring the prefix; String.compareTo is case-sensitive.
		return getName().compareTo(o.getName());
	}
	
	public void setPartiallyExpanded( boolean b) {
		partiallyExpanded = b;		
	}
	
	public boolean isPartiallyExpanded() {
		return partiallyExpanded;
	}
	
	/**
	 * A full fetch clears the partial flag, so the tooltip shows the long name again.
	 */
	public void allChildrenFetched() {
		partiallyExpanded = false;
		childrenFetched = true;
	}
	
	public boolean hasFetchedChildren() {
		 return childrenFetched;
	}
	
	public void setChildrenFetched(boolean fetched) {
		childrenFetched = fetched;
	}

	public String  getDescription(){
		// Cached only when non-null; a null result is fetched again on the next call.
		if(null == description){
			description = getViewElement().getDescription();
		}
		return description;
	}
	
	public abstract String getLongName();
	
	public String getName(){
		return shortName;
	}
	
	public ViewElementI  getViewElement(){
		return (ViewElementI) userObject;
	}
		
	public String toString(){
		String aName = getName();
		// Needs ownerFrame set; the type prefix is added only when the owner frame asks for it.
		if (ownerFrame.showTreeNodePrefix()) {
			return prefix + aName;
		} else {
			return aName;
		}
	}	 
	
	  /**
	   * Each call returns a new array, so callers cannot alter the cached one.
	   */
	  public TreeNode[] getPath() {
		  TreeNode[] retArr;
		  if (path_array == null) {
				Vector<NexTreeNode> path = new Vector<NexTreeNode>();
				path =  getPathToTop(path);
				path_array = new NexTreeNode[path.size()];
				retArr = new NexTreeNode[path.size()];
				path.copyInto(path_array);
				path.copyInto(retArr);
		  }
	        else {
	            retArr = new NexTreeNode[path_array.length];
	            System.arraycopy(path_array, 0, retArr, 0, path_array.length);
	        }
			return retArr;
	    }	  
	  public boolean isRootNode() {
		  return false;
	  }
	  
	  public  Collection<String> getTableAttributes(){
		    	if(null == tableAttributes){
		    		tableAttributes = getViewElement().getDefinedTableAttributes();	    		
		    	}
		    	return tableAttributes;
		    }
		    	    
	/**
	 * Recurses to the root before appending, giving root-first order: for root R, child A,
	 * grandchild B, B's call yields [R, A, B].
	 */
	private Vector<NexTreeNode> getPathToTop(Vector<NexTreeNode>  path) {
		if (this.parent != null) {
			((NexTreeNode)this.parent).getPathToTop(path).addElement(this);
		}
		else {
				path.addElement(this);
		}
		return path;
	}
	
	/**
	 * CHILD and CONTAINMENT share one prefix, and REFERENCE includes the referencing attribute's
	 * name.
	 */
	private void constructPrefix() {
		ViewElementI.ViewElementType type = getViewElement().getType();
		if(type.equals(ViewElementI.ViewElementType.CHILD)) {
			prefix  = "(Child) ";
		}
		else if(type.equals(ViewElementI.ViewElementType.CONTAINMENT)) {
			prefix  =  "(Child) ";
		}
		else if(type.equals(ViewElementI.ViewElementType.PARENT)) {
			prefix  =  "(Parent) ";
		}
		else if(type.equals(ViewElementI.ViewElementType.REFERENCE)) {
			prefix  =  "(Ref. "+ getViewElement().getReferencingAttribute() + ") ";
		}
		else if(type.equals(ViewElementI.ViewElementType.MO)) {
			prefix  =  "";
		}
		else if(type.equals(ViewElementI.ViewElementType.FOLDER)) {
			prefix  =  "";
		}
	}
}
