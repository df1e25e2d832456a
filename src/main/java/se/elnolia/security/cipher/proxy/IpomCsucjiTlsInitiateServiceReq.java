package se.elnolia.security.cipher.proxy;

import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * Initate TLS service request signal class
 */
public class IpomCsucjiTlsInitiateServiceReq extends UnlinkedSignal {
  
//First wanted protection variable
private int pvFirstWanted;

//Second wanted protection variable
private int pvSecondWanted;

//Third wanted protection variable
private int pvThirdWanted;

//Client ID
private int clientId;

/*
 * (non-Javadoc)
 * 
 * @see enea.ose.system.UnlinkedSignal#initReceive()
 */
protected void initReceive() {
}

/*
 * (non-Javadoc)
 * 
 * @see enea.ose.system.UnlinkedSignal#initSend()
 */
protected void initSend() {
      SignalOutputStream o = getSignalOutputStream();
      
  // The payload has no field tags, so this write order is the wire layout; reordering these calls
  // changes which value the peer reads in each position.
  try {
      o.writeU32(pvFirstWanted);
      o.writeU32(pvSecondWanted);
      o.writeU32(pvThirdWanted);
      o.writeU32(clientId);
      
      o.flush();
  } catch (IOException e) {
      // An IOException is only logged, so initSend returns normally even if the payload was not
      // fully written.
      MessageLog.info(getClass(), "IOException : " + e);
  }
}

/**
 * Constructor of the class
 * 
 * @param pvFirstWanted
 *          First wanted protection variable
 * @param pvSecondWanted
 *          Second wanted protection variable
 * @param pvThirdWanted
 *          Third wanted protection variable
 * @param clientId
 *          Client ID
 */
public IpomCsucjiTlsInitiateServiceReq(int pvFirstWanted, int pvSecondWanted, int pvThirdWanted, int clientId) {
  // The signal number tells the receiver how to read the four words that follow.
  super(IpomCsucjiTlsSigNo.IPOM_CSUCJI_TLS_INITATE_SERVICE_REQ);

  this.pvFirstWanted = pvFirstWanted;
  this.pvSecondWanted = pvSecondWanted;
  this.pvThirdWanted = pvThirdWanted;
  this.clientId = clientId;
}

}
