/*
 * Mutable holder for one state key's MO class, tooltip, display condition, icon and icon jar file,
 * which ParameterHandler fills from the properties named in STATE_KEYS.
 */
package se.elnolia.cello.nex;

public class StateMoParams {

	/**
	 * Every field starts as an empty string, but ParameterHandler passes each property lookup
	 * straight to the setters, so a missing key leaves null instead.
	 */
	private String moClass = "";
	
	private String toolTip = "";
	
	private String displayCondition = "";
	
	private String icon = "";
	
	private String iconJarFile = "";

	public String getMoClass() {
		return moClass;
	}

	public void setMoClass(String moClass) {
		this.moClass = moClass;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public String getDisplayCondition() {
		return displayCondition;
	}

	public void setDisplayCondition(String displayCondition) {
		this.displayCondition = displayCondition;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconJarFile() {
		return iconJarFile;
	}

	public void setIconJarFile(String iconJarFile) {
		this.iconJarFile = iconJarFile;
	}
}
