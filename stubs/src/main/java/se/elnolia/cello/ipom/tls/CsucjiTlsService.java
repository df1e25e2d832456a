// Stand-in for the node's IPOM CSUCJI TLS service: an OSE process that answers the nine CSUCJI TLS signals from
// the enabled-cipher list it keeps for each client id, and sends the change indication to every process that
// subscribed for notifications when a list is changed.
package se.elnolia.cello.ipom.tls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.OseProcess;
import se.elnolia.cello.support.sigutil.OseNameServer;
import se.elnolia.cello.support.sigutil.SignalHelper;
import se.elnolia.cello.support.sigutil.SignalPort;

public class CsucjiTlsService extends SignalPort {

    public static final String SERVICE_NAME = "IPOM_CSUCJI_TLS_SERVICE_NAME";

    private static final int SIG_START = 0x18C44;
    private static final int INITIATE_SERVICE_REQ = SIG_START;
    private static final int TERMINATE_SERVICE_REQ = SIG_START + 2;
    private static final int SUBSCRIBE_REQ = SIG_START + 4;
    private static final int CHD_IND = SIG_START + 5;
    private static final int NOTIFY_SUBSCRIBE_REQ = SIG_START + 6;
    private static final int GET_REQ = SIG_START + 8;
    private static final int PREFERRED_PV = 1;
    private static final int RESULT_OK = 0;
    private static final int RESULT_INVALID_PV = 1;

    private final Map<Integer, String> enabledCiphers = new ConcurrentHashMap<>();
    private final Map<Integer, String> supportedCiphers = new ConcurrentHashMap<>();
    private final List<OseProcess> notifyTargets = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile int initiatesToRefuse;
    private volatile int initiatesToIgnore;

    /** The service with the enabled ciphers of one client id. */
    public CsucjiTlsService(int clientId, String ciphers) {
        enabledCiphers.put(clientId, ciphers);
    }

    public void publish() {
        OseNameServer.publish(SERVICE_NAME, getOseProcess());
    }

    public void withdraw() {
        OseNameServer.withdraw(SERVICE_NAME);
        kill();
    }

    /** The next initiate requests are answered with an invalid protocol version. */
    public void refuseInitiates(int count) {
        initiatesToRefuse = count;
    }

    /** The next initiate requests get no answer. */
    public void ignoreInitiates(int count) {
        initiatesToIgnore = count;
    }

    /** The supported ciphers that a client id subscribed with, or null. */
    public String getSupportedCiphers(int clientId) {
        return supportedCiphers.get(clientId);
    }

    /** The requests received so far, each as "name(arguments)". */
    public List<String> getReceived() {
        return received;
    }

    /** Changes the enabled ciphers of a client id and indicates it to the processes that subscribed. */
    public void setEnabledCiphers(int clientId, String ciphers) {
        enabledCiphers.put(clientId, ciphers);
        for (OseProcess target : notifyTargets) {
            SignalHelper.send(target, CHD_IND, body(clientId, ciphers), getOseProcess());
        }
    }

    @Override
    protected void received(int sigNo, byte[] body, OseProcess sender) {
        try (SignalInputStream in = new SignalInputStream(new ByteArrayInputStream(body))) {
            switch (sigNo) {
            case INITIATE_SERVICE_REQ: {
                long pv = in.readU32();
                in.readU32();
                in.readU32();
                int clientId = (int) in.readU32();
                received.add("InitiateService(" + clientId + ")");
                if (initiatesToIgnore > 0) {
                    initiatesToIgnore--;
                    break;
                }
                int result = initiatesToRefuse > 0 || pv != PREFERRED_PV ? RESULT_INVALID_PV : RESULT_OK;
                if (initiatesToRefuse > 0) {
                    initiatesToRefuse--;
                }
                reply(sender, INITIATE_SERVICE_REQ + 1, body(PREFERRED_PV, result));
                break;
            }
            case TERMINATE_SERVICE_REQ: {
                int clientId = (int) in.readU32();
                received.add("TerminateService(" + clientId + ")");
                supportedCiphers.remove(clientId);
                reply(sender, TERMINATE_SERVICE_REQ + 1, new byte[0]);
                break;
            }
            case SUBSCRIBE_REQ: {
                int clientId = (int) in.readU32();
                String ciphers = in.readString();
                received.add("Subscribe(" + clientId + ", " + ciphers + ")");
                supportedCiphers.put(clientId, ciphers);
                break;
            }
            case NOTIFY_SUBSCRIBE_REQ: {
                int clientId = (int) in.readU32();
                received.add("NotifySubscribe(" + clientId + ")");
                if (!notifyTargets.contains(sender)) {
                    notifyTargets.add(sender);
                }
                break;
            }
            case GET_REQ: {
                int clientId = (int) in.readU32();
                received.add("Get(" + clientId + ")");
                reply(sender, GET_REQ + 1, body(clientId, enabledCiphers.getOrDefault(clientId, "")));
                break;
            }
            default:
                received.add("unknown signal " + sigNo);
            }
        } catch (IOException e) {
            received.add("bad signal " + sigNo + ": " + e);
        }
    }

    private void reply(OseProcess to, int sigNo, byte[] body) {
        SignalHelper.send(to, sigNo, body, getOseProcess());
    }

    private static byte[] body(int value, int second) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (SignalOutputStream out = new SignalOutputStream(bytes)) {
            out.writeU32(value);
            out.writeU32(second);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] body(int clientId, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (SignalOutputStream out = new SignalOutputStream(bytes)) {
            out.writeU32(clientId);
            out.writeString(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
