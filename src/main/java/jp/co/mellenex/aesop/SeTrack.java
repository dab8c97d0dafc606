/*
 * Lists the sound-effect files; toString gives each constant's file name, which is used to build
 * its load path.
 */
package jp.co.mellenex.aesop;

public enum SeTrack {
	kTest("select_01.ogg");

	private SeTrack(String name) {
		this.label = name;
	}
	@Override
	public final String toString() {
		return this.label;
	}
	private final String label;
}
