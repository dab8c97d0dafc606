/*
 * Application base that loads the native libraries, sends log output through a wrapper and keeps
 * handler lists keyed by event name for RPC events. Events reach it through
 * MainThreadEventListener. Its postEvent and postBinaryEvent calls wrap the name and params in a
 * task posted to the main looper, and that task runs the handlers registered under the name.
 * Outgoing messages go through the public rpc field, which stays null until code outside this
 * class sets it, so sends made before then are dropped.
 */
package jp.co.mellenex.fw;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.example.android.common.logger.Log;
import com.example.android.common.logger.LogWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseApplication extends Application {

	static {
        // The static initializer runs once per process when the class is first initialized, and it
        // loads the shared C++ runtime before jniproxy.
        System.loadLibrary("c++_shared");
        System.loadLibrary("jniproxy");
    }
  private final boolean loggingEnabled = true;
  private final boolean verbose = false;
  private final boolean cacheEnabled = true;
  private LogWrapper logger = new LogWrapper();
  public RPC rpc = null;

  private final String bundleName = "bundle_copy";
  public static String bundleTag() {
  	return String.format("[%s]", "bundle_copy");
  }
  
  private static void runOnMainThread(Runnable task) {
    // Each call makes a new Handler on the main looper, so a task posted from any thread runs
    // later on the main thread, never inline.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(task);
  }

  // Dispatches RPC events to the registered handlers on the main thread.
  static void postEvent(BaseApplication application, String name, HashMap<String, String> params) {
    runOnMainThread(new DataHandlersTask(application, name, params));
  }

  static void postBinaryEvent(BaseApplication application, String name, HashMap<String, String> params, byte[] data) {
    runOnMainThread(new BinaryHandlersTask(application, name, params, data));
  }

  /**
   * DataHandlersTask reads these lists on the main thread. Registering the same handler twice
   * makes it run twice for each event.
   */
  HashMap<String, ArrayList<RPC.DataHandler>> mapHandlers = new HashMap<>();

  public final void addMapHandler(String name, RPC.DataHandler handler) {
    ArrayList<RPC.DataHandler> handlers = mapHandlers.get(name);
    if (handlers == null) {
      handlers = new ArrayList<>();
      mapHandlers.put(name, handlers);
    }
    handlers.add(handler);
  }

  public HashMap<String, ArrayList<RPC.BinaryHandler>> binaryHandlers = new HashMap<>();

  public final void removeHandlers(String name) {
  	mapHandlers.remove(name);
    binaryHandlers.remove(name);
  }

  public final void sendSignal(String name) {
    if (rpc != null) {
      rpc.send(name);
    }
  }

  public final void sendEvent(String name, HashMap<String, String> params) {
    if (rpc != null) {
      rpc.sendWithParams(name, params);
    }
  }

  @Override
  public void onCreate() {
    // Log output is sent to the wrapper before the superclass's onCreate runs.
    Log.setLogNode(logger);
    super.onCreate();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  @Override
  public void onTerminate() {
    // Unlinks the wrapper's next node so log output is no longer passed on after termination.
    logger.setNext(null);
    super.onTerminate();
  }

}
