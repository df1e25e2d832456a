/*
 * Declares an empty package-private class with no members.
 */
package se.elnolia.cello.swe.model.momodel;

class CvMoModelImplClosure {}
