/*
 * Base task that builds a JSON body and a target URL, POSTs them through HttpPoster and sorts the
 * outcome for the retry logic. A server error, an IOException or a RuntimeException becomes
 * TaskSendException. A bad URL or bad JSON becomes WrappedException, after its stack trace has
 * been posted as a SendErrorTask on the same handler.
 */
package net.nortavan.logbase;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostJsonTask extends Task<HttpResponse> {

    /**
     * 送信先の URL を作ったり、必要な準備をする任意の処理。
     * @throws MalformedURLException URL が不正なときに投げる。
     */
    protected abstract URL buildUrl() throws MalformedURLException;
    /**
     * 任意の JSON データをビルドする。
     * @throws JSONException JSON で失敗したときに投げる。
     */
    protected abstract JSONObject buildJson() throws JSONException;

    @Override
    public final HttpResponse run(final TaskHandler handler) {
        return execute(handler);
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions leave this method without a throws clause.
     */
    @SneakyThrows
    public final HttpResponse execute(final TaskHandler handler) {
        try {
            final JSONObject json = buildJson();
            final URL url = buildUrl();
            Logger.silentLogger.verbose("PostJsonTask");
            final Charset encoding = Charset.forName("UTF-8");
            final HttpResponse response = HttpPoster.postJson(url, json.toString().getBytes(encoding));
            Logger.silentLogger.verbose("PostJsonTask");
            // Integer division selects the 5xx range. For example, 503 / 100 is 5 and raises an
            // exception, while 404 / 100 is 4, so that response is returned for the caller to
            // inspect.
            if (response.code / 100 == 5) {
                // server error
                final String str = getName() + ": Server error";
                Logger.silentLogger.info("PostJsonTask");
                throw new TaskSendException(str);
            } else {
                return response;
            }
        } catch (MalformedURLException | JSONException e) {
            Logger.silentLogger.logError("PostJsonTask");
            // エラー送信タスク自身の失敗はエラー送信しない
            if (!(this instanceof SendErrorTask)) {
                // スタックトレースをエラーとして送信する
                final StringWriter result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                printWriter.flush();

                final SendErrorTask sendErrorTask = new SendErrorTask(result.toString());

                // The report runs later on the handler instead of inside this failing call.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            sendErrorTask.execute(handler);
                        } catch (Exception ex) {
                            // execute は LogBaseException を検査されないまま送出する
                            if (!(ex instanceof LogBaseException)) {
                                throw ex;
                            }
                            Logger.silentLogger.logError("PostJsonTask");
                        }
                    }
                });

            }
            // Thrown after the report has been queued, so the caller still sees the original
            // failure.
            throw new WrappedException(e);
        } catch (IOException | RuntimeException e) {
            // Network and runtime failures are treated as send failures, which the retry logic can
            // repeat.
            Logger.silentLogger.logInfo("PostJsonTask");
            throw new TaskSendException(e);
        }
    }

}
