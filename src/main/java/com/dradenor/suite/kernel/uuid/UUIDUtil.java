/*
 * Static helper producing random UUID strings; the private constructor keeps it from being
 * instantiated.
 */
package com.dradenor.suite.kernel.uuid;

import java.util.UUID;

public final class UUIDUtil {

    private UUIDUtil() {
    }

    /**
     * A new random UUID in its 36 character text form.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
