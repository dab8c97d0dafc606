/*
 * Kind of device id; the constant names appear in serialized ids, so renaming one breaks parsing.
 */
package net.nortavan.logbase;

public enum DevicePlatform {

    Android,
    UUID;

    public final boolean isAndroid() {
        return this == Android;
    }
}
