/*
 * Stand-in for the native game library (libjniproxy, libc++_shared): a Robolectric shadow of RPC's
 * native methods. Initialize hands out a handle per channel, every Send is recorded in order, and
 * deliver() calls the channel's RPC.Receive as the game does.
 */
package stubs.nativegame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.mellenex.fw.RPC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(RPC.class)
public class ShadowRPC {
  /** One message the app sent to the game. */
  public static final class Message {
    public final String channel;
    public final String name;
    public final Map<String, String> params;
    public final byte[] binary;

    Message(String channel, String name, String[] data, byte[] binary) {
      this.channel = channel;
      this.name = name;
      this.params = toMap(data);
      this.binary = binary;
    }

    @Override
    public String toString() {
      return channel + ": " + name + (params.isEmpty() ? "" : " " + params)
          + (binary == null ? "" : " binary=" + binary.length + " bytes");
    }
  }

  public static final List<Message> sent = Collections.synchronizedList(new ArrayList<>());
  private static final Map<Long, String> names = new HashMap<>();
  private static final Map<Long, RPC> channels = new LinkedHashMap<>();
  private static long nextHandle;

  @RealObject private RPC rpc;

  @Resetter
  public static synchronized void reset() {
    sent.clear();
    names.clear();
    channels.clear();
  }

  @Implementation
  protected synchronized long Initialize(String name) {
    synchronized (ShadowRPC.class) {
      long handle = ++nextHandle;
      names.put(handle, name);
      channels.put(handle, rpc);
      return handle;
    }
  }

  @Implementation
  protected void Finalize(long handle) {
    synchronized (ShadowRPC.class) {
      channels.remove(handle);
    }
  }

  @Implementation
  protected void Send(long handle, String name) {
    record(handle, name, new String[0], null);
  }

  @Implementation
  protected void Send(long handle, String name, String[] data) {
    record(handle, name, data, null);
  }

  @Implementation
  protected void Send(long handle, String name, String[] data, byte[] binary) {
    record(handle, name, data, binary);
  }

  private static void record(long handle, String name, String[] data, byte[] binary) {
    String channel;
    synchronized (ShadowRPC.class) {
      channel = names.get(handle);
    }
    sent.add(new Message(channel, name, data, binary));
  }

  /** The open RPC of a channel, the newest if several were opened under one name; null if none. */
  public static synchronized RPC channel(String name) {
    RPC found = null;
    for (Map.Entry<Long, RPC> entry : channels.entrySet()) {
      if (name.equals(names.get(entry.getKey()))) {
        found = entry.getValue();
      }
    }
    return found;
  }

  /** Delivers a message from the game to the channel, as the game calls RPC.Receive. */
  public static void deliver(String channel, String name, Map<String, String> params, byte[] binary) {
    RPC rpc = channel(channel);
    if (rpc == null) {
      throw new IllegalStateException("no open RPC channel " + channel);
    }
    String[] data = new String[params.size() * 2];
    int index = 0;
    for (Map.Entry<String, String> entry : params.entrySet()) {
      data[index++] = entry.getKey();
      data[index++] = entry.getValue();
    }
    if (binary != null) {
      ReflectionHelpers.callInstanceMethod(rpc, "Receive", ClassParameter.from(String.class, name),
          ClassParameter.from(String[].class, data), ClassParameter.from(byte[].class, binary));
    } else {
      ReflectionHelpers.callInstanceMethod(rpc, "Receive", ClassParameter.from(String.class, name),
          ClassParameter.from(String[].class, data));
    }
  }

  /** The messages sent so far under a name. */
  public static List<Message> sent(String name) {
    List<Message> found = new ArrayList<>();
    synchronized (sent) {
      for (Message message : sent) {
        if (message.name.equals(name)) {
          found.add(message);
        }
      }
    }
    return found;
  }

  static Map<String, String> toMap(String[] data) {
    Map<String, String> map = new LinkedHashMap<>();
    List<String> list = data == null ? Collections.emptyList() : Arrays.asList(data);
    for (int i = 0; i + 1 < list.size(); i += 2) {
      map.put(list.get(i), list.get(i + 1));
    }
    return map;
  }
}
