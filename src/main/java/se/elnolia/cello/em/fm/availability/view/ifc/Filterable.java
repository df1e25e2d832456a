/*
 * Lets a row decide whether it passes the given Filterator's criteria.
 */
package se.elnolia.cello.em.fm.availability.view.ifc;

import se.elnolia.cello.em.fm.availability.view.impl.Filterator;

public interface Filterable {
    public boolean matches(Filterator filter);
}
