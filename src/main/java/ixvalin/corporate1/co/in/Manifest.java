/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package ixvalin.corporate1.co.in;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ixvalin.corporate1.co.in.permission.C2D_MESSAGE";
    }
}
