/*
 * Fetches URLs over HttpURLConnection. get returns the raw body bytes and throws on any failure.
 * getJson decodes those bytes as UTF-8 JSON and turns every failure into null, which the callers'
 * onPostExecute then hit as an exception.
 */
package com.welvoza.iiyh.core;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonHandler {
    /** GETs url and returns its body as a JSONObject, or null when the request or the parse fails. */
    public static JSONObject getJson(String url) {
        try {
            return new JSONObject(new String(get(url), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Throws on a bad URL, connection failure or error status; callers catch it.
     */
    static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws for an HTTP error status, so error bodies never reach the caller.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            // Runs even when reading throws, so the connection is always released.
            conn.disconnect();
        }
    }
}
