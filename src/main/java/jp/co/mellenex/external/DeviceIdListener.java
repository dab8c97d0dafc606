package jp.co.mellenex.external;

/**
 * Called from DeviceIdHandler when a device id is created or replaced.
 */
public interface DeviceIdListener {

    void onDeviceIdCreated(String deviceId);

    void onDeviceIdChanged(String oldDeviceId, String newDeviceId);

}
