/*
 * Copies the stream into memory in 4 KB reads until end of stream, closes it, then decodes the
 * bytes as UTF-8 text.
 */
package com.zentero.outsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a whole stream as UTF-8 text. */
public final class StreamUtil {
    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
