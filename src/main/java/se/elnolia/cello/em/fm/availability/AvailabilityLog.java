/*
 * Availability Log tool class; it inherits all of its behavior from AbstractTool.
 */
package se.elnolia.cello.em.fm.availability;

import se.elnolia.cello.em.fm.common.AbstractTool;

public class AvailabilityLog extends AbstractTool {

}
