/*
 * String constant holding the app's C2D_MESSAGE permission name.
 */
package com.torrodor.fontstyleicon;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torrodor.fontstyleicon.permission.C2D_MESSAGE";
    }
}
