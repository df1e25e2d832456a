/*
 * Confirm to a get request, decoded as an unsigned 32-bit client id followed by the enabled-cipher
 * string; it is receive-only.
 */
package se.elnolia.security.cipher.proxy;

import enea.ose.io.SignalInputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.cello.support.debug.MessageLog;

public class IpomCsucjiTlsGetCfm extends UnlinkedSignal {
  
  private int clientId = 0;
  
  private String enabledCiphers = "";
  
  protected void initReceive() {
    SignalInputStream sis = getSignalInputStream();
    try {
      // The unsigned value is cast to int, so a value above Integer.MAX_VALUE becomes negative.
      // After a read failure, the defaults remain.
      clientId = (int)sis.readU32();
      enabledCiphers = sis.readString();
    } catch (IOException ioe) {
      MessageLog.info(getClass(), "IOException : " + ioe);
    } 
  }
  
  protected void initSend() {}
  
  protected int getClientId() {
    return clientId;
  }
  
  protected String getEnabledCiphers() {
    return enabledCiphers;
  }
  
  public IpomCsucjiTlsGetCfm() {
    super(IpomCsucjiTlsSigNo.IPOM_CSUCJI_TLS_GET_CFM);
  }
}
