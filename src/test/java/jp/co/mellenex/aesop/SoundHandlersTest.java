/*
 * Checks MainActivity's sound handlers: before each test small sound files are written under the
 * bundle's data/sound folders, then a new process is launched and PlayBgm, PlaySe, PlayVoice and
 * volume messages are delivered. Results are read from the MediaPlayer and SoundPool shadows held
 * by soundManager.player. Background music and voice each have their own MediaPlayer, while
 * effects go through a SoundPool whose playbacks are looked up by file path. Ringer and headset
 * broadcasts decide muting, and the activity's pause and resume pause and restart what plays.
 */
package jp.co.mellenex.aesop;

import static jp.co.mellenex.aesop.HandlerHarness.deliver;
import static jp.co.mellenex.aesop.HandlerHarness.idle;
import static jp.co.mellenex.aesop.HandlerHarness.newProcess;
import static jp.co.mellenex.aesop.HandlerHarness.sentNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import jp.co.mellenex.fw.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.shadows.util.DataSource;

import stubs.media.ShadowSoundPoolStreams;
import stubs.nativegame.ShadowRPC;

/** The sound handlers, through MainActivity as Robolectric launches it, the game stand-in and sound files in the bundle. */
@RunWith(RobolectricTestRunner.class)
public class SoundHandlersTest {
  private MyApplication app;
  /**
   * The absolute folder the game unpacks into, files dir plus the bundle tag; every sound path
   * below is built from it.
   */
  private String bundle;

  /** Puts the game's sound files (BgmTrack 0, SeTrack 0, SoundName 0) where the game unpacks its bundle. */
  @Before
  public void putSoundFiles() throws Exception {
    app = (MyApplication) RuntimeEnvironment.getApplication();
    bundle = app.getFilesDir().getAbsolutePath() + "/" + BaseApplication.bundleTag();
    for (String name : new String[] {"bgm/intro.ogg", "se/select_01.ogg", "voice/a56.ogg"}) {
      File file = new File(bundle, "data/sound/" + name);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), new byte[] {'O', 'g', 'g', 'S'});
      // ShadowMediaPlayer needs media info registered for a data source before it can play it;
      // here each file is 60 000 ms long with no preparation delay.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(60_000, 0));
    }
  }

  private void broadcast(Intent intent) {
    // Idles the main looper after sending so the receivers have run before the next step.
    app.sendBroadcast(intent);
    idle();
  }

  @Test
  public void playBgmLoopsOrNotAndStopBgmStops() {
    SoundPlayer player = newProcess().get().soundManager.player;
    ShadowMediaPlayer bgm = shadowOf(player.bgmPlayer);

    // bgm 0 with loop true starts intro.ogg with looping on; StopBgm stops it, and a second play
    // with loop false starts it again without looping.
    deliver("PlayBgm", Map.of("bgm", "0", "loop", "true"));
    assertEquals(State.STARTED, bgm.getState());
    assertEquals(DataSource.toDataSource(bundle + "/data/sound/bgm/intro.ogg"), bgm.getDataSource());
    assertTrue(player.bgmPlayer.isLooping());
    deliver("StopBgm", Map.of());
    assertFalse(player.bgmPlayer.isPlaying());
    deliver("PlayBgm", Map.of("bgm", "0", "loop", "false"));
    assertEquals(State.STARTED, bgm.getState());
    assertFalse(player.bgmPlayer.isLooping());
  }

  @Test
  public void playSePlaysThroughSoundPoolAndStopSeStopsItOrAll() {
    SoundPlayer player = newProcess().get().soundManager.player;
    // Shadow.extract gives the SoundPool shadow that records playbacks per path and the streams
    // stopped.
    ShadowSoundPoolStreams pool = Shadow.extract(player.soundPool);
    String path = bundle + "/data/sound/se/select_01.ogg";

    deliver("PlaySe", Map.of("se", "0", "loop", "true"));
    // loop true maps to -1, SoundPool's endless loop; loop false below maps to 0, play once.
    assertEquals(-1, pool.getPathPlaybacks(path).get(0).loop);
    // StopSe with se 0 stops the one stream PlaySe started for that id.
    deliver("StopSe", Map.of("se", "0"));
    assertEquals(1, pool.getStoppedStreams().size());
    deliver("StopSe", Map.of("se", "0"));  // that stream is stopped already
    assertEquals(1, pool.getStoppedStreams().size());

    deliver("PlaySe", Map.of("se", "0", "loop", "false"));
    assertEquals(0, pool.getPathPlaybacks(path).get(1).loop);
    // se 99 matches no played effect, yet the stopped count goes from 1 to 2: the second play's
    // stream is stopped, so an unknown id stops all.
    deliver("StopSe", Map.of("se", "99"));
    assertEquals(2, pool.getStoppedStreams().size());
  }

  @Test
  public void playVoicePlaysAndStopVoiceStops() {
    SoundPlayer player = newProcess().get().soundManager.player;
    ShadowMediaPlayer voice = shadowOf(player.voicePlayer);

    deliver("PlayVoice", Map.of("voice", "0", "loop", "false"));
    assertEquals(State.STARTED, voice.getState());
    assertEquals(DataSource.toDataSource(bundle + "/data/sound/voice/a56.ogg"), voice.getDataSource());
    deliver("StopVoice", Map.of());
    assertFalse(player.voicePlayer.isPlaying());
  }

  @Test
  public void setSoundVolumeClampsAndSetsEachPlayerAndGetSoundVolumeAnswers() {
    SoundPlayer player = newProcess().get().soundManager.player;
    ShadowSoundPoolStreams pool = Shadow.extract(player.soundPool);

    // Volumes outside 0 to 1 are clamped, -0.5 to 0.0 and 1.5 to 1.0 while 0.25 stays, and
    // GetSoundVolume answers with the clamped values as strings.
    deliver("SetSoundVolume", Map.of("bgm_volume", "-0.5", "se_volume", "0.25", "voice_volume", "1.5"));
    deliver("GetSoundVolume", Map.of());
    assertEquals(Map.of("bgm_volume", "0.0", "se_volume", "0.25", "voice_volume", "1.0"),
        ShadowRPC.sent("ReturnSoundVolume").get(0).params);

    // Volumes set before playback apply to players started afterwards: bgm left volume 0.0, voice
    // 1.0 and the effect at 0.25.
    deliver("PlayBgm", Map.of("bgm", "0", "loop", "true"));
    deliver("PlayVoice", Map.of("voice", "0", "loop", "false"));
    deliver("PlaySe", Map.of("se", "0", "loop", "false"));
    assertEquals(0.0f, shadowOf(player.bgmPlayer).getLeftVolume(), 0f);
    assertEquals(1.0f, shadowOf(player.voicePlayer).getLeftVolume(), 0f);
    Playback se = pool.getPathPlaybacks(bundle + "/data/sound/se/select_01.ogg").get(0);
    assertEquals(0.25f, se.leftVolume, 0f);
  }

  @Test
  public void ringerAndHeadsetMuteAndUnmuteWhatPlaysAndPauseResumesIt() {
    ActivityController<MainActivity> controller = newProcess();
    SoundPlayer player = controller.get().soundManager.player;
    // Cleared so sentNames holds only what the broadcasts and plays below send.
    ShadowRPC.sent.clear();

    // A silent ringer with the headset unplugged mutes: the game gets one Mute, and each play
    // request is answered with a SoundResult naming its type and id while its player stays
    // stopped.
    broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
        .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
    broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
    deliver("PlayBgm", Map.of("bgm", "0", "loop", "true"));
    deliver("PlayVoice", Map.of("voice", "0", "loop", "false"));
    assertEquals(List.of("Mute", "SoundResult", "SoundResult"), sentNames());
    assertEquals(Map.of("type", "bgm", "id", "0"), ShadowRPC.sent("SoundResult").get(0).params);
    assertEquals(Map.of("type", "voice", "id", "0"), ShadowRPC.sent("SoundResult").get(1).params);
    assertFalse(player.bgmPlayer.isPlaying());
    assertFalse(player.voicePlayer.isPlaying());

    // Plugging the headset in sends Unmute though the ringer is still silent; the plays that
    // follow send no SoundResult and start.
    broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
    deliver("PlayBgm", Map.of("bgm", "0", "loop", "true"));
    deliver("PlayVoice", Map.of("voice", "0", "loop", "false"));
    assertEquals(List.of("Mute", "SoundResult", "SoundResult", "Unmute"), sentNames());
    // Pausing the activity pauses both MediaPlayers and auto-pauses the SoundPool; resume restarts
    // all three.
    controller.pause();
    assertEquals(State.PAUSED, shadowOf(player.bgmPlayer).getState());
    assertEquals(State.PAUSED, shadowOf(player.voicePlayer).getState());
    assertTrue(((ShadowSoundPoolStreams) Shadow.extract(player.soundPool)).isAutoPaused());
    controller.resume();
    assertEquals(State.STARTED, shadowOf(player.bgmPlayer).getState());
    assertEquals(State.STARTED, shadowOf(player.voicePlayer).getState());
    assertFalse(((ShadowSoundPoolStreams) Shadow.extract(player.soundPool)).isAutoPaused());
  }
}
