/*
 * Posts a string body, as UTF-8 bytes, to the given URL through HttpPoster.postJson.
 */
package net.nortavan.logbase;

import java.io.IOException;
import java.net.URL;

final class DefaultHttpPoster implements HttpPostClient {

    @Override
    public final HttpResponse post(String baseUrl, String body) throws IOException {
        return HttpPoster.postJson(new URL(baseUrl), body.getBytes("UTF-8"));
    }
}
