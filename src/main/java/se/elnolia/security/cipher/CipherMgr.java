/*
 * Contract for cipher-change listeners, broadcasting a change, querying enabled ciphers and
 * subscribing with supported ciphers.
 */
package se.elnolia.security.cipher;

public interface CipherMgr {
  
  public abstract void registerSubscriber(CipherListener listener);
  
  public abstract void notifyCipherChanged(String enabledCiphers);
  
  public abstract String getEnabledCiphers();
  
  public abstract void sendIpomCsucjiTlsSubscribeReq(String supportedCiphers);
}
