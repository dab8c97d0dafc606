/*
 * The start: plays the host's and the game's part. Under Robolectric it starts the LogBase API server
 * stand-in, launches MyApplication and MainActivity with the native-game stand-in, feeds it the RPC
 * messages of the text file named by -Dmessages (one a line: "Name key=value ...", or "View:Name ..."
 * for the View channel; # starts a comment), runs what the app posts, starts and schedules, and prints
 * every message the app sends to the game and every request the API server got; then closes the app.
 * Run: see README.md.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;

import com.google.android.gms.gcm.GcmRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.mellenex.aesop.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.apiserver.LogBaseApiServer;
import stubs.nativegame.ShadowRPC;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.ShadowSoundFiles.class)
public class Start {
  private final Application app = RuntimeEnvironment.getApplication();
  private LogBaseApiServer server;
  private int printed;
  private Map<String, String> present;
  private int requests;

  @Test
  public void run() throws Exception {
    server = new LogBaseApiServer().start();
    // Robolectric's MediaPlayer takes only sources it has media info for: here every sound file that exists.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    try {
      System.out.println("started " + app.getClass().getName());
      ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
      System.out.println("launched " + activity.get().getClass().getName());
      settle();
      String file = System.getProperty("messages");
      for (String line : file == null ? java.util.List.<String>of() : Files.readAllLines(Paths.get(file))) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] words = line.split("\\s+");
        String channel = "Application";
        String name = words[0];
        if (name.contains(":")) {
          channel = name.substring(0, name.indexOf(':'));
          name = name.substring(name.indexOf(':') + 1);
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 1; i < words.length; i++) {
          int eq = words[i].indexOf('=');
          params.put(eq < 0 ? words[i] : words[i].substring(0, eq), eq < 0 ? "" : words[i].substring(eq + 1));
        }
        System.out.println("game -> " + channel + ": " + name + (params.isEmpty() ? "" : " " + params));
        if (ShadowRPC.channel(channel) == null) {
          System.out.println("  (no open " + channel + " channel)");
          continue;
        }
        ShadowRPC.deliver(channel, name, params, null);
        settle();
      }
      System.out.println("(one minute later)");
      GcmRunner.advance(60);
      settle();
      System.out.println("(closing the app)");
      activity.pause().stop().destroy();
      settle();
    } finally {
      server.stop();
    }
  }

  /**
   * Runs what the app posted, started and scheduled until nothing new comes for half a second,
   * printing what it sent to the game and what the API server got.
   */
  private void settle() throws Exception {
    long quietSince = System.currentTimeMillis();
    while (System.currentTimeMillis() - quietSince < 500) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent started;
      while ((started = shadowOf(app).getNextStartedService()) != null) {
        ResolveInfo service = app.getPackageManager().resolveService(started, 0);
        if (service != null) {  // bound services of other apps (the store) show up here too
          Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), started).create().startCommand(0, 1);
        }
      }
      GcmRunner.runDue();
      boolean news = false;
      while (printed < ShadowRPC.sent.size()) {
        ShadowRPC.Message message = ShadowRPC.sent.get(printed++);
        if (message.name.equals("Present") && message.params.equals(present)) {
          continue;  // one a frame: printed when it changes
        }
        present = message.name.equals("Present") ? message.params : present;
        System.out.println("app -> " + message);
        news = true;
      }
      for (; requests < server.requests().size(); requests++) {
        System.out.println("api <- " + server.requests().get(requests));
        news = true;
      }
      if (news) {
        quietSince = System.currentTimeMillis();
      }
      Thread.sleep(50);
    }
  }

  /** A sound file the game has not put in place fails as a missing file does on a device. */
  @Implements(MediaPlayer.class)
  public static class ShadowSoundFiles extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
      if (!new File(path).exists()) {
        throw new FileNotFoundException(path);
      }
      super.setDataSource(path);
    }
  }
}
