// Example host of the cipher manager library, doing the host program's part on the stand-in OSE layer:
// creates the manager, registers a listener, publishes the TLS service stand-in, subscribes, prints the
// enabled ciphers, changes them at the service and prints what the listener received.
package se.elnolia.cello.ipom.tls;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import se.elnolia.security.cipher.CipherMgr;
import se.elnolia.security.cipher.CipherMgrFactory;

public final class CipherHost {

    private static final int CORBA_CLIENT_ID = 2;

    private CipherHost() {
    }

    public static void main(String[] args) throws InterruptedException {
        String enabled = args.length > 0 ? args[0] : "TLS_AES_128_GCM_SHA256:TLS_AES_256_GCM_SHA384";
        String changed = args.length > 1 ? args[1] : "TLS_AES_256_GCM_SHA384";
        CipherMgr cipherMgr = CipherMgrFactory.createCipherMgr();
        BlockingQueue<String> notified = new ArrayBlockingQueue<>(10);
        cipherMgr.registerSubscriber(notified::offer);
        CsucjiTlsService service = new CsucjiTlsService(CORBA_CLIENT_ID, enabled);
        service.publish();
        cipherMgr.sendIpomCsucjiTlsSubscribeReq(
                "TLS_AES_128_GCM_SHA256:TLS_AES_256_GCM_SHA384:TLS_CHACHA20_POLY1305_SHA256");
        System.out.println("Enabled ciphers: " + cipherMgr.getEnabledCiphers());
        service.setEnabledCiphers(CORBA_CLIENT_ID, changed);
        System.out.println("Listener received: " + notified.poll(5, TimeUnit.SECONDS));
        service.withdraw();
    }
}
