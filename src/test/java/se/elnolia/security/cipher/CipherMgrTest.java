package se.elnolia.security.cipher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import se.elnolia.cello.ipom.tls.CsucjiTlsService;

/** The cipher manager on the stand-in OSE layer and TLS service; the proxy is one per JVM, so order counts. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CipherMgrTest {

    /**
     * Created afresh for every test.
     */
    private final CipherMgr cipherMgr = CipherMgrFactory.createCipherMgr();
    /**
     * Not final, because tests replace it with a new service mid-test; the second argument is the
     * cipher list the manager then reports as enabled.
     */
    private CsucjiTlsService service = new CsucjiTlsService(2, "AES128:AES256");

    /**
     * Withdrawing after each test makes the next test's publish find no service running.
     */
    @AfterEach
    void withdrawService() {
        service.withdraw();
    }

    @Test
    @Order(1)
    void subscribeBeforeTheServiceIsUpIsNotSent() throws Exception {
        // A request made before the service is up is not sent: the log later holds no Subscribe,
        // and the service keeps no ciphers for 2.
        cipherMgr.sendIpomCsucjiTlsSubscribeReq("AES128");
        assertEquals("", cipherMgr.getEnabledCiphers());
        service.publish();
        awaitReceived(service, "InitiateService(2)", "NotifySubscribe(2)");
        // The enabled ciphers come from the service's list, not from the requested "AES128".
        assertEquals("AES128:AES256", cipherMgr.getEnabledCiphers());
        assertNull(service.getSupportedCiphers(2));
    }

    @Test
    @Order(2)
    void publishedServiceIsInitiatedAndSubscribedAgainWhenPublishedAgain() throws Exception {
        service.publish();
        cipherMgr.sendIpomCsucjiTlsSubscribeReq("AES128:CHACHA");
        awaitReceived(service, "InitiateService(2)", "NotifySubscribe(2)", "Subscribe(2, AES128:CHACHA)");

        service.publish();
        // Publishing again ends the session with TerminateService, then initiates again and
        // resends the same subscription.
        awaitReceived(service, "InitiateService(2)", "NotifySubscribe(2)", "Subscribe(2, AES128:CHACHA)",
                "TerminateService(2)", "InitiateService(2)", "NotifySubscribe(2)", "Subscribe(2, AES128:CHACHA)");

        service.withdraw();
        service = new CsucjiTlsService(2, "AES256");
        service.publish();
        // A new service gets the earlier subscription without any new request from this test.
        awaitReceived(service, "InitiateService(2)", "NotifySubscribe(2)", "Subscribe(2, AES128:CHACHA)");
    }

    @Test
    @Order(3)
    void enabledCiphersAndTheirChangesForThisClientReachEveryListener() throws Exception {
        LinkedBlockingQueue<String> first = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<String> second = new LinkedBlockingQueue<>();
        cipherMgr.registerSubscriber(first::add);
        cipherMgr.registerSubscriber(second::add);
        service.publish();
        cipherMgr.sendIpomCsucjiTlsSubscribeReq("AES128:AES256:CHACHA");
        assertEquals("AES128:AES256", cipherMgr.getEnabledCiphers());

        service.setEnabledCiphers(2, "CHACHA");
        // Each registered listener receives the change for client 2.
        assertEquals("CHACHA", first.poll(5, TimeUnit.SECONDS));
        assertEquals("CHACHA", second.poll(5, TimeUnit.SECONDS));

        // The change for 3 is not delivered: the next value both listeners take is AES256.
        service.setEnabledCiphers(3, "NULL");
        service.setEnabledCiphers(2, "AES256");
        assertEquals("AES256", first.poll(5, TimeUnit.SECONDS));
        assertEquals("AES256", second.poll(5, TimeUnit.SECONDS));
        assertEquals("AES256", cipherMgr.getEnabledCiphers());
    }

    @Test
    @Order(4)
    void refusedOrUnansweredInitiateIsTriedAgain() throws Exception {
        // One refused initiate is followed by a second InitiateService before the subscription is
        // sent.
        service.refuseInitiates(1);
        service.publish();
        awaitReceived(service, "InitiateService(2)", "InitiateService(2)", "NotifySubscribe(2)",
                "Subscribe(2, AES128:CHACHA)");
        assertEquals("AES128:AES256", cipherMgr.getEnabledCiphers());

        service.withdraw();
        service = new CsucjiTlsService(2, "AES256");
        // An initiate that gets no answer is also sent again, within the 20 s that awaitReceived
        // allows.
        service.ignoreInitiates(1);
        service.publish();
        awaitReceived(service, "InitiateService(2)", "InitiateService(2)", "NotifySubscribe(2)",
                "Subscribe(2, AES128:CHACHA)");
    }

    @Test
    @Order(5)
    void withdrawnServiceGivesNoCiphers() {
        service.publish();
        assertEquals("AES128:AES256", cipherMgr.getEnabledCiphers());
        service.withdraw();
        // Withdrawing the service empties the enabled ciphers.
        assertEquals("", cipherMgr.getEnabledCiphers());
    }

    private static void awaitReceived(CsucjiTlsService service, String... expected) throws InterruptedException {
        // Waits until the count is reached or 20 s pass, then compares the whole list, so a wrong,
        // missing or extra message seen by then fails.
        long end = System.currentTimeMillis() + 20000;
        while (service.getReceived().size() < expected.length && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(List.of(expected), service.getReceived());
    }
}
