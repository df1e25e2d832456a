/*
 * Static factory that builds a controller for the given model, always as a CvSweControllerImpl.
 */
package se.elnolia.cello.swe.controller;

import se.elnolia.cello.swe.model.CvSweModel;

public abstract class CvSweControllerFactory {

	public static CvSweController createCvSweController(CvSweModel cModel){
		return new CvSweControllerImpl(cModel);
	}
	
}
