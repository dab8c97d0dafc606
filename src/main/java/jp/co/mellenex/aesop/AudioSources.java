/*
 * Tracks the current voice, BGM track, result listener and player, and reports silence only while
 * an attached player is muted.
 */
package jp.co.mellenex.aesop;

public final class AudioSources {
	SoundName currentVoice;
	BgmTrack currentBgm;
	SoundResultListener listener;
	SoundPlayer player;

	public AudioSources() {
		this.player = null;
	}
	final boolean isSilent() {
		return this.player != null ? this.player.muted : false;
	}
}
