/*
 * Runs the LogBase SDK against a local API server that records every request, with GcmRunner
 * advancing the SDK's scheduled tasks by a given number of seconds. Events and tags are posted to
 * /device/event by a periodic upload. Device ids are registered at /device, and changes to them
 * are reported to /device/migration, which is scheduled again after a non-200 answer. The server
 * is started once for the class and its requests are cleared before each test, and every test
 * begins with newProcessUuidFirst.
 */
package net.nortavan.logbase;

import static jp.co.mellenex.aesop.HandlerHarness.awaitPost;
import static jp.co.mellenex.aesop.HandlerHarness.deliver;
import static jp.co.mellenex.aesop.HandlerHarness.idleWorker;
import static jp.co.mellenex.aesop.HandlerHarness.newProcessUuidFirst;
import static jp.co.mellenex.aesop.HandlerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.gcm.GcmRunner;
import com.google.firebase.iid.FirebaseInstanceId;
import com.square_enix.android_googleplay.grimmsechoes.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import stubs.apiserver.LogBaseApiServer;
import stubs.nativegame.ShadowRPC;

/** The SDK's jobs as MainActivity joins them: events and tags uploaded, device ids changed and migrated. */
@RunWith(RobolectricTestRunner.class)
public class LogBaseTest {
    /**
     * Shared by all tests, so a test that sets a status override on a path must clear it again.
     */
    private static LogBaseApiServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LogBaseApiServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server.clearRequests();
    }

    /** Runs the minute's event upload until one carries the text; returns the newest that does. */
    private static JSONObject awaitUpload(String text) throws Exception {
        // Each poll advances the scheduler 60 seconds so the upload task runs, until some recorded
        // post contains the text. The backward loop below has no stop condition because the wait
        // has just proved that a match exists.
        waitFor(() -> {
            GcmRunner.advance(60);
            return server.await("/device/event", 0, 0).toString().contains(text);
        });
        List<LogBaseApiServer.Request> posts = server.await("/device/event", 0, 0);
        for (int i = posts.size() - 1; ; i--) {
            if (posts.get(i).body.contains(text)) return new JSONObject(posts.get(i).body);
        }
    }

    /**
     * Returns the first element whose name field equals name, or null if there is none; events,
     * their params and tags are all arrays of such objects.
     */
    private static JSONObject named(JSONArray array, String name) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (name.equals(array.getJSONObject(i).getString("name"))) return array.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void trackedEventIsUploadedAndDeletedOnlyAfterSuccess() throws Exception {
        newProcessUuidFirst();
        LogBrain brain = LogBrainProvider.getInstance(app);
        // The uploaded params carry a type: putInt gives type int, with the value sent as the
        // string "3".
        brain.trackEvent("stage_clear", new EventParams().putInt("stage", 3).putString("rank", "S"));

        JSONObject body = awaitUpload("stage_clear");
        assertEquals("aesop-local", body.getString("applicationId"));
        JSONArray params = named(body.getJSONArray("events"), "stage_clear").getJSONArray("params");
        assertEquals("int", named(params, "stage").getString("type"));
        assertEquals("3", named(params, "stage").getString("value"));
        assertEquals("S", named(params, "rank").getString("value"));
        // The same uploads also carry the app_foreground event recorded at start.
        assertTrue(server.await("/device/event", 0, 0).toString().contains("app_foreground"));

        // 2xx: the sent events are gone, so the next run has nothing to post.
        server.clearRequests();
        GcmRunner.advance(60);
        assertTrue(server.await("/device/event", 0, 0).isEmpty());

        // 5xx: the event stays and is sent again when the rescheduled task runs.
        server.setStatus("/device/event", 500);
        brain.trackEvent("retry_me", new EventParams());
        awaitUpload("retry_me");
        server.clearStatus("/device/event");
        server.clearRequests();
        // A 30 second advance runs the rescheduled task, whose post must contain retry_me again.
        GcmRunner.advance(30);
        assertNotNull(named(new JSONObject(server.await("/device/event", 1, 0).get(0).body).getJSONArray("events"), "retry_me"));
    }

    @Test
    public void tagsAndDeletedTagsReachTheUpload() throws Exception {
        newProcessUuidFirst();
        // The game's SetNotificationTag must reach the upload as a tag, and removeTag must put the
        // name into deleteTagNames.
        deliver("SetNotificationTag", Map.of("tag", "rank", "value", "gold"));
        LogBase.getInstance().removeTag("old_tag");
        try {
            // A name containing a hyphen is refused at once and is never uploaded, as the null
            // lookup below confirms.
            LogBrainProvider.getInstance(app).addProperty("bad-name", "x");
            fail("an invalid tag name must be refused");
        } catch (IllegalArgumentException expected) {
        }
        for (int i = 0; i <= 100; i++) {  // past one send's 100 rows
            LogBase.getInstance().putTag("t" + i, "v");
        }
        idleWorker();

        JSONObject body = awaitUpload("gold");
        JSONArray tags = body.getJSONArray("tags");
        assertEquals("gold", named(tags, "rank").getString("value"));
        assertEquals("Android", named(tags, "OS").getString("value"));
        assertNull(named(tags, "bad-name"));
        assertEquals("old_tag", body.getJSONArray("deleteTagNames").getString(0));
        // 101 tags exceed one send's 100 rows, so t100 arrives in a later upload, which is awaited
        // separately.
        assertNotNull(named(awaitUpload("t100").getJSONArray("tags"), "t100"));
    }

    @Test
    public void deviceIdIsCreatedThenChangedAndMigrated() throws Exception {
        // The change from the first id to the push token schedules DeviceMigrateService; a non-200 answer puts it back.
        server.setStatus("/device/migration", 503);
        newProcessUuidFirst();
        // The first token is the UUID-based id reported to the game by CreatedDeviceToken; it
        // becomes the from side of the migration.
        String uuid = ShadowRPC.sent("CreatedDeviceToken").get(0).params.get("token");
        waitFor(() -> !server.await("/device/migration", 1, 0).isEmpty());
        // The 503 answer leaves DeviceMigrateService scheduled. With the status cleared, a 30
        // second advance runs it once; it then succeeds and is no longer scheduled.
        assertTrue(GcmRunner.scheduledTags().contains("DeviceMigrateService"));
        server.clearStatus("/device/migration");
        server.clearRequests();
        GcmRunner.advance(30);
        assertFalse(GcmRunner.scheduledTags().contains("DeviceMigrateService"));

        List<LogBaseApiServer.Request> posts = server.await("/device/migration", 1, 0);
        assertEquals(1, posts.size());
        JSONObject body = new JSONObject(posts.get(0).body);
        // The body carries the secret key, the old token as from, and the push token with platform
        // Android and environment production as to.
        assertEquals("local-secret-key", body.getString("secretKey"));
        assertEquals(uuid, body.getJSONObject("from").getString("token"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), body.getJSONObject("to").getString("token"));
        assertEquals("Android", body.getJSONObject("to").getString("platform"));
        assertEquals("production", body.getJSONObject("to").getString("environment"));
    }

    @Test
    public void anotherApplicationIdStartsWithAFreshDeviceId() throws Exception {
        Activity activity = newProcessUuidFirst().get();
        // Waiting for the /device post ensures the first id is read only after it has changed to
        // the push token.
        awaitPost(server, "/device");  // the push token is the id now
        DeviceId first = DeviceIdProviderFactory.create(app).getDeviceId();
        // The SDK set up again in this process with another application id.
        ReflectionHelpers.setStaticField(LogBase.class, "tagger", null);
        ReflectionHelpers.setStaticField(LogPushInitializer.class, "callbackManager", null);
        LogPushInitializer.initialize(new CommonParams.Builder().setActivity(activity).setApplicationId("another-app")
                .setSecretKey(activity.getString(R.string.logbase_secret_key)).setEnvironment(Environment.Production).setEnableDeviceTag(true)
                .setBaseUrl(activity.getString(R.string.logbase_base_url)).build());
        DeviceId second = DeviceIdProviderFactory.create(app).getDeviceId();
        assertFalse(first.getToken().equals(second.getToken()));
    }
}
