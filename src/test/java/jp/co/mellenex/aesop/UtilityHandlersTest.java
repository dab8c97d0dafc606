/*
 * Drives each utility message of the Application channel through a freshly started MainActivity
 * and checks the results: replies in the ShadowRPC log, the clipboard, window flags, toasts,
 * notifications, alarms and traffic to a local HTTP server. Each test starts a process with
 * newProcess, feeds a message by name with deliver, and reads the newest reply of a name with
 * last. ShadowRPC.sent is one log for the whole process, so replies are read by recency rather
 * than by a fixed index. The UUID test clears the log before restarting, so the second
 * InitializeProject is the one it inspects.
 */
package jp.co.mellenex.aesop;

import static jp.co.mellenex.aesop.HandlerHarness.deliver;
import static jp.co.mellenex.aesop.HandlerHarness.idle;
import static jp.co.mellenex.aesop.HandlerHarness.newProcess;
import static jp.co.mellenex.aesop.HandlerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.square_enix.android_googleplay.grimmsechoes.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubs.nativegame.ShadowRPC;

/** The utility handlers of the "Application" channel, through MainActivity and the game stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UtilityHandlersTest {
  /**
   * The Robolectric application, cast to MyApplication so its preferences and files directory can
   * be inspected; it is set again before each test.
   */
  private MyApplication app;

  @Before
  public void setUp() {
    app = (MyApplication) RuntimeEnvironment.getApplication();
  }

  /**
   * Returns the newest message of this name in the ShadowRPC log. When none was sent, it fails
   * with the whole log in the message, so a missing reply shows what was sent instead of raising
   * an index error.
   */
  private static ShadowRPC.Message last(String name) {
    List<ShadowRPC.Message> found = ShadowRPC.sent(name);
    assertFalse("no " + name + " in " + ShadowRPC.sent, found.isEmpty());
    return found.get(found.size() - 1);
  }

  @Test
  public void uuidIsCreatedUpdatedStoredEncryptedAndSentAtNextStart() throws Exception {
    ActivityController<MainActivity> controller = newProcess();
    // On a first start there is no stored UUID, so InitializeProject carries no uuid key at all.
    assertFalse(ShadowRPC.sent("InitializeProject").get(0).params.containsKey("uuid"));

    deliver("CreateUUID", Map.of());
    String created = last("UUIDResult").params.get("uuid");
    // 36 characters is the canonical textual UUID form: 32 hex digits and four hyphens.
    assertEquals(36, created.length());
    deliver("UpdateUUID", Map.of("uuid", "game-chosen-uuid"));
    // UpdateUUID replaces the created value and echoes back the one it stored.
    assertEquals(Map.of("uuid", "game-chosen-uuid"), last("UUIDResult").params);

    // The stores are read as raw text. The preferences must hold the token access key entry, and
    // neither the preferences nor the uuid_backup file may contain the UUID in plain form. An
    // empty backup also fails the check.
    String prefs = app.getSharedPreferences(app.getString(R.string.uuid), Context.MODE_PRIVATE).getAll().toString();
    String backup = new String(Files.readAllBytes(new File(app.getFilesDir(), "uuid_backup").toPath()));
    assertTrue(prefs.contains(app.getString(R.string.token_access_key)));
    assertFalse(prefs.contains("game-chosen-uuid") || backup.contains("game-chosen-uuid") || backup.isEmpty());

    // Tearing the activity down and clearing the log makes the next newProcess a second start,
    // whose InitializeProject must carry the UUID read back from the encrypted stores.
    controller.pause().stop().destroy();
    ShadowRPC.sent.clear();
    newProcess();
    assertEquals("game-chosen-uuid", last("InitializeProject").params.get("uuid"));
  }

  @Test
  public void copyPutsTextOnClipboard() {
    newProcess();
    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    deliver("Copy", Map.of("text", "friend code 1234"));
    assertEquals("friend code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // A Copy with no text key leaves the clipboard holding the previous text.
    deliver("Copy", Map.of());
    assertEquals("friend code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void deviceSleepSetsAndClearsKeepScreenOn() {
    MainActivity activity = newProcess().get();
    // The flag says whether the device may sleep: false turns FLAG_KEEP_SCREEN_ON on, and true
    // clears it again.
    deliver("DeviceSleep", Map.of("flag", "false"));
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    deliver("DeviceSleep", Map.of("flag", "true"));
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Test
  public void dispMessageShowsToastAndNotification() {
    newProcess();
    deliver("DispMessage", Map.of("title", "Maintenance", "text", "Back at 15:00"));
    // The toast joins title and text with a blank line between them, while the notification keeps
    // them in separate title and text extras.
    assertEquals("Maintenance\n\nBack at 15:00", ShadowToast.getTextOfLatestToast());
    List<Notification> shown =
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    Notification notification = shown.get(shown.size() - 1);
    assertEquals("Maintenance", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Back at 15:00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void loadIntegerAnswersSavedValue() {
    newProcess();
    deliver("LoadInteger", Map.of("key", "stage"));
    // A key never saved answers result false with value 0. After SaveInteger, the same key answers
    // result true with the saved value as a string.
    assertEquals(Map.of("result", "false", "key", "stage", "value", "0"), last("LoadIntegerResult").params);
    deliver("SaveInteger", Map.of("key", "stage", "value", "42"));
    assertEquals(Map.of("key", "stage"), last("SaveIntegerResult").params);
    deliver("LoadInteger", Map.of("key", "stage"));
    assertEquals(Map.of("result", "true", "key", "stage", "value", "42"), last("LoadIntegerResult").params);
  }

  @Test
  public void httpGetAndPostReachLocalServerAndAnswerWithBody() throws Exception {
    List<String> seen = new ArrayList<>();
    // Port 0 lets the system pick a free port, which is read back below to build the URL. The
    // handler records the method, URI, body and three headers of each request. It answers 201 to
    // POST and 200 to anything else, with a body that names the method.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      ByteArrayOutputStream in = new ByteArrayOutputStream();
      try (InputStream body = exchange.getRequestBody()) {
        body.transferTo(in);
      }
      // Requests are handled on the server's threads, so additions to the list are synchronized on
      // it.
      synchronized (seen) {
        seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + in
            + " " + exchange.getRequestHeaders().getFirst("Authorization")
            + " " + exchange.getRequestHeaders().getFirst("User-Agent")
            + " " + exchange.getRequestHeaders().getFirst("X-Game"));
      }
      byte[] answer = ("answer to " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
      // The status differs by method so the test can tell the answers apart; the body length is
      // given before the body is written.
      exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 201 : 200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    try {
      newProcess();
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
      // With an empty basic-auth user and password no Authorization header is sent, and the server
      // records null for it. A header_field_size of 0 means no extra header entries follow.
      Map<String, String> get = new HashMap<>(Map.of("user_agent", "Game/1.0", "basic_auth_user", "", "basic_auth_pass", "",
          "header_field_size", "0", "method", "GET", "url", url + "?q=1", "length", "0"));
      // HTTP goes straight through ShadowRPC with a binary body, and its answer arrives
      // asynchronously, so each request waits until the count of HTTPResult messages has grown.
      ShadowRPC.deliver("Application", "HTTP", get, new byte[0]);
      waitFor(() -> ShadowRPC.sent("HTTPResult").size() == 1);
      ShadowRPC.Message result = last("HTTPResult");
      // size is the byte length of the answer body: "answer to GET" is 13 bytes and "answer to
      // POST" is 14.
      assertEquals(Map.of("status_code", "200", "size", "13"), result.params);
      assertEquals("answer to GET", new String(result.binary, StandardCharsets.UTF_8));

      byte[] body = "{\"score\":10}".getBytes(StandardCharsets.UTF_8);
      // Extra headers arrive as a header_field_size count plus numbered header_field_N entries of
      // the form name:value. For example, "X-Game:stage 3" reaches the server as header X-Game
      // with value "stage 3".
      Map<String, String> post = new HashMap<>(Map.of("user_agent", "Game/1.0", "basic_auth_user", "player",
          "basic_auth_pass", "secret", "header_field_size", "1", "header_field_0", "X-Game:stage 3",
          "method", "POST", "url", url, "length", String.valueOf(body.length)));
      ShadowRPC.deliver("Application", "HTTP", post, body);
      waitFor(() -> ShadowRPC.sent("HTTPResult").size() == 2);
      result = last("HTTPResult");
      assertEquals(Map.of("status_code", "201", "size", "14"), result.params);
      assertEquals("answer to POST", new String(result.binary, StandardCharsets.UTF_8));
      post.put("header_field_size", "0");  // a body with no extra header fields
      ShadowRPC.deliver("Application", "HTTP", post, body);
      waitFor(() -> ShadowRPC.sent("HTTPResult").size() == 3);

      // The expected Authorization value is HTTP Basic: the Base64 of user:password after a "Basic
      // " prefix.
      String auth = "Basic " + Base64.getEncoder().encodeToString("player:secret".getBytes(StandardCharsets.UTF_8));
      // The GET entry has two spaces in a row because its body is empty. The third entry shows
      // that a body sent without header fields still carries the auth and the user agent, but no
      // X-Game header.
      assertEquals(List.of("GET /api?q=1  null Game/1.0 null", "POST /api {\"score\":10} " + auth + " Game/1.0 stage 3",
          "POST /api {\"score\":10} " + auth + " Game/1.0 null"), seen);
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void advertisingIdReachesGameAtStart() throws Exception {
    newProcess();
    // The advertising id reaches the game asynchronously after start, so the test waits for it.
    // The expected id is the ID constant of AdvertisingIdClient on the test classpath.
    waitFor(() -> !ShadowRPC.sent("Advertising").isEmpty());
    assertEquals(Map.of("id", AdvertisingIdClient.ID, "enabled", "false"), last("Advertising").params);
  }

  @Test
  public void localPushIsReservedListedCancelledAndNotifiesWhenFired() {
    newProcess();
    // The firing time is given as separate calendar fields with a 1-based month: month 3 is
    // matched below against Calendar.MARCH.
    deliver("LocalPushReserve", Map.of("schedule_id", "7", "text", "Stamina is full", "sub_text", "Come back and play",
        "year", "2030", "month", "3", "day", "14", "hour", "9", "minute", "30", "second", "0"));
    deliver("LocalPushReserve", Map.of("schedule_id", "8", "text", "Event starts", "sub_text", "Today only",
        "year", "2030", "month", "3", "day", "15", "hour", "9", "minute", "30", "second", "0"));
    deliver("LocalPushSchedule", Map.of());
    // LocalPushSchedule answers a count plus schedule_id_N entries in the order the reservations
    // were made.
    assertEquals(Map.of("size", "2", "schedule_id_0", "7", "schedule_id_1", "8"), last("LocalPushScheduleResult").params);

    deliver("LocalPushCancel", Map.of("schedule_id", "8"));
    deliver("LocalPushSchedule", Map.of());
    assertEquals(Map.of("size", "1", "schedule_id_0", "7"), last("LocalPushScheduleResult").params);

    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // Cancelling schedule 8 also removed its alarm, so exactly one alarm is left.
    assertEquals(1, alarms.getScheduledAlarms().size());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
    Calendar at = Calendar.getInstance();
    at.set(2030, Calendar.MARCH, 14, 9, 30, 0);
    // The comparison is in whole seconds because Calendar.getInstance keeps the current
    // milliseconds, which set() leaves in place.
    assertEquals(at.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
    // The alarm must be exact, not windowed.
    assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());

    // Firing the alarm and idling posts a notification under schedule id 7. Its text and sub_text
    // become the body and big text, and its content intent opens MainActivity. Afterwards the
    // fired reservation no longer appears in the schedule.
    alarms.fireAlarm(alarm);
    idle();
    Notification notification =
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
    assertNotNull(notification);
    assertEquals("Stamina is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("Come back and play", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    assertEquals(MainActivity.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    deliver("LocalPushSchedule", Map.of());
    assertEquals(Map.of("size", "0"), last("LocalPushScheduleResult").params);
  }
}
