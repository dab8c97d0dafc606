/*
 * Sends one JSON body by HTTP POST and returns the status code together with the response body
 * decoded as UTF-8. It refuses to run on the main thread. It reads the normal input stream and
 * falls back to the error stream when that one cannot be opened. Nested finally blocks close the
 * input stream, then the output stream, then the connection.
 */
package net.nortavan.logbase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST のヘルパークラスです。
 */
final class HttpPoster {

    /*package*/ static HttpResponse postJson(final URL url,
                                             final byte[] bytes) throws IOException {
        ThreadCheck.checkNotOnMainThread();

        final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            urlConnection.setDoOutput(true);  // POST 用に出力モードに変更
            urlConnection.setUseCaches(false);  // cache を無効に変更
            urlConnection.setRequestMethod("POST");
            RevisionHeaders.addRevisionHeader(urlConnection);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The fixed length must equal the number of bytes written below, because the body is
            // streamed with exactly that length.
            urlConnection.setFixedLengthStreamingMode(bytes.length);

            final OutputStream outputStream =
                    new BufferedOutputStream(urlConnection.getOutputStream());
            try {
                outputStream.write(bytes);
                outputStream.flush();

                // The status code is read only after the whole body has been flushed.
                final int responseCode = urlConnection.getResponseCode();
                // For an error status such as 404, getInputStream throws FileNotFoundException.
                // That exception is swallowed so the body is read from the error stream instead,
                // while other IOExceptions propagate to the caller.
                try {
                    final InputStream stream =
                            new BufferedInputStream(urlConnection.getInputStream());
                    try {
                        return new HttpResponse(responseCode, StreamReader.readString(stream, "UTF-8"));
                    } finally {
                        stream.close();
                    }
                } catch (FileNotFoundException e) {
                    // open input stream failed. try error stream.
                }

                final InputStream stream =
                        new BufferedInputStream(urlConnection.getErrorStream());
                try {
                    return new HttpResponse(responseCode, StreamReader.readString(stream, "UTF-8"));
                } finally {
                    stream.close();
                }
            } finally {
                outputStream.close();
            }
        } finally {
            urlConnection.disconnect();
        }
    }

}
