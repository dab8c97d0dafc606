package jp.co.mellenex.aesop;

public enum BgmTrack2 {
	kTest("select_01.ogg");

	private BgmTrack2(String name) {
		this.label = name;
	}
	/**
	 * Returns the sound file name rather than the constant name.
	 */
	@Override
	public final String toString() {
		return this.label;
	}
	private final String label;
}
