/*
 * Holds shared string constants: a version label, cache directories for images and APKs, and a key
 * name, each computed when the class loads by removing a fixed suffix from its literal.
 */
package com.jalvarix.wall.config;

public final class Constants {
    public static final String VERSION = "2.2_winscredit2.2".replace("_winscredit2.2", "");
    public static final String IMAGE_DIR = "/cache/image/_winscredit2.2".replace("_winscredit2.2", "");
    public static final String APK_DIR = "/cache/apk/_winscredit2.2".replace("_winscredit2.2", "");
    public static final String DOWNLOADING_KEY = "downloading_winscredit2.2".replace("_winscredit2.2", "");

    static {
        "w_winscredit2.2".replace("_winscredit2.2", "");
    }
}
