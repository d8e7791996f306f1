/*
 * Lets one method return two untyped values; resolveArgTypes stores a Class array first and a
 * Boolean second, which callers cast back.
 */
package androidx.app.reflect;

/**
 * A pair of values.
 */
final class PackedArgs {

    private final Object first;
    private final Object second;

    PackedArgs(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    Object getFirst() {
        return first;
    }

    Object getSecond() {
        return second;
    }
}
