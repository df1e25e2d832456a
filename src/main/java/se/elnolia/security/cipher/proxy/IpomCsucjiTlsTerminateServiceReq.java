/*
 * Outgoing terminate-service request signal carrying only a client id; the constructor sets the
 * terminate-service signal number and stores the id, and initSend serialises it as the sole
 * payload when the signal is sent.
 */
package se.elnolia.security.cipher.proxy;

import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * TLS Terminate Service implementation
 * 
 * 
 */
public class IpomCsucjiTlsTerminateServiceReq extends UnlinkedSignal {
    private int clientId = 0;
    
    public IpomCsucjiTlsTerminateServiceReq(int clientId) {
        super(IpomCsucjiTlsSigNo.IPOM_CSUCJI_TLS_TERMINATE_SERVICE_REQ); 
        this.clientId = clientId;

    }
    
    protected void initSend() {
        SignalOutputStream o = getSignalOutputStream();
        
        try {
            o.writeU32(this.clientId);
            o.flush();
        } catch (IOException e) {
            // An IOException while writing is logged at info level and not rethrown to the sender.
            MessageLog.info(getClass(), "IOException : " + e);
        }
    }

    protected void initReceive() {
    }

    /**
     * @return the clientId
     */
    protected int getClientId() {
        return clientId;
    }
}
