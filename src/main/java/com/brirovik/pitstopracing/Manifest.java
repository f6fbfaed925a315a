/*
 * Exposes this package's C2D_MESSAGE permission name as a constant.
 */
package com.brirovik.pitstopracing;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brirovik.pitstopracing.permission.C2D_MESSAGE";
    }
}
