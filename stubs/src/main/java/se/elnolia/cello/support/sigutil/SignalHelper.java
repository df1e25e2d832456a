// Stand-in for the node's sigutil SignalHelper: send, send with sender, and send-and-receive with a timeout
// between in-process OSE processes (SignalPort).
package se.elnolia.cello.support.sigutil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import enea.ose.system.AttachSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

public final class SignalHelper {

    private static final OseProcess NO_SENDER = new OseProcess(0);

    private SignalHelper() {
    }

    public static void send(OseProcess to, Signal signal) {
        sendWithSender(to, NO_SENDER, signal);
    }

    public static void sendWithSender(OseProcess to, OseProcess sender, Signal signal) {
        send(to, signal.getSigNo(), signal.encode(), sender);
    }

    /** Sends a signal number and body as they are; false when the receiver is gone. */
    public static boolean send(OseProcess to, int sigNo, byte[] body, OseProcess sender) {
        return SignalPort.deliver(to, sigNo, body, sender);
    }

    /**
     * Sends the signal and waits for a reply of the given class: the reply, an AttachSignal when the receiver is
     * gone, or null when no reply came in time.
     */
    public static <T extends Signal> Signal sendAndReceiveAttachedClean(OseProcess to, Signal signal,
            Class<T> replyClass, long timeoutMillis) {
        if (to == null) {
            throw new NullPointerException("no receiver");
        }
        BlockingQueue<Signal> replies = new ArrayBlockingQueue<>(1);
        SignalPort caller = new SignalPort();
        caller.addSignalObserver(reply -> replies.offer((Signal) reply), replyClass);
        try {
            if (!send(to, signal.getSigNo(), signal.encode(), caller.getOseProcess())) {
                return new AttachSignal();
            }
            return replies.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            caller.kill();
        }
    }
}
