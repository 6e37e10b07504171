/*
 * Sends a GET request to a URL with an optional query string and fixed headers, buffers the whole
 * response in memory, then turns the buffered body back into UTF-8 text with the steps below. Any
 * failure along the way, whether connecting, reading or decoding, yields an empty string.
 */
package com.caltavia.publics.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * XOR with the same single byte both masks and unmasks, so each decoded byte is XORed exactly
     * once.
     */
    private static final int xorKey = 0x66;


    public static String getJson(String url, String param1, String param2) {
        HttpURLConnection connection = null;
        try {
            String finalUrl = url;
            // Only param1 becomes the query string, joined with "?", so it must already be in
            // key=value form.
            if (param1.length() > 0) {
                finalUrl += "?" + param1;
            }

            URL urls = new URL(finalUrl);
            connection = (HttpURLConnection) urls.openConnection();

            connection.setRequestMethod("GET");
            connection.addRequestProperty("Accept", "application/json");

            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Mobile Safari/537.36");

            connection.addRequestProperty("Am-Timezone", "Asia/Shanghai");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.connect();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            InputStream inputStream = connection.getInputStream();
            int len = -1;
            int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            // Reads in 1024-byte chunks until read reports the end of the stream with -1.
            while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                outStream.write(buffer, 0, len);
            }

            // Response body is Base64 of XOR-masked bytes
            byte[] outs = Base64.decode(outStream.toByteArray(), Base64.DEFAULT);
            for(int i=0;i<outs.length;i++) {
                outs[i] = (byte) (outs[i] ^ xorKey);
            }
            inputStream.close();
            return new String(outs, "utf-8");
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after an exception, and the finally block has already disconnected.
        return "";
    }
}
