/*
 * Static factory that passes the LDN, tool services and configuration straight to a new
 * CvSweModelImpl.
 */
package se.elnolia.cello.swe.model;

import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.SweToolServices;

public abstract class CvSweModelFactory {

	public static CvSweModel createCvSweModel(String aLDN, SweToolServices ts, Configuration cs){
		return new CvSweModelImpl(aLDN, ts, cs);
	}
	
}
