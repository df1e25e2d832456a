// Stand-in for NEAL's Event: a node event (the sample node sends none to FM subscribers).
package se.elnolia.cello.neal.fm;

public class Event {
}
