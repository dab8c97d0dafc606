/*
 * Checks the retry timing of a JSON post that keeps failing. The local API server answers 500 on
 * "/retry", and a PostJsonTask is submitted to LogPush's worker handler. The test then drives that
 * handler's looper on Robolectric's clock, counting after each step the requests the server got.
 */
package net.nortavan.logbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.square_enix.android_googleplay.grimmsechoes.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.time.Duration;

import stubs.apiserver.LogBaseApiServer;

/** A post that keeps meeting a 5xx is retried on "LogPush-Worker" after 2 s, 4 s, 8 s ... and stops after 8 retries. */
@RunWith(RobolectricTestRunner.class)
public class RetryExecutorTest {
    private final LogBaseApiServer server = new LogBaseApiServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failingPostIsRetriedWithDoublingDelayUpToTheLimit() throws Exception {
        server.setStatus("/retry", 500);
        // A one-element array so the anonymous task can count onFailure calls; the test expects
        // none even after the last retry.
        final int[] failures = {0};
        PostJsonTask task = new PostJsonTask() {
            @Override
            protected URL buildUrl() throws java.net.MalformedURLException {
                return new URL(RuntimeEnvironment.getApplication().getString(R.string.logbase_base_url) + "/retry");
            }

            @Override
            protected JSONObject buildJson() {
                return new JSONObject();
            }

            @Override
            public void onFailure(Throwable e) {
                failures[0]++;
            }

            @Override
            public String getName() {
                return "TestPost";
            }
        };
        // Shadowing the worker's looper lets the test run its queue and move its clock by hand.
        ShadowLooper worker = shadowOf(LogPush.worker.backgroundHandler.getLooper());
        LogPush.worker.backgroundHandler.submit(task);
        // idle() runs only what is due now, so this is the first attempt, before any delay.
        worker.idle();
        assertEquals(1, server.await("/retry", 0, 0).size());

        long delay = RetryExecutor.INITIAL_DELAY;
        for (int retry = 1; retry <= 8; retry++) {
            // Each round stops one millisecond short of the delay to prove no request came early,
            // then adds that millisecond; with a 2000 ms initial delay, retry 1 lands 2000 ms
            // after the first post and retry 2 another 4000 ms later.
            worker.idleFor(Duration.ofMillis(delay - 1));
            assertEquals("before retry " + retry, retry, server.await("/retry", 0, 0).size());
            worker.idleFor(Duration.ofMillis(1));
            assertEquals("retry " + retry, retry + 1, server.await("/retry", 0, 0).size());
            delay *= 2;
        }
        // An hour more brings nothing new: one first attempt plus 8 retries makes 9 requests.
        worker.idleFor(Duration.ofHours(1));
        assertEquals(9, server.await("/retry", 0, 0).size());
        assertEquals(0, failures[0]);
    }
}
