/*
 * Declares an empty package-private class with no members.
 */
package se.elnolia.cello.nex.toolservices;

class ToolTypeSwitchMap {

}
