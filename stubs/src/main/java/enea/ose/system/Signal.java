// Stand-in for Enea OSE's Signal: a signal number and a body, written before it is sent and read when received.
package enea.ose.system;

public abstract class Signal implements InSignal {

    private final int sigNo;
    private byte[] body = new byte[0];

    protected Signal(int sigNo) {
        this.sigNo = sigNo;
    }

    @Override
    public int getSigNo() {
        return sigNo;
    }

    protected byte[] getBody() {
        return body;
    }

    /** Writes the payload of the signal before it is sent. */
    protected void initSend() {
    }

    /** Reads the payload of a received signal. */
    protected void initReceive() {
    }

    /** The body to send: what {@link #initSend()} writes. */
    public byte[] encode() {
        initSend();
        return body;
    }

    /** A received signal of the given class, made with its no-arg constructor, read from the body. */
    public static <T extends Signal> T decode(Class<T> type, byte[] body) {
        try {
            T signal = type.getDeclaredConstructor().newInstance();
            ((Signal) signal).body = body;
            signal.initReceive();
            return signal;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create a signal of " + type, e);
        }
    }
}
