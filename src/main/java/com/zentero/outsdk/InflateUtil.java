/*
 * Inflates one complete zlib stream held in a byte array, collecting the output in 4 KB steps
 * until the inflater reports the end of the stream. The Inflater's native memory is released in
 * finally on every path.
 */
package com.zentero.outsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** zlib inflate of server data. */
public final class InflateUtil {
    public static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // A step that produced nothing while more input or a preset dictionary is needed
                // means the stream can never finish; without this check the loop would spin
                // forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated zlib data");
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
