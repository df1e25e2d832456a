/*
 * Callback through which a manager passes on a changed enabled-cipher string.
 */
package se.elnolia.security.cipher;

public interface CipherListener {
  
  public abstract void notifyCipherChanged(String enabledCiphers);
}
