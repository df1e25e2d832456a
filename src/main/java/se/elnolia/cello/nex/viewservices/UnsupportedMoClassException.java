/*
 * Defines a checked exception with only the default constructor, so it carries no message.
 */
package se.elnolia.cello.nex.viewservices;

public class UnsupportedMoClassException extends Exception {
	private static final long serialVersionUID = 1L;
}
