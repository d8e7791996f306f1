/*
 * Turns call arguments into types with resolveArgTypes, then tests them against a candidate's
 * parameter types with parametersMatch, which checks each pair through isCompatible. Boxing is a
 * flag, so the same arrays can be matched strictly or with primitives and wrappers treated as one.
 */
package androidx.app.reflect;

import java.lang.invoke.MethodType;

/**
 * Matches argument types against declared parameter types.
 */
final class TypeMatcher {

    private TypeMatcher() {
    }

    /**
     * Returns the arguments' types (a Sentinel's carried type, null for null)
     * and whether any argument was a Sentinel.
     */
    static PackedArgs resolveArgTypes(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        boolean sentinels = false;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Sentinel) {
                types[i] = ((Sentinel) arg).type;
                sentinels = true;
            } else {
                // A plain null has no type and is stored as null; isCompatible then lets it fit
                // any reference parameter.
                types[i] = (arg != null) ? arg.getClass() : null;
            }
        }
        return new PackedArgs(types, sentinels);
    }

    /**
     * Whether a value of {@code type} may be given where {@code target} is declared;
     * with boxing, a primitive and its wrapper count as one. A null type fits any
     * non-primitive target.
     */
    static boolean isCompatible(Class<?> type, Class<?> target, boolean boxing) {
        // A typeless null cannot fill a primitive, so it fails int but fits String or Integer.
        if (type == null) return !target.isPrimitive();
        // This covers equal types and subtypes; for primitives it holds only for the same
        // primitive, so int never fits long here.
        if (target.isAssignableFrom(type)) return true;
        // wrap turns int into Integer and leaves reference types alone, so with boxing on Integer
        // fits int and int fits Integer, but Integer still fails long because Long differs.
        return boxing && wrap(type) == wrap(target);
    }

    /**
     * Whether both arrays have the same length and each pair is compatible.
     */
    static boolean parametersMatch(Class<?>[] types, Class<?>[] targets, boolean boxing) {
        // The counts must agree exactly, and a varargs parameter gets no expansion.
        if (types.length != targets.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (!isCompatible(types[i], targets[i], boxing)) return false;
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        // MethodType.wrap replaces a primitive return type with its wrapper and keeps reference
        // types unchanged.
        return MethodType.methodType(type).wrap().returnType();
    }
}
