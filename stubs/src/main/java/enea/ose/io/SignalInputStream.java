// Stand-in for Enea OSE's SignalInputStream: reads a signal body as SignalOutputStream writes it.
package enea.ose.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SignalInputStream extends DataInputStream {

    public SignalInputStream(InputStream in) {
        super(in);
    }

    public long readU32() throws IOException {
        return readInt() & 0xFFFFFFFFL;
    }

    public String readString() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = read(); b != 0; b = read()) {
            if (b < 0) {
                throw new EOFException("string without its NUL");
            }
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
