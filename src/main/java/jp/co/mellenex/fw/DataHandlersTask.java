/*
 * Runnable that BaseApplication.postEvent posts to the main thread. It calls each data handler the
 * application has registered under the event name, in registration order, with the stored params,
 * and does nothing if none is registered.
 */
package jp.co.mellenex.fw;

import java.util.ArrayList;
import java.util.HashMap;

final class DataHandlersTask
  implements Runnable
{
  final BaseApplication application;
  final String name;
  final HashMap<String, String> params;

  DataHandlersTask(BaseApplication application, String name, HashMap<String, String> params)
  {
    this.application = application;
    this.name = name;
    this.params = params;
  }
  public final void run()
  {
    ArrayList<RPC.DataHandler> handlers = application.mapHandlers.get(name);
    if (handlers != null)
      for (RPC.DataHandler handler : handlers)
        handler.onData(params);
  }
}
