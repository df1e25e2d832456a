/*
 * Static factory that builds a controller for the given model, always as an UpSweControllerImpl.
 */
package se.elnolia.cello.swe.controller;

import se.elnolia.cello.swe.model.UpSweModel;

public abstract class UpSweControllerFactory {

	public static UpSweController createUpSweController(UpSweModel uModel){
		return new UpSweControllerImpl(uModel);
	}
	
}
