/*
 * Turns a DeviceId into one colon-separated string and back, for passing ids in broadcast extras.
 */
package net.nortavan.logbase;

final class DeviceIdSerializer {

    // Format: "1:<platform>:<environment or empty>:<token>"
    static String serialize(DeviceId deviceId) {
        Environment environment = deviceId.getEnvironment();
        return "" + "1" + ":" + deviceId.getPlatform().name() + ":" + (environment == null ? "" : environment.name()) + ":" + deviceId.getToken();
    }

    static DeviceId deserialize(String serializedId) {
        DeviceId deviceId = null;
        // A limit of 4 keeps any colons inside the token. For example, "1:UUID::a:b" splits into
        // "1", "UUID", "" and "a:b", giving no environment and the token "a:b". Fewer than four
        // parts return null.
        String[] values = serializedId.split(":", 4);
        if (values.length == 4) {
            try {
                if ("1".equals(values[0])) {
                    deviceId = DeviceId.of(DevicePlatform.valueOf(values[1]), values[3], "".equals(values[2]) ? null : Environment.valueOf(values[2]));
                } else {
                    Logger.silentLogger.error("DeviceIdSerializer");
                }
            } catch (NullPointerException e) {
                Logger.silentLogger.logWarning("DeviceIdSerializer");
            }

        }
        return deviceId;
    }
}
