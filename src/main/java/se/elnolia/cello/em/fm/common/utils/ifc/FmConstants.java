package se.elnolia.cello.em.fm.common.utils.ifc;

import java.util.Calendar;

/**
 * Constants shared by the FM tools.
 */
public interface FmConstants {

    String COPYRIGHT_YEAR = "2008-" + Calendar.getInstance().get(Calendar.YEAR);
}
