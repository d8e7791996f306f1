/*
 * Thin wrappers over java.util.Objects: areEqual is true for two nulls or when a.equals(b) holds,
 * and checkNotNull throws NullPointerException without a message.
 */
package androidx.app.reflect;

import java.util.Objects;

/**
 * Small null-handling helpers.
 */
final class Util {

    private Util() {
    }

    /**
     * Null-safe equality.
     */
    static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Throws a NullPointerException when the value is null.
     */
    static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }
}
