// Stand-in for Enea OSE's SignalOutputStream: writes a signal body, U32 big-endian, strings ISO-8859-1 with a NUL.
package enea.ose.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SignalOutputStream extends DataOutputStream {

    public SignalOutputStream(OutputStream out) {
        super(out);
    }

    public void writeU32(long value) throws IOException {
        writeInt((int) value);
    }

    public void writeString(String value) throws IOException {
        write(value.getBytes(StandardCharsets.ISO_8859_1));
        write(0);
    }
}
