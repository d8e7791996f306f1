package androidx.app.reflect;

/**
 * A function from one value to a result, used as a match test by the lookups.
 *
 * @param <T> value type
 * @param <R> result type
 */
@FunctionalInterface
public interface Predicate<T, R> {

    /**
     * Applies the function.
     *
     * @param value value to test
     * @return result
     */
    R invoke(T value);
}
