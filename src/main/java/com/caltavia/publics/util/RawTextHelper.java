/*
 * Reads a stream to its end as UTF-8 text and closes it, even when reading fails.
 */
package com.caltavia.publics.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawTextHelper {
    public static String getString(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Decoding after all bytes are collected keeps multibyte characters that were split
            // across reads intact.
            return out.toString("UTF-8");
        }
    }
}
