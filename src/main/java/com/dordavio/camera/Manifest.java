/*
 * Holds the app's custom permission names as string constants in the nested permission class, so
 * code can refer to them by field.
 */
package com.dordavio.camera;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.dordavio.camera.permission.C2D_MESSAGE";
        public static final java.lang.String MESSAGE = "com.dordavio.camera.push.permission.MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.dordavio.camera.permission.MIPUSH_RECEIVE";
    }
}
