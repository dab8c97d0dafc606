/*
 * Checks that a handler registered with addMapHandler on the Application channel runs only on the
 * main looper. A delivery through ShadowRPC leaves it unrun until the looper is idled; after that,
 * it has received the message's parameters.
 */
package jp.co.mellenex.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import jp.co.mellenex.aesop.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.nativegame.ShadowRPC;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
  @Test
  public void gameMessagesReachHandlersOnTheMainThread() {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    app.rpc = new RPC("Application");
    app.rpc.addListener(new MainThreadEventListener(app));
    // A one-element array lets the lambda record the parameters it was given.
    HashMap<?, ?>[] received = new HashMap<?, ?>[1];
    app.addMapHandler("Ping", params -> received[0] = params);

    ShadowRPC.deliver("Application", "Ping", Map.of("a", "1"), null);
    assertNull(received[0]);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Map.of("a", "1"), received[0]);
  }
}
