/* Stand-in for Facebook Conceal (its native crypto cannot load on the JVM): the name data is bound to. */
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {
    private final byte[] bytes;

    private Entity(String name) {
        this.bytes = name.getBytes(StandardCharsets.UTF_8);
    }

    public static Entity create(String name) {
        return new Entity(name);
    }

    byte[] getBytes() {
        return bytes;
    }
}
