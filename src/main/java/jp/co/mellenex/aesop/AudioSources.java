package jp.co.mellenex.aesop;

public final class AudioSources {
	SoundName voiceSource;
	BgmTrack musicTrack;
	IntPairListener effectSource;
	SoundPlayer soundPlayer;

	public AudioSources() {
		this.soundPlayer = null;
	}
	/**
	 * Reports the player's muted flag, and false when no player is set.
	 */
	final boolean isSoundPlaying() {
		return this.soundPlayer != null ? this.soundPlayer.muted : false;
	}
}
