/*
 * Holds one PlatformSupport chosen once when the class loads: the legacy implementation when the
 * Java major version is below 9, the modern one otherwise.
 */
package app.compat;

import types.JavaVersion;

public abstract class PlatformSupport {
    public static final PlatformSupport instance;


    static {
        PlatformSupport support;
        if (JavaVersion.majorVersion < 9) {
            support = new LegacyPlatformSupport();
        } else {
            support = new ModernPlatformSupport();
        }

        instance = support;
    }

}
