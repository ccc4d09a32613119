package com.lanlarix.ex.grape_vine;

/**
 * Holds the app's custom permission names as string constants for use in code.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanlarix.ex.grape_vine.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.lanlarix.ex.grape_vine.permission.MAPS_RECEIVE";
    }
}
