/*
 * Downloads message rules over HTTP and turns the reply into a FetchResult. The constructor reads
 * the device id once. Each fetch builds a query URL from RequestSettings and that id, sends the
 * secret key and any stored ETag, and maps the response code to a Status. Only a 200 reply carries
 * a body, which getMessageRules on the result parses with Gson and the LogPop adapter factory.
 */
package net.nortavan.logpop;

import com.google.gson.GsonBuilder;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.DeviceIdProvider;
import net.nortavan.logbase.Environment;
import net.nortavan.logbase.RevisionHeaders;

final class MessageRulesFetcher {

    /**
     * Read once in the constructor; its platform, token and environment feed every request URL
     * built by fetch.
     */
    private final DeviceId client;
    private RequestSettings settings;

    public MessageRulesFetcher(DeviceIdProvider deviceIdProvider, RequestSettings settings) {
        this.settings = settings;
        client = deviceIdProvider.getDeviceId();
    }

    /**
     * Decodes the stream as UTF-8 and joins the lines with their terminators dropped. The reader
     * is closed in finally, and a failure to close is ignored so that the body or the read error
     * reaches the caller.
     */
    private static String readBody(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    public final FetchResult fetch() {
        // Extracts the max-age value from a Cache-Control header
        final Pattern ptrn = Pattern.compile("^.*max-age=(\\d+).*$");

        try {
            Environment environment = client.getEnvironment();

            URL url = DrawableProviderHolder.toUrl(settings.getBaseUrl() + "/logpop/message_rules" +
                    "?applicationId=" + settings.getApplicationId() +
                    "&platform=" + client.getPlatform().name() +
                    (environment == null ? "" : "&environment=" + settings.getEnvironment()) +
                    "&token=" + client.getToken());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            RevisionHeaders.addRevisionHeader(urlConnection);
            urlConnection.setRequestProperty("X-Secret-Key", settings.getSecretKey());

            // With an ETag the server may answer 304, which becomes SUCCESS_WITHOUT_JSON with a
            // null body.
            if (settings.getEtag() != null) {
                urlConnection.setRequestProperty("If-None-Match", settings.getEtag());
            }
            urlConnection.connect();
            FetchResult.Status status;
            String body = null;
            String etag = null;
            Integer maxAge = null;

            // 200 reads the body and 304 leaves it null. 403 and every other code disconnect and
            // return at once with only a status, skipping the header reads below.
            switch (urlConnection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    status = FetchResult.Status.SUCCESS_WITH_JSON;
                    body = readBody(urlConnection.getInputStream());
                    break;
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    status = FetchResult.Status.SUCCESS_WITHOUT_JSON;
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    urlConnection.disconnect();
                    return FetchResult.create(FetchResult.Status.FAILURE_FORBIDDEN, null, null, null);
                default:
                    urlConnection.disconnect();
                    return FetchResult.create(FetchResult.Status.RETRY, null, null, null);
            }
            // Reached only for 200 and 304, so ETag and max-age are taken from either reply and
            // may still be null when the headers are missing.
            etag = urlConnection.getHeaderField("ETag");
            String cacheControl = urlConnection.getHeaderField("Cache-Control");
            if (cacheControl != null) {
                // For example, "public, max-age=300" gives maxAge 300; a header without max-age
                // leaves maxAge null.
                Matcher m = ptrn.matcher(cacheControl);
                if (m.matches()) {
                    maxAge = Integer.parseInt(m.group(1));
                }
            }
            urlConnection.disconnect();
            return FetchResult.create(status, body, etag, maxAge);
        } catch (IOException e) {
            return FetchResult.create(FetchResult.Status.RETRY, null, null, null);
        }
    }

    /**
     * Supplies the values for each request; when getEtag returns null, no If-None-Match header is
     * sent.
     */
    static abstract class RequestSettings {

        abstract String getApplicationId();

        abstract String getSecretKey();

        abstract String getEnvironment();

        abstract String getBaseUrl();

        abstract String getEtag();
    }

    /**
     * Outcome of one fetch. As produced by fetch, a body is present only for SUCCESS_WITH_JSON,
     * and an ETag or max-age only for the two success statuses.
     */
    static abstract class FetchResult {

        public static FetchResult create(Status status, String body, String etag, Integer maxAge) {
            return new ConfigResult(status, body, etag, maxAge);
        }

        abstract Status getStatus();

        abstract String getBody();

        abstract String getEtag();

        abstract Integer getMaxAge();


        /**
         * Builds a new Gson on each call. When fromJson yields null, as it does for a null body, a
         * new empty list is returned instead of null.
         */
        final List<MessageRule> getMessageRules() {
            MessageRules conf = new GsonBuilder()
                    .registerTypeAdapterFactory(LogPopTypeAdapterFactory.create())
                    .create()
                    .fromJson(getBody(), MessageRules.class);

            if (conf != null) {
                return conf.getRules();
            } else {
                return new ArrayList<>();
            }
        }

        public enum Status {
            SUCCESS_WITH_JSON,
            SUCCESS_WITHOUT_JSON,
            FAILURE_FORBIDDEN,
            RETRY,
        }

    }
}
