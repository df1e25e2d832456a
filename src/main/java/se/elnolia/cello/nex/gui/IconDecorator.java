package se.elnolia.cello.nex.gui;

import java.io.Serializable;

import javax.accessibility.Accessible;
import javax.swing.Icon;

/**
 * Decorator for an Icon that allows a tooltip for a label.
 */
abstract class IconDecorator implements Icon, Serializable, Accessible {
	private static final long serialVersionUID = 1L;
	/**
     * The icon held by this IconDecorator.
     */
    protected Icon icon;

    /**
     * Holds whatever was passed in. Only the one-argument constructor supplies a default.
     */
    private String tooltip;

    /**
     * Creates a decorator around the given icon.
     *
     * @param icon The icon to wrap.
     */
    public IconDecorator( Icon icon )
    {
    this.icon = icon;
    // Empty rather than null, so a decorator made without a tooltip returns an empty string.
    this.tooltip = "";
    }
    
    /**
     * Creates a decorator around the given icon and supplies an optional
     * tooltip for the icon.
     *
     * @param icon the icon to wrap.
     * @param tooltip tooltip for the icon.
     */
    
    public IconDecorator( Icon icon, String tooltip)
    {
    this.icon = icon;
    this.tooltip = tooltip;
    }

    public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

}
