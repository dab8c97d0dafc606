/*
 * RPC listener that hands each incoming event to BaseApplication's post methods, so the
 * application's handlers run later on the main thread, not inside the listener call.
 */
package jp.co.mellenex.fw;

import java.util.HashMap;

public final class MainThreadEventListener
  implements RPC.EventListener
{
  final BaseApplication application;

  public MainThreadEventListener(BaseApplication application)
  {
    this.application = application;
  }
  public final void onEvent(String name, HashMap<String, String> params)
  {
    BaseApplication.postEvent(application, name, params);
  }
  public final void onEventBinary(String name, HashMap<String, String> params, byte[] data)
  {
    BaseApplication.postBinaryEvent(application, name, params, data);
  }
}
