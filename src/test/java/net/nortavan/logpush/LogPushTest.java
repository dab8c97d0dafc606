package net.nortavan.logpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmRunner;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.mellenex.external.DeviceIdListener;
import jp.co.mellenex.external.LogBaseManager;
import jp.co.mellenex.external.LogBaseManager$1;
import jp.co.mellenex.external.LogBaseManager$3;
import net.nortavan.logbase.CommonParams;
import net.nortavan.logbase.Environment2;
import net.nortavan.logbase.LogBase;
import net.nortavan.logbase.LogBrainProvider;
import net.nortavan.logbase.LogPush;
import net.nortavan.logbase.LogPushInitializer;
import net.nortavan.logbase.Options;
import net.nortavan.logbase.SendEventService;
import net.nortavan.logpush.params.LogPushParamsImpl;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.apiserver.LogBaseApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogPushTest {
    private static LogBaseApiServer server;
    private final List<String> ids = new ArrayList<>();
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
        GcmRunner.clear();
        newProcess();
    }

    /** The SDK keeps its set-up in statics, once per process: a new process starts without them. */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(LogPushManager.class, "settingsHandler", null);
        ReflectionHelpers.setStaticField(LogPushInitializer.class, "instance", null);
        ReflectionHelpers.setStaticField(LogBase.class, "tagger", null);
        ReflectionHelpers.setStaticField(LogBrainProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** The SDK set-up as MainActivity.onCreate does it, with LogBaseManager$1/$3 as the host's listeners. */
    private IntentHandler start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogBaseManager manager = new LogBaseManager();
        manager.deviceIdListener = new DeviceIdListener() {
            @Override
            public void onDeviceIdCreated(String deviceId) {
                ids.add("created " + deviceId);
            }

            @Override
            public void onDeviceIdChanged(String oldDeviceId, String newDeviceId) {
                ids.add("changed " + oldDeviceId + " " + newDeviceId);
            }
        };
        Options options = new CommonParams.Builder().setActivity(activity).setApplicationId("app").setSecretKey("key")
                .setEnvironment(Environment2.Development).setEnableDeviceTag(true)
                .setBaseUrl(app.getString(app.getResources().getIdentifier("logbase_base_url", "string", app.getPackageName())))
                .setDeviceIdCallback(new LogBaseManager$3(manager)).build();
        IntentHandler handler = LogPushManager.initialize(new LogPushParamsImpl.LogPushParamsBuilderImpl()
                .setCommonParams(options).setCustomFieldHandler(new LogBaseManager$1(manager)).build(),
                LogBrainProvider.getInstance(activity));
        SendEventService.schedule(app, options);
        return handler;
    }

    /** Plays the system's part while waiting: main looper, started services, a minute of scheduled tasks. */
    private void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            assertTrue("timed out; requests: " + server.requests() + " ids: " + ids, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
            }
            GcmRunner.advance(60);
            Thread.sleep(20);
        }
    }

    private JSONObject awaitPost(String path) throws Exception {
        waitUntil(() -> !server.await(path, 1, 0).isEmpty());
        return new JSONObject(server.await(path, 1, 0).get(0).body);
    }

    private void deliver(String action, Intent intent) throws Exception {
        intent.setAction(action).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private Notification push(String logpush) throws Exception {
        deliver("com.google.firebase.MESSAGING_EVENT", new Intent().putExtra("logpush", logpush));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void freshStartFetchesTokenAndRegistersDevice() throws Exception {
        // The first event upload goes out before the token comes: it creates a UUID id.
        CountDownLatch tokenDue = new CountDownLatch(1);
        LogPush.worker.backgroundHandler.post(() -> {
            try {
                tokenDue.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        start();
        String uuid = awaitPost("/device/event").getString("token");
        tokenDue.countDown();

        String token = FirebaseInstanceId.getInstance().getToken();
        JSONObject device = awaitPost("/device");
        assertEquals(token, device.getString("token"));
        assertEquals("Android", device.getString("platform"));
        waitUntil(() -> ids.size() == 2);
        assertEquals(Arrays.asList("created " + uuid, "changed " + uuid + " " + token), ids);
    }

    @Test
    public void pushShowsNotificationOnlyWithPushToken() throws Exception {
        assertNull(push("{\"title\":\"Hi\",\"message\":\"No token\"}"));
        String logpush = "{\"push_token\":\"pt-1\",\"title\":\"Hello\",\"message\":\"World\"}";
        Notification notification = push(logpush);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(logpush, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("logpush"));
    }

    @Test
    public void openedNotificationPostsOpenAndTracksEvent() throws Exception {
        IntentHandler handler = start();
        // The token is stored before a scheduled upload could store a UUID id over it.
        shadowOf(LogPush.worker.backgroundHandler.getLooper()).idle();
        awaitPost("/device");
        Notification notification = push("{\"push_token\":\"pt-2\",\"message\":\"Sale\","
                + "\"launch_url\":\"http://127.0.0.1/sale\",\"custom_field\":{\"k\":\"v\"}}");
        handler.handle(shadowOf(notification.contentIntent).getSavedIntent());

        assertEquals("pt-2", awaitPost("/device/open").getString("pushToken"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/sale", view.getDataString());
        waitUntil(() -> server.requests().toString().contains("push_open"));
    }

    @Test
    public void tokenRefreshMakesNextStartRegisterAgain() throws Exception {
        // No scheduled task runs here: no UUID id, no migration (which also makes the next start register).
        start();
        assertEquals(1, server.await("/device", 1, 20_000).size());
        server.clearRequests();
        newProcess();
        start();
        drainWorker();
        drainWorker();
        assertTrue(server.await("/device", 1, 0).isEmpty());

        deliver("com.google.firebase.INSTANCE_ID_EVENT", new Intent());
        newProcess();
        start();
        assertEquals(1, server.await("/device", 1, 20_000).size());
    }

    /** Waits until the SDK's worker thread has run what was queued before this call. */
    private static void drainWorker() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        LogPush.worker.backgroundHandler.post(ran::countDown);
        assertTrue(ran.await(20, TimeUnit.SECONDS));
    }
}
