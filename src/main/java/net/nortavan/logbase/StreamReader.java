/*
 * Reads an InputStream to its end and decodes the bytes as text in the given charset.
 */
package net.nortavan.logbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

final class StreamReader {
    /**
     * The size of each chunk that readBytes reads, 1024 bytes by default.
     */
    public static int bufferSize = 1024;

    static String readString(InputStream stream, String charset) throws IOException {
        // Charset.forName throws for a charset name that is unknown or not allowed, before any
        // bytes are read. The stream is not closed here.
        Charset cs = Charset.forName(charset);
        return new String(readBytes(stream, bufferSize), cs);
    }

    private static byte[] readBytes(InputStream stream, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            int bytesRead = stream.read(buffer);
            // read returns -1 only at the end of the stream, so the loop keeps adding chunks until
            // the whole body is buffered.
            if (bytesRead < 0) {
                break;
            } else {
                baos.write(buffer, 0, bytesRead);
            }
        }
        return baos.toByteArray();
    }
}
