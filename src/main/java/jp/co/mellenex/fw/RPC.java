/*
 * Java side of a native message channel. The constructor gets a handle from native code, the send
 * methods pass that handle with an event name and flattened params, and close releases it. Native
 * code calls the private Receive methods, which rebuild the params map and notify each listener
 * first and then the handlers registered under the name. Params travel as a flat string array of
 * alternating keys and values.
 */
package jp.co.mellenex.fw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RPC {
  public static String TAG = "RPC";
  /**
   * Value returned by Initialize and passed to every native call.
   */
  private long handle = 0;
  private HashMap<String, ArrayList<DataHandler>> mapHandlers = new HashMap<>();
  private HashMap<String, ArrayList<BinaryHandler>> binaryHandlers = new HashMap<>();
  private ArrayList<EventListener> listeners = new ArrayList<>();
  /**
   * The no-data Receive passes this map, and nothing in this class adds to it.
   */
  private HashMap<String, String> params = new HashMap<>();

  public RPC() {
    connect("NoName");
  }
  
  public RPC(String name) {
    connect(name);
  }

  private native void Finalize(long handle);
  private native long  Initialize(String name);
  private native void Send(long handle, String name);
  private native void Send(long handle, String name, String[] data);
  private native void Send(long handle, String name, String[] data, byte[] binary);

  // called from native code
  private void Receive(String name) {
    // Listeners run before the name-specific handlers, and each listener sees every event name.
    for (EventListener listener : listeners) {
      listener.onEvent(name, params);
    }
    ArrayList<DataHandler> handlers = mapHandlers.get(name);
    if (handlers != null) {
      for (DataHandler handler : handlers) {
        handler.onData(params);
      }
    }
  }

  // called from native code
  private void Receive(String name, String[] data) {
    HashMap<String, String> params = new HashMap<>();
    // Example: ["fps","30","flag","true"] becomes {fps=30, flag=true}. A last key with no value is
    // dropped, and a repeated key keeps its last value.
    if (data.length > 0) {
      String key = null;
      int which = 0;
      for (String value : data) {
        switch (which) {
        case 0:
          key = value;
          which = 1;
          break;
        case 1:
          params.put(key, value);
          which = 0;
          break;
        }
      }
    }
    for (EventListener listener : listeners) {
      listener.onEvent(name, params);
    }
    ArrayList<DataHandler> handlers = mapHandlers.get(name);
    if (handlers != null) {
      for (DataHandler handler : handlers) {
        handler.onData(params);
      }
    }
  }

  // called from native code
  private void Receive(String name, String[] data, byte[] binary) {
    HashMap<String, String> params = new HashMap<>();
    if (data.length > 0) {
      String key = null;
      int which = 0;
      for (String value : data) {
        switch (which) {
        case 0:
          key = value;
          which = 1;
          break;
        case 1:
          params.put(key, value);
          which = 0;
          break;
        }
      }
    }
    // Unpacking is the same as above. The same byte array goes to every listener and handler, and
    // name lookup uses binaryHandlers instead of mapHandlers.
    for (EventListener listener : listeners) {
      listener.onEventBinary(name, params, binary);
    }
    ArrayList<BinaryHandler> handlers = binaryHandlers.get(name);
    if (handlers != null) {
      for (BinaryHandler handler : handlers) {
        handler.onBinary(params, binary);
      }
    }
  }

  public interface EventListener {
    public void onEvent(String name, HashMap<String, String> params);
    public void onEventBinary(String name, HashMap<String, String> params, byte[] binary);
  }
  public interface DataHandler {
    public void onData(HashMap<String, String> params);
  }
  public interface BinaryHandler {
    public void onBinary(HashMap<String, String> params, byte[] binary);
  }

  private void connect(String name) {
    handle = Initialize(name);
  }

  public final void close() {
    Finalize(handle);
  }

  public final void send(String name) {
    Send(handle, name);
  }

  public final void sendWithParams(String name, HashMap<String, String> params) {
    // Each entry takes two slots, so {fps=30} packs as ["fps","30"]. Pairs follow the HashMap's
    // iteration order, and an empty map gives a zero-length array.
    String[] packedParams = new String[params.size() * 2];
    int index = 0;
    if (!params.isEmpty()) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        packedParams[index++] = entry.getKey();
        packedParams[index++] = entry.getValue();
      }
    }
    Send(handle, name, packedParams);
  }

  public final void sendBinary(String name, HashMap<String, String> params, byte[] binary) {
    // Packing is the same as in sendWithParams, with the byte array passed alongside.
    String[] packedParams = new String[params.size() * 2];
    int index = 0;
    if (!params.isEmpty()) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        packedParams[index++] = entry.getKey();
        packedParams[index++] = entry.getValue();
      }
    }
    Send(handle, name, packedParams, binary);
  }

  public final void addListener(EventListener listener) {
    listeners.add(listener);
  }
}
