/*
 * Memoizes one value per key in a ConcurrentHashMap, so later lookups return the very object
 * stored first.
 */
package androidx.app.reflect;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * A thread-safe cache that computes each value once.
 *
 * @param <K> key type
 * @param <V> value type
 */
final class ConcurrentCache<K, V> {

    private final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();

    /**
     * Returns the stored value, or computes, stores and returns it.
     *
     * @param key     key
     * @param compute gives the value when none is stored
     * @return stored value
     */
    V getOrPut(K key, Supplier<V> compute) {
        // computeIfAbsent runs the supplier only while the key is absent, and racing callers for
        // that key wait. A null result stores nothing, so the supplier runs again next time.
        return map.computeIfAbsent(key, k -> compute.get());
    }
}
