/*
 * Declares an empty package-private class with no members.
 */
package se.elnolia.cello.em.fm.alarmlist.view.impl;

class AlarmListViewClosure {
}
