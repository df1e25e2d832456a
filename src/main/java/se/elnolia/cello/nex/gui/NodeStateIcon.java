package se.elnolia.cello.nex.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.accessibility.AccessibleContext;
import javax.swing.ImageIcon;

/**
 * An icon in the status bar that shows a state of the node, with its tooltip. The image may be missing.
 */
public class NodeStateIcon extends IconDecorator {

	private static final long serialVersionUID = 1L;

	public NodeStateIcon(ImageIcon icon, String tooltip) {
		super(icon, tooltip);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (icon != null) {
			icon.paintIcon(c, g, x, y);
		}
	}

	public int getIconWidth() {
		return icon == null ? 0 : icon.getIconWidth();
	}

	public int getIconHeight() {
		return icon == null ? 0 : icon.getIconHeight();
	}

	public AccessibleContext getAccessibleContext() {
		return icon instanceof ImageIcon ? ((ImageIcon) icon).getAccessibleContext() : null;
	}
}
