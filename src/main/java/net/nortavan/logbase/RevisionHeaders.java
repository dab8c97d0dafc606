/*
 * Adds a fixed X-LogBase-Revision request header to a given HTTP connection.
 */
package net.nortavan.logbase;

import java.net.HttpURLConnection;

public final class RevisionHeaders {
    public static void addRevisionHeader(HttpURLConnection conn) {
        conn.setRequestProperty("X-LogBase-Revision", "Android 4.0.0-12-gb39dd28-dirty");
    }
}
