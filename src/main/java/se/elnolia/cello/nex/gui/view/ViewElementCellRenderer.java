/*
 * Renders tree nodes. Folders get the default folder icons, and other nodes get no icon. The text
 * colour comes from the constructor's colours, depending on selection. The font is italic only for
 * a partially expanded node that can have children but has not fetched them; every other node gets
 * plain.
 */
package se.elnolia.cello.nex.gui.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.logging.Level;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import se.elnolia.cello.nex.NexLog;

public class ViewElementCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = -2740551811404330292L;
	private Color sel_fg, fg;
	private Font tableFont;

	public ViewElementCellRenderer( Color selectionForegroundColor, Color foregroundColor, Font aFont)
	{
		super();
		this.sel_fg = selectionForegroundColor;
		this.fg = foregroundColor;
	        tableFont = aFont;
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean is_selected, boolean is_expanded, boolean is_leaf, int row, boolean focus) {
            NexLog.logger().log( Level.FINEST," obj= " + obj + "   getClass= " + obj.getClass());
		// The cast assumes every value in the tree is a NexTreeNode.
		NexTreeNode node = (NexTreeNode)obj;
		if( node.isFolder()) {
			// A folder that is a leaf still shows the closed-folder icon, because the leaf icon is
			// set to it.
			setLeafIcon( super.getDefaultClosedIcon());
			setClosedIcon( super.getDefaultClosedIcon());
			setOpenIcon( super.getDefaultOpenIcon());
		} else {
			setClosedIcon( null);
			setOpenIcon( null);
			setLeafIcon( null);
		}
		this.hasFocus = focus;
		setText( obj.toString());
		setEnabled( true);
		if (is_leaf) {
			setIcon( getLeafIcon() );
		} else if (is_expanded) {
			setIcon( getOpenIcon());
		} else {
			setIcon( getClosedIcon());}
		setComponentOrientation( tree.getComponentOrientation());

		selected = is_selected;

		if( is_selected){
			setOpaque( true);
			setForeground( sel_fg);
		} else {
			setOpaque( true);
			setForeground( fg);
		}
		// Fix font
		boolean hasFetchedChildren = node.hasFetchedChildren();
		boolean leaf = !node.getAllowsChildren();
		Font aFont = getFont();
		// Falls back to the constructor's font when the renderer has no font of its own.
		if( null == aFont)
		    aFont = tableFont;

		// Unfetched, non-leaf and partially expanded gives italic; unfetched and not partially
		// expanded gives plain; a fetched node or a leaf gives plain. Checking the style first
		// avoids deriving a new font when it is already right.
		if( !hasFetchedChildren && !leaf) {
			if( node.isPartiallyExpanded()) {
				if( aFont.getStyle() != Font.ITALIC)
					setFont( aFont.deriveFont( Font.ITALIC));
			} else if( aFont.getStyle() != Font.PLAIN) {
				setFont( aFont.deriveFont( Font.PLAIN));
			}
		} else { // OK to have plain font
			if( aFont.getStyle() != Font.PLAIN)
				setFont( aFont.deriveFont( Font.PLAIN));
		}
		return this;
	}

}
