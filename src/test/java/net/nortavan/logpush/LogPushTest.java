/*
 * Tests the push side as MainActivity starts: token fetch, device registration with the local API
 * server and the ChangedDeviceToken RPC, notifications from "logpush" payloads, opening one, and
 * registering again after a token refresh. deliver() takes the push service's part by resolving
 * the service the app declares for an action and running it under Robolectric; push() then reads
 * the notification with id 0.
 */
package net.nortavan.logpush;

import static jp.co.mellenex.aesop.HandlerHarness.awaitPost;
import static jp.co.mellenex.aesop.HandlerHarness.idleWorker;
import static jp.co.mellenex.aesop.HandlerHarness.newProcess;
import static jp.co.mellenex.aesop.HandlerHarness.newProcessUuidFirst;
import static jp.co.mellenex.aesop.HandlerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmRunner;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import jp.co.mellenex.aesop.MainActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.apiserver.LogBaseApiServer;
import stubs.nativegame.ShadowRPC;

/** Push tokens, device registration and push notifications, as MainActivity joins the SDK. */
@RunWith(RobolectricTestRunner.class)
public class LogPushTest {
    /**
     * Static so one server serves every test in the class.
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

    /** The push service starts the app's registered service for the action. */
    private void deliver(String action, Intent intent) throws Exception {
        intent.setAction(action).setPackage(app.getPackageName());
        // Resolving through the package manager finds the service the app's manifest declares for
        // the action, so the test follows the manifest and not a fixed class.
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // Creates the service and starts it once, with no flags and start id 1.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private Notification push(String logpush) throws Exception {
        deliver("com.google.firebase.MESSAGING_EVENT", new Intent().putExtra("logpush", logpush));
        // Gives null when nothing was posted, which the check for a payload without push_token
        // relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void freshStartFetchesTokenAndRegistersDevice() throws Exception {
        newProcessUuidFirst();
        // The first token sent to the game is the UUID, which the push token replaces later.
        String uuid = ShadowRPC.sent("CreatedDeviceToken").get(0).params.get("token");

        String token = FirebaseInstanceId.getInstance().getToken();
        // awaitPost returns the JSON body of the POST to /device.
        JSONObject device = awaitPost(server, "/device");
        assertEquals(token, device.getString("token"));
        assertEquals("Android", device.getString("platform"));
        assertEquals(app.getString(R.string.logbase_application_id), device.getString("applicationId"));
        assertEquals("production", device.getString("environment"));
        waitFor(() -> !ShadowRPC.sent("ChangedDeviceToken").isEmpty());
        // ChangedDeviceToken tells the game the old UUID and the new push token.
        assertEquals(Map.of("from_token", uuid, "to_token", token), ShadowRPC.sent("ChangedDeviceToken").get(0).params);
    }

    @Test
    public void pushShowsNotificationOnlyWithPushToken() throws Exception {
        newProcess();
        assertNull(push("{\"title\":\"Hi\",\"message\":\"No token\"}"));
        String logpush = "{\"push_token\":\"pt-1\",\"title\":\"Hello\",\"message\":\"World\"}";
        Notification notification = push(logpush);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent carries the whole payload back, as the open test replays it.
        assertEquals(logpush, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("logpush"));
        // An app with no meta-data gets its own icon.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals(app.getApplicationInfo().icon, push(logpush).getSmallIcon().getResId());
    }

    @Test
    public void openedNotificationPostsOpenAndTracksEvent() throws Exception {
        // The controller is kept so that the notification's intent can reach the running activity
        // as a new intent.
        ActivityController<MainActivity> controller = newProcessUuidFirst();
        // Waits for the device registration before the push arrives.
        awaitPost(server, "/device");
        Notification notification = push("{\"push_token\":\"pt-2\",\"message\":\"Sale\","
                + "\"launch_url\":\"http://127.0.0.1/sale\",\"custom_field\":{\"k\":\"v\"}}");
        // Plays the user opening the notification.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());

        // The open is posted with the payload's push_token.
        assertEquals("pt-2", awaitPost(server, "/device/open").getString("pushToken"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/sale", view.getDataString());
        // Each poll moves Robolectric's clock by 60 s and runs the due GcmRunner tasks before
        // looking for push_open among the requests.
        waitFor(() -> {
            GcmRunner.advance(60);
            return server.requests().toString().contains("push_open");
        });
    }

    @Test
    public void tokenRefreshMakesNextStartRegisterAgain() throws Exception {
        // No scheduled task runs here: no migration (which also makes the next start register).
        newProcessUuidFirst();
        // The first start registers exactly once.
        assertEquals(1, server.await("/device", 1, 20_000).size());
        server.clearRequests();
        newProcess();
        // Idling the worker twice also runs work queued during the first pass, before the check
        // that no /device request came.
        idleWorker();
        idleWorker();
        // A timeout of 0 returns at once, so this checks what had already arrived.
        assertTrue(server.await("/device", 1, 0).isEmpty());

        // A token refresh event makes the next start register the device again.
        deliver("com.google.firebase.INSTANCE_ID_EVENT", new Intent());
        newProcess();
        assertEquals(1, server.await("/device", 1, 20_000).size());
    }
}
