/*
 * Tests the message-popup side against the local API server: fetching, storing and refreshing
 * message rules, querying them by trigger and time through GetMessageRuleService, drawing
 * PopUpActivity for the three display types, and the events and URL launch on a tap or close. One
 * server serves the whole class, with its request log and rules-path status reset and RULES served
 * before each test. GcmRunner runs the scheduled rule update, and HandlerHarness starts the app as
 * a new process.
 */
package net.nortavan.logpop;

import static jp.co.mellenex.aesop.HandlerHarness.newProcess;
import static jp.co.mellenex.aesop.HandlerHarness.newProcessUuidFirst;
import static jp.co.mellenex.aesop.HandlerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmRunner;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.nortavan.logpush.binding.PopupBinding;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.apiserver.LogBaseApiServer;
import stubs.nativegame.ShadowRPC;

@RunWith(RobolectricTestRunner.class)
public class LogPopTest {
    /**
     * Builds a text object in single-quoted JSON with a fixed black colour and alpha 100; the
     * quotes become double quotes along with the rest of RULES.
     */
    private static String text(String s) {
        return "{'string':'" + s + "','colorWithAlpha':{'color':'#000000','alpha':100}}";
    }

    /** r1 matches "level_up" all day with a basic, an image and a list variation; r2 only in the day's first second. */
    private static final String RULES = ("{'messageRules':["
            + "{'id':'r1','triggerId':'level_up','notifyTiming':{'period':{'start':0},'dayOfWeeks':127},"
            + "'frequency':{'type':'always'},'displayVariations':["
            + "{'variationId':1,'name':'basic','popUpDisplay':{'type':'BasicDialogDisplay','displayedUserParam':'p1',"
            + "'showCloseButton':true,'title':" + text("Hello") + ",'body':" + text("Welcome") + ",'backgroundColor':'#ffffff',"
            + "'buttons':[{'type':'StringButton','tappedUserParam':'ok','tappedUrl':'http://127.0.0.1/ok','label':" + text("OK") + "},"
            + "{'type':'StringButton','tappedUserParam':'later','label':" + text("Later") + "}]}},"
            + "{'variationId':2,'name':'image','popUpDisplay':{'type':'ImageDialogDisplay','displayedUserParam':'p2',"
            + "'showCloseButton':false,'image':'http://127.0.0.1/banner.png',"
            + "'buttons':[{'type':'StringButton','tappedUserParam':'go','label':" + text("Go") + "}]}},"
            + "{'variationId':3,'name':'list','popUpDisplay':{'type':'ListDisplay','displayedUserParam':'p3','showCloseButton':true,"
            + "'itemLayout':'LeftImage','title':" + text("News") + ",'description':" + text("Pick one") + ","
            + "'itemBackgroundColor':'#eeeeee','separatorColor':'#cccccc','items':["
            + "{'tappedUserParam':'i1','label':" + text("First") + ",'subText':" + text("one") + "},"
            + "{'tappedUserParam':'i2','label':" + text("Second") + "}]}}]},"
            + "{'id':'r2','triggerId':'level_up','frequency':{'type':'always'},'notifyTiming':{'period':{'start':0},"
            + "'dayOfWeeks':127,'timeSlots':[{'start':'00:00:00','end':'00:00:01'}]}}]}").replace('\'', '"');

    /**
     * Static so that every test shares one server, started once in startServer.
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
        // Clears the 403 that the first test sets on the rules path, so later tests still get
        // rules whatever the order.
        server.clearStatus(LogBaseApiServer.RULES_PATH);
        server.setRulesJson(RULES);
    }

    private String storedRules() {
        // Reads the rule JSON the SDK kept in its private preferences; it stays null until a fetch
        // has stored rules.
        return app.getSharedPreferences("net.nortavan.logpop", Context.MODE_PRIVATE).getString("message_rule_json", null);
    }

    private List<LogBaseApiServer.Request> fetches(int count) throws Exception {
        // Waits up to 20 000 ms for at least count rules requests and returns the requests on that
        // path, in arrival order.
        return server.await(LogBaseApiServer.RULES_PATH, count, 20_000);
    }

    @Test
    public void startFetchesAndStoresRulesKeepsThemOn304AndStopsOn403() throws Exception {
        newProcessUuidFirst();
        LogBaseApiServer.Request first = fetches(1).get(0);
        // The token in the rules query must be the one the app first sent to the game in
        // CreatedDeviceToken.
        String token = ShadowRPC.sent("CreatedDeviceToken").get(0).params.get("token");
        // The query must start with applicationId=aesop-local and end with that token, e.g.
        // "?applicationId=aesop-local&...&token=<token>".
        assertTrue(first.path, first.path.contains("?applicationId=aesop-local&") && first.path.endsWith("&token=" + token));
        assertEquals("local-secret-key", first.header("X-Secret-Key"));
        // Waiting for the periodic update task to be scheduled comes before reading the stored
        // rules, which must hold both r1 and r2.
        waitFor(() -> GcmRunner.scheduledTags().contains("MessageRuleUpdateService"));
        String stored = storedRules();
        assertTrue(stored, stored.contains("\"r1\"") && stored.contains("\"r2\""));

        // runAll runs the update task at once, whatever its due time; the second fetch sends
        // If-None-Match, and the stored rules and the schedule stay as they were.
        GcmRunner.runAll();
        LogBaseApiServer.Request second = fetches(2).get(1);
        assertNotNull(second.header("If-None-Match"));
        assertEquals(stored, storedRules());
        assertTrue(GcmRunner.scheduledTags().contains("MessageRuleUpdateService"));

        // After a 403 the update task drops itself from the schedule.
        server.setStatus(LogBaseApiServer.RULES_PATH, 403);
        GcmRunner.runAll();
        assertFalse(GcmRunner.scheduledTags().contains("MessageRuleUpdateService"));
    }

    @Test
    public void ruleQueryReturnsOnlyRulesMatchingTriggerAndTime() throws Exception {
        newProcess();
        // The rules come from the fetch on start, so the query waits until they are stored.
        waitFor(() -> storedRules() != null);
        List<MessageRule> found = new ArrayList<>();
        // A ResultReceiver with no handler runs onReceiveResult on the sender's thread, so found
        // is filled before onHandleIntent returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                found.addAll(resultData.<MessageRule>getParcelableArrayList("message_rules"));
            }
        };
        Intent intent = new Intent(app, GetMessageRuleService.class).putExtra("trigger", "level_up")
                .putExtra("date", System.currentTimeMillis()).putExtra("result_receiver", receiver);
        // onHandleIntent is called directly on the test thread, not through the service's queue.
        Robolectric.buildService(GetMessageRuleService.class, intent).create().get().onHandleIntent(intent);
        // r2 matches only between 00:00:00 and 00:00:01, so at nearly any time of day only r1
        // comes back.
        assertEquals(1, found.size());
        assertEquals("r1", found.get(0).getRuleId());
    }

    private static PopUpDisplay display(int variation) {
        // Parses RULES with the SDK's type adapter factory, which picks the display class from
        // "type"; variations 0, 1 and 2 are basic, image and list.
        MessageRules rules = new GsonBuilder().registerTypeAdapterFactory(LogPopTypeAdapterFactory.create()).create()
                .fromJson(RULES, MessageRules.class);
        return rules.getRules().get(0).getVariations().get(variation).getDisplay();
    }

    /** Starts PopUpActivity as an Intent that went through a Parcel, as between processes. */
    private static Activity show(PopUpDisplay display) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopUpActivity.class)
                .putExtra("popUpDisplay", display).putExtra("messageRuleId", "r1").putExtra("variationId", 1);
        // Writing the Intent to a Parcel and reading it back runs the display's Parcelable code;
        // setDataPosition(0) rewinds before the read.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(PopUpActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    private static void shownTexts(View view, List<String> texts) {
        // Only visible, non-empty TextViews count, so hidden or empty views don't show up in the
        // lists.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are walked depth-first in order, which fixes the order the assertions expect;
        // for a leaf the instanceof check ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        shownTexts(activity.findViewById(android.R.id.content), texts);
        return texts;
    }

    @Test
    public void popUpActivityShowsBasicImageAndListDisplays() {
        // Title, body, then both buttons; the image variation shows only its button's text, and
        // the list variation gives title, description and each item's label and subText, where the
        // second item has no subText.
        assertEquals(List.of("Hello", "Welcome", "OK", "Later"), shownTexts(show(display(0))));
        assertEquals(List.of("Go"), shownTexts(show(display(1))));
        assertEquals(List.of("News", "Pick one", "First", "one", "Second"), shownTexts(show(display(2))));
    }

    /** The events handed to the SDK's EventService, as name and params. */
    private List<String> trackedEvents() {
        List<String> events = new ArrayList<>();
        Intent started;
        // Drains the queue of started services, so each call returns only what was started since
        // the last one.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            events.add(started.getStringExtra("net.nortavan.logbase.extra.Name") + " "
                    + started.getStringExtra("net.nortavan.logbase.extra.Params"));
        }
        return events;
    }

    private static String popTap(int tappableAreaId) {
        // variationId 1 and messageRuleId r1 are the extras show() sets; tappableAreaId is 0 for
        // the primary button and -1 for the close icon.
        return ("pop_tap [{'name':'variationId','type':'int','value':'1'},{'name':'messageRuleId','type':'string','value':'r1'},"
                + "{'name':'tappableAreaId','type':'int','value':'" + tappableAreaId + "'}]").replace('\'', '"');
    }

    @Test
    public void tapTracksEventAndOpensUrlAndCloseTracksEvent() {
        newProcess();
        Activity activity = show(display(0));
        // The PopupBinding is kept as the tag of the content view's first child.
        PopupBinding binding = (PopupBinding) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getTag();
        // Drops the services already started, so only the tap's event is compared below.
        trackedEvents();
        binding.primaryButton.performClick();
        // Runs the work the click posted on the main looper before checking the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The primary button carries tappedUrl, so the tap opens it with ACTION_VIEW.
        assertEquals("http://127.0.0.1/ok", view.getDataString());
        assertEquals(List.of(popTap(0)), trackedEvents());

        activity = show(display(0));
        binding = (PopupBinding) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getTag();
        binding.closeIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The close icon opens no activity and tracks the tap with area -1.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(popTap(-1)), trackedEvents());
    }
}
