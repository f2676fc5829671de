/*
 * Declares the custom permission string for push messages under the app's package name.
 */
package com.tornelin;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.tornelin.permission.JPUSH_MESSAGE";
    }
}
