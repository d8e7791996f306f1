/*
 * Carries only a Class, which TypeMatcher.resolveArgTypes reads through the package-private field
 * as the argument's type.
 */
package androidx.app.reflect;

/**
 * A typed null: stands among the arguments of {@link Reflect#invokeMethod} or
 * {@link Reflect#newInstance} where the value is null but its type must choose
 * the method or constructor. It is passed on as null.
 */
public final class Sentinel {

    final Class<?> type;

    /**
     * Creates a typed null.
     *
     * @param type the type of the null value
     */
    public Sentinel(Class<?> type) {
        // A null type resolves like a plain null, but it still sets the sentinel flag.
        this.type = type;
    }
}
