package net.nortavan.logbase;

import java.io.IOException;

interface HttpPoster2 {

    /**
     * Posts body to baseUrl and returns the response. Network failures surface as IOException.
     */
    HttpResponse post(String baseUrl, String body) throws IOException;
}
