/*
 * Static factory that passes the LDN, tool services and configuration straight to a new
 * UpSweModelImpl.
 */
package se.elnolia.cello.swe.model;

import se.elnolia.cello.swe.service.Configuration;
import se.elnolia.cello.swe.service.SweToolServices;

public abstract class UpSweModelFactory {

	public static UpSweModel createUpSweModel(String aLDN, SweToolServices ts, Configuration cs){
		return new UpSweModelImpl(aLDN, ts, cs);
	}
	
}
