/*
 * Stand-in for the platform's sound-effect engine behind android.media.SoundPool, whose stop, autoPause
 * and autoResume are native: Robolectric's ShadowSoundPool (load, play) plus a record of the streams
 * stopped and whether all streams are auto-paused.
 */
package stubs.media;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowSoundPoolStreams extends ShadowSoundPool {
  private final List<Integer> stopped = new ArrayList<>();
  private boolean autoPaused;

  @Implementation
  protected void stop(int streamID) {
    stopped.add(streamID);
  }

  @Implementation
  protected void autoPause() {
    autoPaused = true;
  }

  @Implementation
  protected void autoResume() {
    autoPaused = false;
  }

  /** The stream ids stopped so far, in order. */
  public List<Integer> getStoppedStreams() {
    return stopped;
  }

  public boolean isAutoPaused() {
    return autoPaused;
  }
}
