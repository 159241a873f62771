/*
 * Exposes this package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package prireto.google.nexus.s;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="prireto.google.nexus.s.permission.C2D_MESSAGE";
    }
}
