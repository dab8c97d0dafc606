/*
 * Runnable that BaseApplication.postBinaryEvent posts to the main thread. When run, it calls each
 * binary handler the application has registered under the event name, in registration order, with
 * the stored params and data. If no handler is registered for the name, it does nothing.
 */
package jp.co.mellenex.fw;

import java.util.ArrayList;
import java.util.HashMap;

final class BinaryHandlersTask
  implements Runnable
{
  final BaseApplication application;
  final String name;
  final HashMap<String, String> params;
  final byte[] data;

  BinaryHandlersTask(BaseApplication application, String name, HashMap<String, String> params, byte[] data)
  {
    this.application = application;
    this.name = name;
    this.params = params;
    this.data = data;
  }
  public final void run()
  {
    ArrayList<RPC.BinaryHandler> handlers = application.binaryHandlers.get(name);
    if (handlers != null)
      for (RPC.BinaryHandler handler : handlers)
        handler.onBinary(params, data);
  }
}
