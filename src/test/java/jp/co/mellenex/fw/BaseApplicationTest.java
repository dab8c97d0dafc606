package jp.co.mellenex.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.List;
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
  public void gameMessagesReachHandlersOnTheMainThreadAndSendsReachTheGame() {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    app.rpc = new RPC("Application");
    app.rpc.addListener(new BaseApplication$1(app));
    HashMap<?, ?>[] received = new HashMap<?, ?>[1];
    app.addMapHandler("Ping", params -> received[0] = params);

    ShadowRPC.deliver("Application", "Ping", Map.of("a", "1"), null);
    assertNull(received[0]);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Map.of("a", "1"), received[0]);

    HashMap<String, String> params = new HashMap<>();
    params.put("b", "2");
    app.sendEvent("Pong", params);
    app.sendSignal("Bye");
    List<ShadowRPC.Message> sent = ShadowRPC.sent;
    assertEquals("Pong", sent.get(0).name);
    assertEquals("Application", sent.get(0).channel);
    assertEquals(Map.of("b", "2"), sent.get(0).params);
    assertEquals("Bye", sent.get(1).name);
  }
}
