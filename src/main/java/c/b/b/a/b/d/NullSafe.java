/*
 * Compares two values where either may be null: two nulls are equal, and equals is called only on
 * a non-null first value.
 */
package c.b.b.a.b.d;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Null-safe equality.
 */
final class NullSafe {

    private NullSafe() {
    }

    static boolean equal(@NullableDecl Object x, @NullableDecl Object y) {
        return x == y || (x != null && x.equals(y));
    }
}
