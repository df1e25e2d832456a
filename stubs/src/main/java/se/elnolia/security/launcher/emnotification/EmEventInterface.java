// Stand-in for the Element Manager launcher's EmEventInterface: a notification sent between tools.
package se.elnolia.security.launcher.emnotification;

import java.io.Serializable;

public interface EmEventInterface extends Serializable {

    String getType();

    long getSequenceNumber();

    long getTimestamp();

    String getMessage();

    Object getUserData();
}
