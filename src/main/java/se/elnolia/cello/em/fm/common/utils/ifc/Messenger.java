package se.elnolia.cello.em.fm.common.utils.ifc;

/**
 * Shows messages to the user.
 */
public interface Messenger {

    public void setMessage(String mainMessage, String specificMessage, boolean severe);

    public void setMessage(String mainMessage, Exception exception, boolean severe);

    public void setMessage(String mainMessage, String specific, Exception exception, boolean severe);
}
