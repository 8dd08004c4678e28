/*
 * Holds the string name of a custom push-message permission as a constant.
 */
package com.selrotra.tenement;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.selrotra.tenement.permission.JPUSH_MESSAGE";
    }
}
