/*
 * Enum that maps each sound constant to its audio file name, which toString returns.
 */
package jp.co.mellenex.aesop;

public enum SoundName {
    kTest("a56.ogg");
    private final String fileName;
    private SoundName(String fileName) {
        this.fileName = fileName;
    }
    public final String toString() {
        return fileName;
    }
}
