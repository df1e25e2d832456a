package se.elnolia.security.cipher.proxy;

import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * TLS Subscribe request signal class
 * 
 * 
 */
public class IpomCsucjiTlsSubscribeReq extends UnlinkedSignal {
    private int clientId = 0;
    /**
     * The empty default is always replaced by the constructor argument.
     */
    private String supportedCiphers = "";

    /*
     * (non-Javadoc)
     * 
     * @see enea.ose.system.UnlinkedSignal#initSend()
     */
    protected void initSend() {
        SignalOutputStream o = getSignalOutputStream();

        try {
            o.writeU32(this.clientId);
            // The cipher string is written after the client id, so the peer has to read the id
            // first.
            o.writeString(this.supportedCiphers);
            o.flush();
        } catch (IOException e) {
            // An IOException is only logged, so a partly written payload can still leave initSend
            // without an error.
            MessageLog.info(getClass(), "IOException : " + e);
        }
    }

    /**
     * Constructor of class
     * @param clientId The client id
     * @param supportedCiphers Supported ciphers
     */
    public IpomCsucjiTlsSubscribeReq(int clientId, String supportedCiphers) {
        super(IpomCsucjiTlsSigNo.IPOM_CSUCJI_TLS_SUBSCRIBE_REQ);
        this.clientId = clientId;
        // The string is stored as given and not checked here.
        this.supportedCiphers = supportedCiphers;
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see enea.ose.system.UnlinkedSignal#initReceive()
     */
    protected void initReceive() {
    }

    /**
     * Get The client id.
     * @return The client id
     */
    protected int getClientId() {
        return clientId;
    }

    /**
     * Get The list with supported ciphers.
     * @return The list with supported ciphers
     */
    protected String getSupportedCiphers() {
        return supportedCiphers;
    }
}
