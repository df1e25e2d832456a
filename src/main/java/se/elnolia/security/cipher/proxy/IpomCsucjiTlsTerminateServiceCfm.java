package se.elnolia.security.cipher.proxy;

import enea.ose.system.EmptySignal;

/**
 * Terminate TLS service confirm signal class
 */
public class IpomCsucjiTlsTerminateServiceCfm extends EmptySignal {

	/**
	 * The signal number is the only thing that identifies this confirm.
	 */
	public IpomCsucjiTlsTerminateServiceCfm() {
		super(IpomCsucjiTlsSigNo.IPOM_CSUCJI_TLS_TERMINATE_SERVICE_CFM);
	}
	
}
