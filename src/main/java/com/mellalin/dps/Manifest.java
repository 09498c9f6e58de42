package com.mellalin.dps;

/**
 * Holds the permission name used for GCM registration; its package prefix must match the
 * application package.
 */
public final class Manifest {
    public static final class permission {
        /* permission name for gcm registration. */
        public static final String C2D_MESSAGE = "com.mellalin.dps.permission.C2D_MESSAGE";
    }
}
