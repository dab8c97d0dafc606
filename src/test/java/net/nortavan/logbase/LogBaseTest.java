package net.nortavan.logbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GcmRunner;
import com.square_enix.android_googleplay.grimmsechoes.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.apiserver.LogBaseApiServer;

/** The SDK's jobs as the app starts them: LogBrainProvider, LogPushInitializer, SendEventService.schedule. */
@RunWith(RobolectricTestRunner.class)
public class LogBaseTest {
    private final LogBaseApiServer server = new LogBaseApiServer();
    private final List<String> callbacks = new ArrayList<>();
    private Application app;
    private LogBrain brain;

    @Before
    public void setUp() throws Exception {
        server.start();
        GcmRunner.clear();
        // The SDK's process-wide singletons outlive one test in the shared sandbox.
        ReflectionHelpers.setStaticField(LogBase.class, "tagger", null);
        ReflectionHelpers.setStaticField(LogPushInitializer.class, "instance", null);
        ReflectionHelpers.setStaticField(LogBrainProvider.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Options start() {
        return start(app.getString(R.string.logbase_application_id));
    }

    private Options start(String applicationId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Options options = new CommonParams.Builder()
                .setActivity(activity)
                .setApplicationId(applicationId)
                .setSecretKey(activity.getString(R.string.logbase_secret_key))
                .setEnvironment(Environment2.Production)
                .setEnableDeviceTag(true)
                .setBaseUrl(activity.getString(R.string.logbase_base_url))
                .setDeviceIdCallback(new DeviceIdCallback() {
                    @Override
                    public void onCreate(DeviceId id) {
                        callbacks.add("create " + id.getPlatform() + " " + id.getToken());
                    }

                    @Override
                    public void onChange(DeviceId from, DeviceId to) {
                        callbacks.add("change " + from.getToken() + " -> " + to.getToken());
                    }
                })
                .build();
        brain = LogBrainProvider.getInstance(activity);
        LogPushInitializer.initialize(options);
        SendEventService.schedule(app, options);
        settle();
        return options;
    }

    /** Plays the system's part: runs the started services, the SDK's worker and the main looper. */
    private void settle() {
        shadowOf(LogPush.worker.backgroundHandler.getLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(EventService.class, intent).create().handleIntent().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject lastEventUpload() throws Exception {
        List<LogBaseApiServer.Request> posts = server.await("/device/event", 1, 5000);
        assertFalse("no POST /device/event", posts.isEmpty());
        LogBaseApiServer.Request post = posts.get(posts.size() - 1);
        assertEquals("POST", post.method);
        return new JSONObject(post.body);
    }

    private static JSONObject named(JSONArray array, String name) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (name.equals(array.getJSONObject(i).getString("name"))) return array.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void trackedEventIsUploadedAndDeletedOnlyAfterSuccess() throws Exception {
        start();
        brain.trackEvent("stage_clear", new EventParams().putInt("stage", 3).putString("rank", "S"));
        settle();
        assertEquals(1, GcmRunner.runAll());

        JSONObject body = lastEventUpload();
        assertEquals("aesop-local", body.getString("applicationId"));
        assertEquals("UUID", body.getString("platform"));
        JSONArray events = body.getJSONArray("events");
        assertNotNull(named(events, "app_foreground"));
        JSONArray params = named(events, "stage_clear").getJSONArray("params");
        assertEquals("int", named(params, "stage").getString("type"));
        assertEquals("3", named(params, "stage").getString("value"));
        assertEquals("S", named(params, "rank").getString("value"));

        // 2xx: the sent events are gone, so the next run has nothing to post.
        server.clearRequests();
        GcmRunner.runAll();
        assertTrue(server.requests().isEmpty());

        // 5xx: the event stays and is sent again when the rescheduled task runs.
        server.setStatus("/device/event", 500);
        brain.trackEvent("retry_me", new EventParams());
        settle();
        GcmRunner.runAll();
        assertNotNull(named(lastEventUpload().getJSONArray("events"), "retry_me"));
        server.clearStatus("/device/event");
        server.clearRequests();
        assertEquals(1, GcmRunner.advance(30));
        assertNotNull(named(lastEventUpload().getJSONArray("events"), "retry_me"));
    }

    @Test
    public void tagsAndDeletedTagsReachTheUpload() throws Exception {
        start();
        brain.addProperty("player_rank", "gold");
        LogBase.getInstance().log("old_tag");
        try {
            brain.addProperty("bad-name", "x");
            fail("an invalid tag name must be refused");
        } catch (IllegalArgumentException expected) {
        }
        settle();
        GcmRunner.runAll();

        JSONObject body = lastEventUpload();
        JSONArray tags = body.getJSONArray("tags");
        assertEquals("gold", named(tags, "player_rank").getString("value"));
        assertEquals("Android", named(tags, "OS").getString("value"));
        assertNull(named(tags, "bad-name"));
        assertEquals("old_tag", body.getJSONArray("deleteTagNames").getString(0));
    }

    @Test
    public void deviceIdIsCreatedThenChangedAndMigrated() throws Exception {
        Options options = start();
        DeviceIdProvider provider = DeviceIdProviderFactory.create(app);
        DeviceId uuid = provider.getDeviceId();
        settle();
        assertEquals(DevicePlatform.UUID, uuid.getPlatform());
        assertEquals("create UUID " + uuid.getToken(), callbacks.get(0));

        provider.setDeviceId(DeviceId.of(DevicePlatform.Android, "push-token-1", options.getEnvironment()));
        settle();
        assertEquals("change " + uuid.getToken() + " -> push-token-1", callbacks.get(1));

        // The change schedules DeviceMigrateService; a non-200 answer puts it back.
        server.setStatus("/device/migration", 503);
        assertEquals(1, GcmRunner.advance(0));
        assertTrue(GcmRunner.scheduledTags().contains("DeviceMigrateService"));
        server.clearStatus("/device/migration");
        server.clearRequests();
        GcmRunner.advance(30);
        assertFalse(GcmRunner.scheduledTags().contains("DeviceMigrateService"));

        List<LogBaseApiServer.Request> posts = server.await("/device/migration", 1, 5000);
        assertEquals(1, posts.size());
        JSONObject body = new JSONObject(posts.get(0).body);
        assertEquals("local-secret-key", body.getString("secretKey"));
        assertEquals(uuid.getToken(), body.getJSONObject("from").getString("token"));
        assertEquals("Android", body.getJSONObject("to").getString("platform"));
        assertEquals("production", body.getJSONObject("to").getString("environment"));
    }

    @Test
    public void anotherApplicationIdStartsWithAFreshDeviceId() throws Exception {
        start();
        DeviceId first = DeviceIdProviderFactory.create(app).getDeviceId();
        ReflectionHelpers.setStaticField(LogBase.class, "tagger", null);
        ReflectionHelpers.setStaticField(LogPushInitializer.class, "instance", null);
        start("another-app");
        DeviceId second = DeviceIdProviderFactory.create(app).getDeviceId();
        assertFalse(first.getToken().equals(second.getToken()));
    }
}
