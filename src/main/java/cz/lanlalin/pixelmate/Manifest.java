/*
 * Exposes one permission name as a compile-time string constant, nested in a holder class named
 * permission.
 */
package cz.lanlalin.pixelmate;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cz.lanlalin.homeapp.permission.C2D_MESSAGE";
    }
}
