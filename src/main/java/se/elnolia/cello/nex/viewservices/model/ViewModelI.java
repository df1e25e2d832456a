/*
 * Declares what a view model supplies: top MO classes and element data, attribute and embedded
 * class names, expand level, description, sub-relations per element and its XML text.
 */
package se.elnolia.cello.nex.viewservices.model;

import java.util.Collection;

public interface ViewModelI {	
	
	public Collection<String> getTopMoClasses();

	public ViewElementDataI getTopViewElementData();
	
	public Collection<String> getAttributeNames();
	
	public String getDescription();
	
	public int getExpandLevel();
	
	public Collection<String> getEmbeddedClassNames();
	
	public Collection<Relation> getSubRelations(ViewElementDataI viewElementData);
	
	public String getXmlModelString() throws Exception;
}
