/*
 * Runnable that BaseGLView posts to the UI thread for each RPC data event. It calls the view's
 * handlers registered under the event name, in registration order, with the event's params.
 */
package jp.co.mellenex.fw;

import java.util.ArrayList;
import java.util.HashMap;

final class ViewDataHandlersTask
  implements Runnable
{
  final BaseGLView view;
  final String name;
  final HashMap<String, String> params;

  ViewDataHandlersTask(BaseGLView view, String name, HashMap<String, String> params)
  {
    this.view = view;
    this.name = name;
    this.params = params;
  }
  public void run()
  {
    ArrayList<RPC.DataHandler> handlers = view.mapHandlers.get(name);
    if (handlers != null)
      for (RPC.DataHandler handler : handlers)
        handler.onData(params);
  }
}
