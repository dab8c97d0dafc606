/*
 * Each music track constant carries its audio file name, which toString returns.
 */
package jp.co.mellenex.aesop;

public enum BgmTrack {
	kTest ("intro.ogg");

	private final String fileName;
	private BgmTrack(String fileName) {
		this.fileName = fileName;
	}
	public String toString() {
		return fileName;
	}
}
