/*
 * Client side of a signal-based TLS cipher service located through the OSE name server. It
 * negotiates a session when the service name appears, keeps the enabled-cipher subscription,
 * answers synchronous queries and forwards change indications to one CipherMgr. The name-server
 * callbacks serviceAdded and serviceRemoved drive init. init looks up the server process, sends an
 * initiate request and waits for its confirm, then sends a notify subscription and resends any
 * earlier cipher subscription. The static flags initiated, subscribed and getDone record how far
 * this handshake has gone. The process handle op is shared by every send method.
 */
package se.elnolia.security.cipher.proxy;

import enea.ose.system.AttachSignal;
import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.support.sigutil.OseNameServer;
import se.elnolia.cello.support.sigutil.PortManager;
import se.elnolia.cello.support.sigutil.SignalHelper;
import se.elnolia.cello.support.sigutil.SignalObserver;
import se.elnolia.cello.support.sigutil.SignalPort;
import se.elnolia.cello.support.sigutil.SubscriptionObserver;
import se.elnolia.security.cipher.CipherMgr;

public class CipherProxy
  implements SubscriptionObserver, SignalObserver {
  
  /**
   * Client id carried in every request and compared with the id in confirms and indications.
   */
  static final int CORBA_ID = 2;
  
  private static CipherProxy instance = null;
  
  private CipherMgr myCipherMgr = null;
  
  private SignalPort signalPort = PortManager.instance();
  
  /**
   * Handle of the server process from the last lookup. It is null before init runs or after
   * serviceRemoved clears it, and every send method addresses it.
   */
  private static OseProcess op = null;
  
  private static boolean initiated = false;
  
  /**
   * Raised only around the resubscribe inside init, so sendIpomCsucjiTlsSubscribeReq accepts the
   * request while initiated is still false.
   */
  private static boolean allowedSubscribe = false;
  
  private static boolean subscribed = false;
  
  /**
   * Set after a get request completes, whatever its outcome, and not cleared anywhere in this
   * class; until then, indications are dropped.
   */
  private static boolean getDone = false;
  
  /**
   * Cipher list from the most recent accepted subscribe request, kept so init can resubscribe in a
   * new session; empty means there is nothing to resubscribe.
   */
  private static String supportedCiphers = "";
  
  /**
   * Number of extra init attempts in retryNegotiation, each made after a 5 second sleep.
   */
  private static final int MAX_NO_OF_RETRIES = 5;
  
  private static final String SERVICE_NAME = "IPOM_CSUCJI_TLS_SERVICE_NAME";
  
  /**
   * The only signal class signalReceived acts on; the constructor registers it with the signal
   * port.
   */
  private static final Class CIPHER_CHANGE_IND = IpomCsucjiTlsChdInd.class;
  
  private static final int PV_FIRST = 1;
  
  private static final int PV_SECOND = 1;
  
  private static final int PV_THIRD = 1;
  
  private static final int IPOM_CSUCJI_TLS_OK = 0;
  
  private static final int IPOM_CSUCJI_TLS_INVALID_PV = 1;
  
  private static final int TRACEGROUP = 5;
  
  /**
   * Timeout passed to each synchronous send-and-receive call.
   */
  private static final int RECEIVE_TIMEOUT = 15000;
  
  /**
   * Name-server callback when the service name is registered. If op still equals the process now
   * found under the name, the old session is terminated first so that init starts a fresh one.
   * When init fails, retryNegotiation makes up to six more attempts: one immediately, then five
   * after 5 second sleeps. If all of them fail, subscribed is cleared and the proxy stays
   * uninitiated.
   */
  public synchronized void serviceAdded(String serverName) {
    MessageLog.trace(TRACEGROUP, getClass(), "serviceAdded: " + SERVICE_NAME);
    if (op != null && op.equals(OseNameServer.lookup(SERVICE_NAME))) {
      MessageLog.trace(TRACEGROUP, getClass(), "Old service exists and shall be terminated.");
      sendIpomCsucjiTlsTerminateServiceReq();
    }
    initiated = init();
    if (initiated) {
      MessageLog.trace(TRACEGROUP, getClass(), "init() called successfully.");
    } else {
      MessageLog.trace(TRACEGROUP, getClass(), "init() returned false, retrying.");
      initiated = retryNegotiation();
      if (!initiated) {
        MessageLog.traceError(getClass(), "Failed to initiate CSUCJI-TLS service, Cipher Configuration indications will not be received. ORB will not be restarted if Cipher Configuration changes.");
        subscribed = false;
      } 
    } 
    MessageLog.trace(TRACEGROUP, getClass(), " serviceAdded(), initiated: " + initiated + ".");
  }
  
  public synchronized void serviceRemoved(String serverName) {
    MessageLog.trace(TRACEGROUP, getClass(), " serviceRemoved: " + SERVICE_NAME);
    // A matching lookup means the name is registered again under the same process before this
    // removal was delivered, so the current session is kept.
    if (op != null && op.equals(OseNameServer.lookup(SERVICE_NAME))) {
      MessageLog.trace(TRACEGROUP, getClass(), " serviceAdded came before serviceRemoved. Do nothing!");
    } else {
      // Otherwise the handshake state is reset so the next serviceAdded starts over;
      // supportedCiphers is kept for resubscribing.
      op = null;
      initiated = false;
      subscribed = false;
      MessageLog.trace(TRACEGROUP, getClass(), " serviceRemoved(), initiated: " + initiated + ", subscribed: " + subscribed + ".");
    } 
  }
  
  /**
   * Handles asynchronous signals from the port. A change indication reaches the CipherMgr only
   * when the proxy is subscribed, a get request has completed, the client id matches and a manager
   * is registered. Every other case is only logged.
   */
  public void signalReceived(InSignal reply) {
    MessageLog.trace(TRACEGROUP, getClass(), "signalReceived: " + reply.getClass());
    // Classes are compared exactly, so a subclass of the indication type is reported as unknown.
    if (reply.getClass().equals(CIPHER_CHANGE_IND)) {
      int clientID = ((IpomCsucjiTlsChdInd)reply).getClientId();
      String enabledCiphers = ((IpomCsucjiTlsChdInd)reply).getEnabledCiphers();
      MessageLog.trace(TRACEGROUP, getClass(), " signalReceived(), initiated: " + initiated + ", subscribed: " + subscribed + ", getDone: " + getDone + ", clientID: " + clientID + ".");
      if (!subscribed) {
        MessageLog.info(getClass(), "Indication signal received in unsubscribed state!");
      } else if (!getDone) {
        MessageLog.trace(TRACEGROUP, getClass(), "Indication signal received before getReq was sent!");
      } else if (clientID != CORBA_ID) {
        MessageLog.traceError(getClass(), "Indication signal received with unexpected cliend ID = " + clientID + ". Expected client ID is " + CORBA_ID);
      } else if (myCipherMgr != null) {
        myCipherMgr.notifyCipherChanged(enabledCiphers);
      } else {
        MessageLog.info(getClass(), "Failed to notify CipherMgr about Cipher Change notifications, no subscription has been made.");
      } 
    } else {
      MessageLog.info(getClass(), "Received unknown signal: " + reply.getClass());
    } 
  }
  
  public void subscribe(CipherMgr cipherMgr) {
    myCipherMgr = cipherMgr;
  }
  
  /**
   * Lazily creates the single proxy; its constructor registers it with the signal port and the
   * name server.
   */
  public static CipherProxy instance() {
    if (instance == null)
      instance = new CipherProxy(); 
    return instance;
  }
  
  /**
   * Returns the enabled-cipher string from a synchronous get request, or an empty string if the
   * service is still not initiated after the wait.
   */
  public String getEnabledCiphers() {
    // Give the service a short moment to become initiated before giving up.
    if (!initiated) {
      // Waits on this object's monitor for at most 100 ms, checking again under the lock; an
      // interrupt just ends the wait early.
      int waitTime = 100;
      synchronized (this) {
        if (!initiated) {
          try {
            wait(waitTime);
          } catch (InterruptedException e) {}
        }
      } 
    } 
    MessageLog.trace(TRACEGROUP, getClass(), " getEnabledCiphers(), initiated: " + initiated + ", subscribed: " + subscribed + ".");
    // Reads initiated again, since serviceAdded may have set it during the wait.
    if (initiated)
      return sendIpomCsucjiTlsGetReq(); 
    MessageLog.trace(TRACEGROUP, getClass(), "getEnabledCiphers(): return value empty. CSUCJI-TLS service has not been initiated. Cipher Configuration information will not be received.");
    return "";
  }
  
  /**
   * Subscribes to change indications and to add and remove events for the service name; the name
   * server then calls serviceAdded and serviceRemoved.
   */
  private CipherProxy() {
    signalPort.addSignalObserver(this, CIPHER_CHANGE_IND);
    OseNameServer.addSubscriptionObserver(SERVICE_NAME, this);
  }
  
  /**
   * Looks up the server, sends an initiate request and, on a confirmed result, sends the notify
   * subscription. Returns false when the name is not found or initiation fails; op keeps the
   * lookup result either way.
   */
  private synchronized boolean init() {
    op = OseNameServer.lookup(SERVICE_NAME);
    MessageLog.trace(TRACEGROUP, getClass(), "In init(), op = : " + op);
    if (op == null) {
      MessageLog.trace(TRACEGROUP, getClass(), "init(), op == null");
      return false;
    } 
    boolean rspOK = sendIpomCsucjiTlsInitiateServiceReq();
    if (rspOK) {
      sendIpomCsucjiTlsNotifySubscribeReq();
      MessageLog.trace(TRACEGROUP, getClass(), " init(). subscribed: " + subscribed + ", supportedCiphers: " + supportedCiphers + ".");
      // Re-subscribe with the ciphers from an earlier subscription.
      if (!subscribed && !supportedCiphers.equals("")) {
        // initiated is still false at this point because serviceAdded assigns it from this
        // method's result, so the guard flag is raised just for this call.
        allowedSubscribe = true;
        sendIpomCsucjiTlsSubscribeReq(supportedCiphers);
        allowedSubscribe = false;
      } 
    } 
    return rspOK;
  }
  
  /**
   * Calls init up to six times and stops at the first success. An interrupt during a sleep skips
   * that attempt but still uses up one of the five retries. The lock is held throughout, so other
   * synchronized methods wait.
   */
  private synchronized boolean retryNegotiation() {
    boolean rspOK = init();
    for (int i = 0; !rspOK && i < MAX_NO_OF_RETRIES; i++) {
      try {
        Thread.sleep(5000L);
        rspOK = init();
      } catch (InterruptedException e) {}
    } 
    return rspOK;
  }
  
  /**
   * Sends the three protocol-version values and the client id, then waits for the confirm. Returns
   * true only for a confirm whose result equals IPOM_CSUCJI_TLS_OK. No reply, an AttachSignal
   * (logged as the server process having terminated) or any other signal gives false.
   */
  protected boolean sendIpomCsucjiTlsInitiateServiceReq() {
    boolean rspOK = true;
    Signal rspSig = null;
    IpomCsucjiTlsInitiateServiceReq reqSig = new IpomCsucjiTlsInitiateServiceReq(PV_FIRST, PV_SECOND, PV_THIRD, CORBA_ID);
    try {
      // A NullPointerException from the helper leaves rspSig null, which is then handled like a
      // missing reply.
      rspSig = SignalHelper.sendAndReceiveAttachedClean(op, reqSig, IpomCsucjiTlsInitiateServiceCfm.class, RECEIVE_TIMEOUT);
    } catch (NullPointerException e) {
      MessageLog.traceError(getClass(), " sendIpomCsucjiTlsInitiateServiceReq(). No response signal in 15000seconds");
    } 
    if (rspSig != null) {
      if (rspSig instanceof IpomCsucjiTlsInitiateServiceCfm) {
        MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsInitiateServiceReq() confirmed, pv = : " + ((IpomCsucjiTlsInitiateServiceCfm)rspSig).getPreferredPV());
        int preferredPV = ((IpomCsucjiTlsInitiateServiceCfm)rspSig).getPreferredPV();
        int result = ((IpomCsucjiTlsInitiateServiceCfm)rspSig).getResult();
        if (result != IPOM_CSUCJI_TLS_OK) {
          rspOK = false;
          MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsInitiateServiceReq(), received result = : " + result + " ,preferred PV = : " + preferredPV);
        } 
      } else if (rspSig instanceof AttachSignal) {
        rspOK = false;
        MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsInitiateServiceReq(), receiver process terminated: " + SERVICE_NAME);
      } else {
        MessageLog.info(getClass(), " sendIpomCsucjiTlsInitiateServiceReq(), received rspSig:  " + rspSig.getClass());
        rspOK = false;
      } 
    } else {
      rspOK = false;
    } 
    return rspOK;
  }
  
  /**
   * Ends the session on the server and waits for the confirm. Whatever the reply, initiated and
   * subscribed are cleared afterwards so the next init starts from scratch.
   */
  protected void sendIpomCsucjiTlsTerminateServiceReq() {
    Signal rspSig = null;
    IpomCsucjiTlsTerminateServiceReq reqSig = new IpomCsucjiTlsTerminateServiceReq(CORBA_ID);
    try {
      rspSig = SignalHelper.sendAndReceiveAttachedClean(op, reqSig, IpomCsucjiTlsTerminateServiceCfm.class, RECEIVE_TIMEOUT);
    } catch (NullPointerException e) {
      MessageLog.traceError(getClass(), " IpomCsucjiTlsTerminateServiceReq(). No response signal in 15000seconds");
    } 
    if (rspSig != null) {
      if (rspSig instanceof IpomCsucjiTlsTerminateServiceCfm) {
        MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsTerminateServiceReq(), received IpomCsucjiTlsTerminateServiceCfm");
      } else if (rspSig instanceof AttachSignal) {
        MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsTerminateServiceReq(), receiver process terminated: " + SERVICE_NAME);
      } else {
        MessageLog.info(getClass(), " sendIpomCsucjiTlsTerminateServiceReq(), received rspSig:  " + rspSig.getClass());
      } 
    } 
    initiated = false;
    subscribed = false;
    MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsTerminateServiceReq(), initiated: " + initiated + ", subscribed: " + subscribed + ".");
  }
  
  /**
   * Fire-and-forget request that names the signal port's process, not the calling thread's, as
   * sender.
   */
  public void sendIpomCsucjiTlsNotifySubscribeReq() {
    IpomCsucjiTlsNotifySubscribeReq reqSig = new IpomCsucjiTlsNotifySubscribeReq(CORBA_ID);
    OseProcess sender = signalPort.getOseProcess();
    SignalHelper.sendWithSender(op, sender, reqSig);
    MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsNotifySubscribeReq(), receiver: " + op + ", sender: " + sender + ".");
  }
  
  /**
   * Sends at most one subscribe request per session. It is accepted only when initiated, or during
   * init's resubscribe, and not already subscribed. The list is stored in supportedCiphers, and
   * subscribed is set without waiting for any reply.
   */
  public synchronized void sendIpomCsucjiTlsSubscribeReq(String ciphersList) {
    MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsSubscribeReq(), initiated: " + initiated + ", allowedSubscribe: " + allowedSubscribe + ", subscribed: " + subscribed + ".");
    if ((initiated || allowedSubscribe) && !subscribed) {
      supportedCiphers = ciphersList;
      IpomCsucjiTlsSubscribeReq reqSig = new IpomCsucjiTlsSubscribeReq(CORBA_ID, ciphersList);
      MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsSubscribeReq(), receiver: " + op + ".");
      SignalHelper.send(op, reqSig);
      subscribed = true;
    } else {
      MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsSubscribeReq(), not initiated or already subscribed.");
    } 
  }
  
  /**
   * Synchronously asks for the enabled ciphers. It returns the confirm's string only when the
   * client id matches; a missing reply, an AttachSignal, another signal or a wrong id all return
   * an empty string. getDone is set in every case, which lets signalReceived pass indications on.
   */
  public String sendIpomCsucjiTlsGetReq() {
    String enabledCiphers = "";
    Signal rspSig = null;
    IpomCsucjiTlsGetReq reqSig = new IpomCsucjiTlsGetReq(CORBA_ID);
    try {
      rspSig = SignalHelper.sendAndReceiveAttachedClean(op, reqSig, IpomCsucjiTlsGetCfm.class, RECEIVE_TIMEOUT);
    } catch (NullPointerException e) {
      MessageLog.info(getClass(), " No signals received in 15000 seconds. Expected IpomCsucjiTlsGetCfm.");
    } 
    if (rspSig != null) {
      if (rspSig instanceof IpomCsucjiTlsGetCfm) {
        int rspClientID = ((IpomCsucjiTlsGetCfm)rspSig).getClientId();
        MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsGetReq(), received IpomCsucjiTlsGetCfm(), clientId: " + rspClientID + ", enabledCiphers: " + ((IpomCsucjiTlsGetCfm)rspSig).getEnabledCiphers());
        if (rspClientID != CORBA_ID) {
          MessageLog.traceError(getClass(), "GetCfm signal received with unexpected cliend ID = " + rspClientID + ". Expected client ID is " + CORBA_ID);
        } else {
          enabledCiphers = ((IpomCsucjiTlsGetCfm)rspSig).getEnabledCiphers();
        } 
      } else if (rspSig instanceof AttachSignal) {
        MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsGetReq(), receiver process terminated: " + SERVICE_NAME);
      } else {
        MessageLog.info(getClass(), " sendIpomCsucjiTlsGetReq(), received rspSig:  " + rspSig.getClass());
      } 
    } else {
      MessageLog.trace(TRACEGROUP, getClass(), " NOT received expected IpomCsucjiTlsGetCfm() in 15000seconds");
    } 
    getDone = true;
    MessageLog.trace(TRACEGROUP, getClass(), " sendIpomCsucjiTlsGetReq(), getDone: " + getDone + ".");
    return enabledCiphers;
  }
}
