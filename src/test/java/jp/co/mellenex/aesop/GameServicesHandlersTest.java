/*
 * Exercises the game-services, SmartBeat and Adjust handlers of MainActivity by delivering
 * messages on the "Application" channel and checking what the activity starts, what it sends back
 * and what the libraries record. Sign-in state lives in shared preferences: signIn writes the
 * account id to the preference the sign-in code reads, so a later handler finds a signed-in
 * account without the sign-in screen. SmartBeat and Adjust record into static fields, so tests
 * clear them first. Results arriving through onActivityResult are fed in by hand, on the request
 * code the handler started with.
 */
package jp.co.mellenex.aesop;

import static jp.co.mellenex.aesop.HandlerHarness.await;
import static jp.co.mellenex.aesop.HandlerHarness.deliver;
import static jp.co.mellenex.aesop.HandlerHarness.launch;
import static jp.co.mellenex.aesop.HandlerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.smrtbeat.SmartBeat;
import com.square_enix.android_googleplay.grimmsechoes.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.nativegame.ShadowRPC;

/** Game services, SmartBeat and Adjust handlers, through MainActivity with their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesHandlersTest {
  /**
   * The application context the activity also uses, so preferences written or read here are the
   * ones the handlers see.
   */
  private final Context app = RuntimeEnvironment.getApplication();

  /** Plays the sign-in screen: the account is signed in where the sign-in stand-in keeps it. */
  private void signIn(String id) {
    // commit writes synchronously, so the account is in place before the next message is
    // delivered.
    app.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
        .putString("defaultGoogleSignInAccount", id).commit();
  }

  private static int nextRequest(ShadowActivity activity) {
    // Takes the next activity started for a result and returns its request code; the shadow
    // consumes it, so each call sees the next start.
    return activity.getNextStartedActivityForResult().requestCode;
  }

  @Test
  public void loginStartsSignInAndResultsAnswerGame() throws Exception {
    ShadowActivity activity = shadowOf(launch().get());
    deliver("GameServiceLogin", Map.of());
    // Login starts an activity for a result on 9003; every result below is fed back on that same
    // code.
    assertEquals(9003, nextRequest(activity));

    // An OK result carrying an account answers with a GameServiceResult whose only parameter is
    // command=login.
    activity.callOnActivityResult(9003, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount("g1")));
    assertEquals(Map.of("command", "login"), await("GameServiceResult"));

    ShadowRPC.sent.clear();
    // A canceled sign-in answers the game the same way, but also sets the no-auto-sign-in flag in
    // the PREF_SEGMENT preferences, which reads false when absent.
    activity.callOnActivityResult(9003, Activity.RESULT_CANCELED, new Intent());
    assertEquals(Map.of("command", "login"), await("GameServiceResult"));
    assertTrue(app.getSharedPreferences(GameServiceManager.PREF_SEGMENT, Context.MODE_PRIVATE)
        .getBoolean(app.getString(R.string.no_auto_signin_key), false));

    // Any other result code, here 10002, brings up an alert whose message is the sign_in_failed
    // string.
    activity.callOnActivityResult(9003, 10002, new Intent());
    assertEquals(app.getString(R.string.sign_in_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  @Test
  public void showAchievementStartsAchievementsOrSignIn() throws Exception {
    ShadowActivity activity = shadowOf(launch().get());
    // Not signed in yet, so the handler starts 9003 as login does instead of showing achievements.
    deliver("GameServiceShowAchievement", Map.of());
    assertEquals(9003, nextRequest(activity));

    // With an account stored, the same message starts 9001 instead, and its OK result answers
    // command=show.
    signIn("g1");
    deliver("GameServiceShowAchievement", Map.of());
    assertEquals(9001, nextRequest(activity));
    activity.callOnActivityResult(9001, Activity.RESULT_OK, new Intent());
    assertEquals(Map.of("command", "show"), await("GameServiceResult"));
  }

  @Test
  public void reportAchievementUnlocksOrIncrements() throws Exception {
    signIn("g1");
    launch();
    // rate 1 with unlock true unlocks first_win; rate 3 with unlock false adds 3 steps to wins_10;
    // the empty id is dropped and leaves no key.
    deliver("GameServiceReportAchievement", Map.of("id", "first_win", "rate", "1", "unlock", "true"));
    deliver("GameServiceReportAchievement", Map.of("id", "wins_10", "rate", "3", "unlock", "false"));
    deliver("GameServiceReportAchievement", Map.of("id", "", "rate", "2", "unlock", "true"));
    // Results are keyed account/achievement/kind, e.g. g1/wins_10/steps = 3, so the map must hold
    // exactly these two entries.
    SharedPreferences achievements = app.getSharedPreferences("games_achievements", Context.MODE_PRIVATE);
    assertEquals(Map.of("g1/first_win/unlocked", true, "g1/wins_10/steps", 3), achievements.getAll());
  }

  @Test
  public void smartBeatHandlersPassValues() throws Exception {
    // SmartBeat keeps breadcrumbs and extra data in statics that outlive a test, so they are
    // emptied before launch.
    SmartBeat.breadcrumbs.clear();
    SmartBeat.extraData.clear();
    launch();
    deliver("SmartbeatEnable", Map.of("enable", "false"));
    assertFalse(SmartBeat.isEnabled());
    // An absent enable value does not turn reporting on.
    deliver("SmartbeatEnable", Map.of());
    assertFalse(SmartBeat.isEnabled());
    deliver("SmartbeatEnable", Map.of("enable", "true"));
    assertTrue(SmartBeat.isEnabled());

    deliver("SmartbeatUserID", Map.of("user_id", "u-42"));
    deliver("SmartbeatLog", Map.of("log", "stage 3 cleared"));
    deliver("SmartbeatExtraData", Map.of("key", "stage", "value", "3"));
    // An extra-data entry without a value is dropped, so only stage=3 is kept.
    deliver("SmartbeatExtraData", Map.of("key", "lonely"));
    assertEquals("u-42", SmartBeat.userId);
    assertEquals(List.of("stage 3 cleared"), SmartBeat.breadcrumbs);
    assertEquals(Map.of("stage", "3"), SmartBeat.extraData);
  }

  @Test
  public void adjustGetsEventsDeepLinksPushTokenAndLifecycle() throws Exception {
    // Adjust's recorded events and push token are statics, reset so the counts below start from
    // nothing.
    Adjust.events.clear();
    Adjust.pushToken = null;
    ActivityController<MainActivity> controller = launch();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    String key = app.getString(R.string.device_token_key);
    // The push token is stored on the SDK's worker, so this waits until the value under
    // device_token_key equals the token handed to Adjust.
    waitFor(() -> prefs.getString(key, null) != null && prefs.getString(key, null).equals(Adjust.pushToken));  // the SDK's device token

    // A zero price tracks an event with no revenue and an empty token tracks nothing, so three
    // messages give two events.
    deliver("AdTrackEvent", Map.of("token", "ev1", "price", "0", "currency_code", "JPY", "transaction_id", "t0"));
    deliver("AdTrackEvent", Map.of("token", "ev2", "price", "120", "currency_code", "JPY", "transaction_id", "t1"));
    deliver("AdTrackEvent", Map.of("token", "", "price", "120", "currency_code", "JPY", "transaction_id", "t2"));
    assertEquals(2, Adjust.events.size());
    AdjustEvent plain = Adjust.events.get(0), revenue = Adjust.events.get(1);
    assertEquals("ev1", plain.eventToken);
    assertNull(plain.revenue);
    assertEquals("ev2", revenue.eventToken);
    // price "120" becomes revenue 120.0 in JPY, with the transaction id as the order id.
    assertEquals(120.0, revenue.revenue, 0);
    assertEquals("JPY", revenue.currency);
    assertEquals("t1", revenue.orderId);

    Uri link = Uri.parse("aesop://campaign?id=7");
    // A VIEW intent arriving through newIntent passes its URI to Adjust as an opened link; the
    // last one recorded is checked.
    controller.newIntent(new Intent(Intent.ACTION_VIEW, link));
    assertEquals(link, Adjust.openedUrls.get(Adjust.openedUrls.size() - 1));

    // Counters are read first so the check is relative to what the launch already counted: one
    // pause and one resume add one each.
    int resumed = Adjust.resumed, paused = Adjust.paused;
    controller.pause().resume();
    assertEquals(paused + 1, Adjust.paused);
    assertEquals(resumed + 1, Adjust.resumed);
  }
}
