/*
 * Posts a string body to a URL and returns the server response.
 */
package net.nortavan.logbase;

import java.io.IOException;

interface HttpPostClient {

    HttpResponse post(String baseUrl, String body) throws IOException;
}
