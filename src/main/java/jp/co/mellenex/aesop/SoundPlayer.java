/*
 * Plays audio files found under a base path: background music and voice each use their own
 * MediaPlayer, and short effects use a SoundPool preloaded with the SeTrack files. BGM and voice
 * follow the same rules. A request for the file already playing, paused or preparing is ignored.
 * With asynchronous preparation, a request made during preparation is stored as pending and
 * replayed from the prepared callback, and a stop made during preparation is flagged and carried
 * out there. A static handler fades BGM out in 100 ms steps through the most recently built
 * instance, held weakly.
 */
package jp.co.mellenex.aesop;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class SoundPlayer {
	/**
	 * Weak, so the static handler does not keep a player alive; each new two-argument construction
	 * replaces it.
	 */
	private static WeakReference<SoundPlayer> instance;
	/**
	 * Created without a Looper, so it binds to the looper of the thread that loads the class.
	 */
	private static Handler handler;
	MediaPlayer bgmPlayer;
	MediaPlayer voicePlayer;
	SoundPool soundPool;
	int soundCount;
	private String bgmName;
	private String voiceName;
	private String basePath;
	private Context context;
	/**
	 * Parallel to soundNames and streamIds, indexed by SeTrack ordinal; a stream id of 0 means no
	 * tracked stream.
	 */
	int[] soundIds;
	private String[] soundNames;
	private int[] streamIds;
	/**
	 * While set, any BGM or voice that starts is paused at once and marked paused.
	 */
	boolean paused;
	boolean bgmPaused;
	boolean voicePaused;
	private boolean bgmFading;
	private boolean useFileDescriptor;
	float bgmVolume;
	float voiceVolume;
	float seVolume;
	/**
	 * Falls from 1 in steps of 0.1 during a fade.
	 */
	private float fadeLevel;
	boolean muted;
	private boolean bgmSuppressed;
	private boolean seSuppressed;
	private boolean voiceSuppressed;
	private boolean loopVoice;
	private boolean asyncBgm;
	private boolean asyncVoice;
	/**
	 * True from an asynchronous request until its prepared callback finishes; during this time new
	 * requests are deferred and non-forced stops are flagged.
	 */
	boolean bgmPreparing;
	// Deferred file name and loop mode while an asynchronous start is running.
	private String pendingBgm;
	private boolean pendingBgmLoop;
	/**
	 * Set by a non-forced stop during preparation; the prepared callback resets the player instead
	 * of starting it.
	 */
	private boolean bgmStopRequested;
	/**
	 * When set, the prepared callback releases the player instead of starting it.
	 */
	boolean bgmReleasePending;
	boolean voicePreparing;
	private String pendingVoice;
	private boolean voiceStopRequested;
	boolean voiceReleasePending;
	boolean silentMode;
	boolean headsetPlugged;

	static {
		instance = null;
		handler = new Handler() {
			@Override
			public void dispatchMessage (Message msg) {
				if (instance.get() == null) {
					return;
				}
				if (msg.what == 1) {
					if (instance.get().bgmFading) {
						if (instance.get().isBgmPlaying()) {
							// Volume is 1 - log100(100 - level * 99): level 0.9 gives n = 10.9 and
							// about 0.48, level 0.2 gives n = 80.2 and about 0.05, and at level 1
							// it would be exactly 1.
							if (instance.get().fadeLevel > 0.1f) {
								instance.get().fadeLevel -= 0.1f;
								// Calculate fade curve.
								float pow = 100.f;
								float n = (100.f - instance.get().fadeLevel * 99.f);
								float val = (float)(Math.log(n) / Math.log(pow));
								val = 1.f - val;
								instance.get().bgmPlayer.setVolume(val, val);
								// Each step schedules the next one; the loop ends when the level
								// reaches 0.1 or the music stops.
								handler.sendEmptyMessageDelayed(1, 100);
							}
							else {
								instance.get().bgmFading = false;
								instance.get().stopBgm(false);
							}
						}
						else {
							instance.get().bgmFading = false;
						}
					}
				}
				else {
					super.dispatchMessage(msg);
				}
			}
		};

	}
	SoundPlayer() {
		super();
		bgmPlayer = null;
		voicePlayer = null;
		soundPool = null;
		bgmName = null;
		voiceName = null;
		basePath = null;
		context = null;
		soundIds = null;
		soundNames = null;
		streamIds = null;
		paused = false;
		bgmPaused = false;
		voicePaused = false;
		bgmFading = false;
		useFileDescriptor = false;
		bgmVolume = 1.f;
		voiceVolume = 1.f;
		seVolume = 1.f;
		fadeLevel = 1.f;
		muted = false;
		bgmSuppressed = false;
		seSuppressed = false;
		voiceSuppressed = false;
		loopVoice = false;
		asyncBgm = false;
		asyncVoice = false;
		bgmPreparing = false;
		pendingBgm = null;
		pendingBgmLoop = false;
		bgmStopRequested = false;
		bgmReleasePending = false;
		voicePreparing = false;
		pendingVoice = null;
		voiceStopRequested = false;
		voiceReleasePending = false;
		silentMode = false;
		headsetPlugged = false;
	}
	/**
	 * Plays the files under basePath; the SE files of SeTrack are loaded into the SoundPool.
	 */
	SoundPlayer(Context context, String basePath) {
		this();
		// Registers this player as the one the fade handler drives.
		instance = new WeakReference<SoundPlayer>(this);
		this.context = context;
		this.basePath = basePath;
		bgmPlayer = new MediaPlayer();
		voicePlayer = new MediaPlayer();
		soundCount = SeTrack.values().length;
		soundNames = new String[soundCount];
		soundIds = new int[soundCount];
		streamIds = new int[soundCount];
		// The pool allows as many simultaneous streams as there are effects.
		soundPool = new SoundPool(soundCount, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < soundCount; i++) {
			// Builds names such as data/sound/se/select_01.ogg; playSe and stopSe must be given
			// exactly this relative name.
			soundNames[i] = "data/sound/se" + File.separator + SeTrack.values()[i].toString();
			soundIds[i] = soundPool.load(basePath + File.separator + soundNames[i], 1);
		}
	}
	private boolean isVoicePlaying() {
		boolean playing;
		if (voicePlayer == null) {
			playing = false;
		}
		else {
			playing = voicePlayer.isPlaying();
		}
		return playing;
	}
	public boolean isBgmPlaying() {
		boolean playing;
		if (bgmPlayer == null) {
			playing = false;
		}
		else {
			playing = bgmPlayer.isPlaying();
		}
		return playing;
	}
	/**
	 * Returns true even for an unknown name; only the last stream started for an effect can be
	 * stopped.
	 */
	public boolean stopSe(String filename) {
		if (soundPool == null) {
			return false;
		}
		int index = -1;
		for (int i = 0; i < soundCount; i++) {
			if (soundNames[i].equals(filename)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			if (streamIds[index] != 0) {
				soundPool.stop(streamIds[index]);
				streamIds[index] = 0;
			}
		}
		return true;
	}
	/**
	 * Returns false only when there is no player or on IOException; suppressed, ignored and
	 * deferred requests all return true.
	 */
	public boolean playBgm(final String filename, final boolean loop) {
		if (bgmPlayer == null) {
			return false;
		}
		final String path = basePath + File.separator + filename;
		if (bgmSuppressed || muted) {
			return true;
		}
		if (bgmName != null) {
			// File names are compared case-insensitively, so "A.ogg" matches a playing "a.ogg".
			if (bgmPreparing || bgmPaused || isBgmPlaying()) {
				if (bgmName.equalsIgnoreCase(filename)) {
					// Don't interrupt the same file that is playing now.
					if (bgmPaused && !bgmPreparing) {
						// A repeated request for a paused file leaves it paused rather than
						// resuming it.
						bgmPlayer.pause();
					}
					return true;
				}
			}
		}
		if (bgmPreparing) {
			// Defer processing until an ongoing asynchronous operation ends.
			pendingBgm = filename;
			// Only the latest deferred request survives; an earlier pending file is overwritten.
			pendingBgmLoop = loop;
			return true;
		}
		if (asyncBgm) {
			bgmPreparing = true;
		}
		// Forced, so it resets even though bgmPreparing was just set; reset returns the player to the
		// idle state that setDataSource requires.
		stopBgm(true);
		try {
			if (useFileDescriptor) {
				FileInputStream fis = new FileInputStream(path);
				try {
					bgmPlayer.setDataSource(fis.getFD());
				} finally {
					// The stream can be closed once setDataSource returns, since the player keeps
					// its own reference to the descriptor.
					fis.close();
				}
			}
			else {
				bgmPlayer.setDataSource(path);
			}
			bgmPlayer.setLooping(loop);
			if (asyncBgm) {
				bgmPlayer.setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// Release takes precedence over stop, and stop over start; any pending
							// file is then replayed in every case.
							if (bgmReleasePending) {
								mp.release();
								pendingBgm = null;
							} else if (bgmStopRequested) {
								stopBgm(true);
								bgmStopRequested = false;
							} else if (pendingBgm == null) {
								float vol;
								if (silentMode && !headsetPlugged) {
									vol = 0.f;
								}
								else {
									vol = bgmVolume;
								}
								mp.setVolume(vol, vol);
								bgmPreparing = false;
								mp.start();
								if (paused) {
									mp.pause();
									bgmPaused = true;
								}
							}
							if (pendingBgm != null) {
								// Cleared before the replay so the recursive playBgm starts the
								// file instead of deferring it again.
								bgmPreparing = false;
								String pending = pendingBgm;
								pendingBgm = null;
								playBgm(pending, pendingBgmLoop);
							} else {
								bgmPreparing = false;
							}
						}
					}
				);
				bgmPlayer.prepareAsync();
				// Set right after prepareAsync so a repeat request during preparation matches and
				// is ignored.
				bgmName = filename;
			} else {
				bgmPlayer.setVolume(bgmVolume, bgmVolume);
				bgmPlayer.prepare();
				bgmPlayer.start();
				bgmName = filename;
				if (paused) {
					bgmPlayer.pause();
					bgmPaused = true;
				}
			}
		}
		catch (IOException e) {
			// Cleared so later requests are not deferred forever; bgmName stays null because the
			// forced stop already cleared it.
			bgmPreparing = false;
			return false;
		}
		return true;
	}
	public boolean stopBgm(boolean force) {
		if (bgmPlayer == null) {
			return false;
		}
		// Stops at once unless an asynchronous preparation is running and force is false; any fade
		// is cancelled only if the music is still playing.
		if (!bgmPreparing || force) {
			if (bgmPlayer.isPlaying()) {
				if (bgmFading) {
					handler.removeMessages(1);
					bgmFading = false;
				}
				bgmPlayer.pause();
			}
			bgmPlayer.reset();
			bgmPaused = false;
			// Clearing the name lets a later request for the same file start it again.
			bgmName = null;
		} else {
			bgmStopRequested = true;
			pendingBgm = null;
		}
		return true;
	}
	public boolean stopSe() {
		if (soundPool == null) {
			return false;
		}
		for (int i = 0; i < soundCount; i++) {
			// Stops every tracked stream and marks each slot free.
			if (streamIds[i] != 0) {
				soundPool.stop(streamIds[i]);
				streamIds[i] = 0;
			}
		}
		return true;
	}
	public boolean playVoice(final String filename) {
		if (voicePlayer == null) {
			return false;
		}
		final String path =  basePath + File.separator + filename;
		if (voiceSuppressed || muted) {
			return true;
		}
		// With loopVoice, a request for the file that is playing restarts it instead of being
		// ignored by the next check.
		if (loopVoice && voiceName != null) {
			if (!voicePreparing && isVoicePlaying()) {
				if (voiceName.equalsIgnoreCase(filename)) {
					// Restart the same file from the beginning.
					voicePlayer.seekTo(0);
					return true;
				}
			}
		}
		if (voiceName != null) {
			if (voicePreparing || voicePaused || isVoicePlaying()) {
				if (voiceName.equalsIgnoreCase(filename)) {
					// Don't interrupt the same file that is playing now.
					if (voicePaused && !voicePreparing) {
						voicePlayer.pause();
					}
					return true;
				}
			}
		}
		if (voicePreparing) {
			// Defer processing until an ongoing asynchronous operation ends.
			pendingVoice = filename;
			return true;
		}
		if (asyncVoice) {
			voicePreparing = true;
		}
		stopVoice(true);
		try {
			if (useFileDescriptor) {
				FileInputStream fis = new FileInputStream(path);
				try {
					voicePlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
			}
			else {
				voicePlayer.setDataSource(path);
			}
			if (asyncVoice) {
				voicePlayer.setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							if (voiceReleasePending) {
								mp.release();
								pendingVoice = null;
							} else if (voiceStopRequested) {
								stopVoice(true);
								voiceStopRequested = false;
							} else if (pendingVoice == null) {
								float vol;
								if (silentMode && !headsetPlugged) {
									vol = 0.f;
								}
								else {
									vol = voiceVolume;
								}
								mp.setVolume(vol, vol);
								voicePreparing = false;
								mp.start();
								if (paused) {
									mp.pause();
									voicePaused = true;
								}
							}
							if (pendingVoice != null) {
								String pending = pendingVoice;
								pendingVoice = null;
								// Cleared before the replay so playVoice starts the pending file
								// instead of deferring it again.
								voicePreparing = false;
								playVoice(pending);
							} else {
								voicePreparing = false;
							}
						}
					}
				);
				voicePlayer.prepareAsync();
				voiceName = filename;
			} else {
				voicePlayer.setVolume(voiceVolume, voiceVolume);
				voicePlayer.prepare();
				voicePlayer.start();
				voiceName = filename;
				if (paused) {
					voicePlayer.pause();
					voicePaused = true;
				}
			}
		}
		catch (IOException e) {
			voicePreparing = false;
			return false;
		}
		return true;
	}
	public boolean playSe(String filename, boolean loop) {
		if (soundPool == null) {
			return false;
		}
		if (seSuppressed || muted) {
			return true;
		}
		// In silent mode without a headset, effects are skipped but still report success.
		if (silentMode && !headsetPlugged) {
			return true;
		}
		int index = -1;
		for (int i = 0; i < soundCount; i++) {
			if (soundNames[i].equals(filename)) {
				index = i;
				break;
			}
		}
		// SoundPool treats -1 as loop forever and 0 as play once.
		int n = loop ? -1 : 0;
		if (index >= 0) {
			// Overwrites the stored stream id, so an earlier stream of the same effect is no
			// longer tracked for stopping.
			streamIds[index] = soundPool.play(soundIds[index], seVolume, seVolume, 0, n, 1.f);
			if (streamIds[index] != 0) {
				return true;
			}
		}
		// Returned for an unknown name or when the pool could not start a stream.
		return false;
	}
	public boolean stopVoice(boolean force) {
		if (voicePlayer == null) {
			return false;
		}
		// Works like stopBgm without the fade handling: it resets at once, or flags the stop for
		// the prepared callback and drops any pending file.
		if (!voicePreparing || force) {
			if (voicePlayer.isPlaying()) {
				voicePlayer.pause();
			}
			voicePlayer.reset();
			voicePaused = false;
			voiceName = null;
		} else {
			voiceStopRequested = true;
			pendingVoice = null;
		}
		return true;
	}
}
