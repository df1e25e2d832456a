/*
 * Empty package-private class with no members or behaviour.
 */
package se.elnolia.cello.em.fm.eventlog.view.impl;

class EventLogViewClosure {}
