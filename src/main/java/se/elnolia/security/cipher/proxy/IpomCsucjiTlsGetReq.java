/*
 * Outgoing get request whose body is only the client id, written as an unsigned 32-bit value when
 * the signal is prepared for sending.
 */
package se.elnolia.security.cipher.proxy;

import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.cello.support.debug.MessageLog;

public class IpomCsucjiTlsGetReq extends UnlinkedSignal {
  
  private int clientId = 0;
  
  /**
   * The id is only stored here and is written later by initSend.
   */
  public IpomCsucjiTlsGetReq(int clientId) {
    super(IpomCsucjiTlsSigNo.IPOM_CSUCJI_TLS_GET_REQ);
    this.clientId = clientId;
  }
  
  protected void initSend() {
    SignalOutputStream sos = getSignalOutputStream();
    try {
      // The write failure is logged, and the signal object is left as is.
      sos.writeU32(clientId);
      sos.flush();
    } catch (IOException ioe) {
      MessageLog.info(getClass(), "IOException : " + ioe);
    } 
  }
  
  protected void initReceive() {}
  
  protected int getClientId() {
    return clientId;
  }
}
