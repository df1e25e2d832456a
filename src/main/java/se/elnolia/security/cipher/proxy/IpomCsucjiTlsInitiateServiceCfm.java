/*
 * Confirm to an initiate request, carrying the server's preferred protocol version and a result
 * code, each read as an unsigned 32-bit value.
 */
package se.elnolia.security.cipher.proxy;

import enea.ose.io.SignalInputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.cello.support.debug.MessageLog;

public class IpomCsucjiTlsInitiateServiceCfm extends UnlinkedSignal {
  
  private int preferredPV = 0;
  
  /**
   * Result code, which CipherProxy treats as success only when it equals 0.
   */
  private int result = 0;
  
  /**
   * Fields are read in wire order. After an IOException, any field not yet read keeps its default
   * of 0.
   */
  protected void initReceive() {
    SignalInputStream sis = getSignalInputStream();
    try {
      preferredPV = (int)sis.readU32();
      result = (int)sis.readU32();
    } catch (IOException ioe) {
      MessageLog.info(getClass(), "IOException : " + ioe);
    } 
  }
  
  protected void initSend() {}
  
  protected int getPreferredPV() {
    return preferredPV;
  }
  
  protected int getResult() {
    return result;
  }
  
  public IpomCsucjiTlsInitiateServiceCfm() {
    super(IpomCsucjiTlsSigNo.IPOM_CSUCJI_TLS_INITIATE_SERVICE_CFM);
  }
}
