package se.elnolia.cello.nex;

/**
 * An interface definition for the class Messenger. An Implementation should
 * present user messages in a suitable way in an UI.
 */
public interface MessengerI {
    
    /**
     * @param message
     *            the message to be presented.
     * @param details
     *            details of the message.
     * @param important
     *            is the message is important, not used in messages
     *            presentation.
     */
    public void setMessage(String message, String details, boolean important);
    
    /**
     * Same as the first form, but an exception is given in place of the details text.
     */
    public void setMessage(String message, Exception detailedeException, 
                           boolean important);

    /**
     * Takes both a details text and an exception.
     */
    public void setMessage(String message, String details, 
                           Exception detailedeException, boolean important);
    
    public void setStatusMessage(String statusMessage);
}
