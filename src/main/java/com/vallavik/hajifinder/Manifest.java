/*
 * Holds the app's custom permission name strings as constants for code that refers to them.
 */
package com.vallavik.hajifinder;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.vallavik.hajifinder.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.vallavik.hajifinder.androidapp.permission.MAPS_RECEIVE";
    }
}
