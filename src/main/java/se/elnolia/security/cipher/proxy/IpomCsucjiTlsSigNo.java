package se.elnolia.security.cipher.proxy;

/**
 * Signal numbers used by the Ipom Csucji TLS server.
 *
 */
public interface IpomCsucjiTlsSigNo {

    // The first signal number
    //
    int IPOM_CSUCJI_TLS_SIG_START = 0x18C44;

    // The InitateService request signal
    //
    int IPOM_CSUCJI_TLS_INITATE_SERVICE_REQ = IPOM_CSUCJI_TLS_SIG_START;

    // The InitiateService confirm signal
    //
    int IPOM_CSUCJI_TLS_INITIATE_SERVICE_CFM = IPOM_CSUCJI_TLS_SIG_START + 1;

    // The TerminateService request signal
    //
    int IPOM_CSUCJI_TLS_TERMINATE_SERVICE_REQ = IPOM_CSUCJI_TLS_SIG_START + 2;

    // The TerminateService confirm signal
    //
    int IPOM_CSUCJI_TLS_TERMINATE_SERVICE_CFM = IPOM_CSUCJI_TLS_SIG_START + 3;

    // The Subscribe request signal
    //
    int IPOM_CSUCJI_TLS_SUBSCRIBE_REQ = IPOM_CSUCJI_TLS_SIG_START + 4;
    
    // The CHD Indication signal
    //
    int IPOM_CSUCJI_TLS_CHD_IND = IPOM_CSUCJI_TLS_SIG_START + 5;
    
    // The Notify Subscribe request signal
    //
    int IPOM_CSUCJI_TLS_NOTIFY_SUBSCRIBE_REQ = IPOM_CSUCJI_TLS_SIG_START + 6;
    
    // The Get request signal
    //    
    int IPOM_CSUCJI_TLS_GET_REQ = IPOM_CSUCJI_TLS_SIG_START + 8;
    
    // The Get confirm signal
    //
    int IPOM_CSUCJI_TLS_GET_CFM = IPOM_CSUCJI_TLS_SIG_START + 9;
    
    
}
