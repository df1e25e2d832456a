// Stand-in for Enea OSE's UnlinkedSignal: a signal whose payload the subclass writes and reads through streams.
package enea.ose.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

public abstract class UnlinkedSignal extends Signal {

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    protected UnlinkedSignal(int sigNo) {
        super(sigNo);
    }

    protected SignalOutputStream getSignalOutputStream() {
        return new SignalOutputStream(written);
    }

    protected SignalInputStream getSignalInputStream() {
        return new SignalInputStream(new ByteArrayInputStream(getBody()));
    }

    @Override
    public byte[] encode() {
        written.reset();
        initSend();
        return written.toByteArray();
    }
}
