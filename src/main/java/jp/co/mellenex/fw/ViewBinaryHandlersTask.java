/*
 * When run, delivers one binary RPC message to each handler registered under its name on a
 * BaseGLView, looking up the list only at run time.
 */
package jp.co.mellenex.fw;

import java.util.ArrayList;
import java.util.HashMap;

final class ViewBinaryHandlersTask
  implements Runnable
{
  final BaseGLView view;
  final String name;
  final HashMap<String, String> params;
  final byte[] data;

  ViewBinaryHandlersTask(BaseGLView view, String name, HashMap<String, String> params, byte[] data)
  {
    this.view = view;
    this.name = name;
    this.params = params;
    this.data = data;
  }
  public void run()
  {
    // Binary counterpart; this code passes the data array to each handler unchanged.
    ArrayList<RPC.BinaryHandler> handlers = view.binaryHandlers.get(name);
    // A name with no registered handlers does nothing.
    if (handlers != null)
      for (RPC.BinaryHandler handler : handlers)
        handler.onBinary(params, data);
  }
}
