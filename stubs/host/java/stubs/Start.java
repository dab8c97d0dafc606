/*
 * The start: plays the host's and the game's part. Under Robolectric it starts the app with the
 * native-game stand-in, feeds it the RPC messages of the text file named by -Dmessages (one a
 * line: "Name key=value ...", or "View:Name ..." for the View channel; # starts a comment), runs
 * what the app posts, and prints every message the app sends to the game.
 * Run: see README.md.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.nativegame.ShadowRPC;

@RunWith(RobolectricTestRunner.class)
public class Start {
  private int printed;

  @Test
  public void run() throws Exception {
    System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName());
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
  }

  /** Runs what the app posted, then prints what it sent to the game since the last call. */
  private void settle() {
    shadowOf(Looper.getMainLooper()).idle();
    while (printed < ShadowRPC.sent.size()) {
      System.out.println("app -> " + ShadowRPC.sent.get(printed++));
    }
  }
}
