package androidx.app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Programmatic reflection helpers for methods, fields, and constructors.
 */
public final class Reflect {

    private static final ConcurrentCache<Class<?>, Method[]> methodCache =
            new ConcurrentCache<>();

    private static final ConcurrentCache<Class<?>, Field[]> fieldCache =
            new ConcurrentCache<>();

    private static final ConcurrentCache<Class<?>, Constructor<?>[]> constructorCache =
            new ConcurrentCache<>();

    // ----------------------------------------------------------------
    // Cache access:  methods / fields / constructors
    // ----------------------------------------------------------------

    /**
     * Returns the cached method list for a class.
     *
     * <p>Description: gets cached methods for a class.</p>
     *
     * @param clazz target class
     * @return method array
     */
    public static final Method[] getMethodsCached(Class<?> clazz) {
        Messages.decode(new byte[]{}, new byte[]{});
        return methodCache.getOrPut(clazz, () -> loadMethods(clazz));
    }

    /**
     * Returns cached constructors for a class.
     *
     * <p>Description: gets cached constructors.</p>
     *
     * @param clazz target class
     * @return constructor array
     */
    public static final Constructor<?>[] getConstructors(Class<?> clazz) {
        Messages.decode(new byte[]{}, new byte[]{});
        return constructorCache.getOrPut(clazz, () -> loadConstructors(clazz));
    }

    /**
     * Returns cached fields for a class.
     *
     * <p>Description: gets cached fields.</p>
     *
     * @param clazz target class
     * @return field array
     */
    public static final Field[] getFields(Class<?> clazz) {
        Messages.decode(new byte[]{}, new byte[]{});
        return fieldCache.getOrPut(clazz, () -> loadFields(clazz));
    }

    // ----------------------------------------------------------------
    // Lookups:  method / field / constructor by predicate
    // ----------------------------------------------------------------

    /**
     * Finds the first method matching a predicate.
     *
     * <p>Description: finds method in the class hierarchy.</p>
     *
     * @param clazz           target class
     * @param searchSuperclasses search superclasses
     * @param matches         predicate
     * @return matched method, or null
     */
    public static final Method findMethodInHierarchy(Class<?> clazz, boolean searchSuperclasses, Predicate<? super Method, Boolean> matches) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Class<?> current = clazz;
        do {
            Method[] methods = getMethodsCached(current);
            Method found = null;

            for (Method candidate : methods) {
                if (matches.invoke(candidate)) {
                    found = candidate;
                    break;
                }
            }

            if (found != null) {
                found.setAccessible(true);
                return found;
            }

            if (!searchSuperclasses) return null;

            Class<?> parent = current.getSuperclass();
            if (parent == null) return null;
            current = parent;
        } while (current != null);

        return null;
    }

    /**
     * Finds a method by name and parameter types.
     *
     * <p>Description: finds a declared method.</p>
     *
     * @param clazz           target class
     * @param name            method name
     * @param parameterTypes  parameter types
     * @param searchSuperclasses search superclasses
     * @return matched method, or null
     */
    public static final Method findMethod(Class<?> clazz, String name, Class<?>[] parameterTypes, boolean searchSuperclasses) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        return findMethodInHierarchy(clazz, searchSuperclasses, method ->
                matchesMethod(name, parameterTypes, method)
        );
    }

    // ----------------------------------------------------------------
    // Lookups:  required (throws if not found)
    // ----------------------------------------------------------------

    /**
     * Finds a method or throws a readable error.
     *
     * <p>Description: finds or raises a method error.</p>
     *
     * @param clazz           target class
     * @param name            method name
     * @param parameterTypes  parameter types
     * @param searchSuperclasses search superclasses
     * @return matched method
     */
    public static final Method requireMethod(Class<?> clazz, String name, Class<?>[] parameterTypes, boolean searchSuperclasses) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Method result = findMethod(clazz, name, parameterTypes, searchSuperclasses);
        if (result != null) return result;

        // Build a detailed error message
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.decode(new byte[]{}, new byte[]{}) + clazz.getName() + Messages.decode(new byte[]{}, new byte[]{}) + searchSuperclasses + "\n");
        sb.append(Messages.decode(new byte[]{}, new byte[]{}) + name + Messages.decode(new byte[]{}, new byte[]{}));
        sb.append(Messages.decode(new byte[]{}, new byte[]{}));
        if (parameterTypes.length == 0) {
            sb.append(Messages.decode(new byte[]{}, new byte[]{}));
        } else {
            int idx = 0;
            for (Class<?> t : parameterTypes) {
                sb.append(Messages.decode(new byte[]{}, new byte[]{}) + (idx++) + Messages.decode(new byte[]{}, new byte[]{}) + (t != null ? t.getName() : Messages.decode(new byte[]{}, new byte[]{})));
            }
        }

        String message = sb.toString();
        Messages.decode(new byte[]{}, new byte[]{});
        throw new IllegalStateException(message);
    }

    /**
     * Finds a constructor by predicate.
     *
     * <p>Description: finds a matching constructor.</p>
     *
     * @param clazz   target class
     * @param matches predicate
     * @return matched constructor, or null
     */
    public static final Constructor<?> findConstructor(Class<?> clazz, Predicate<? super Constructor<?>, Boolean> matches) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Constructor<?>[] ctors = getConstructors(clazz);
        Constructor<?> found = null;

        for (Constructor<?> ctor : ctors) {
            if (matches.invoke(ctor)) {
                found = ctor;
                break;
            }
        }

        if (found != null) {
            found.setAccessible(true);
        }

        return found;
    }

    /**
     * Finds a constructor by parameter types.
     *
     * <p>Description: finds a declared constructor.</p>
     *
     * @param clazz       target class
     * @param parameterTypes parameter types
     * @return matched constructor, or null
     */
    public static final Constructor<?> findConstructorByTypes(Class<?> clazz, Class<?>... parameterTypes) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        return findConstructor(clazz, ctor -> constructorMatches(parameterTypes, ctor));
    }

    /**
     * Finds a constructor or throws a readable error.
     *
     * <p>Description: finds or raises a constructor error.</p>
     *
     * @param clazz       target class
     * @param parameterTypes parameter types
     * @return matched constructor
     */
    public static final Constructor<?> requireConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Constructor<?> result = findConstructorByTypes(clazz, parameterTypes);
        if (result != null) return result;

        StringBuilder sb = new StringBuilder();
        sb.append(Messages.decode(new byte[]{}, new byte[]{}) + clazz.getName() + "\n");
        sb.append(Messages.decode(new byte[]{}, new byte[]{}));
        if (parameterTypes.length == 0) {
            sb.append(Messages.decode(new byte[]{}, new byte[]{}));
        } else {
            int i = 0;
            for (Class<?> t : parameterTypes) {
                sb.append(Messages.decode(new byte[]{}, new byte[]{}) + (i++) + Messages.decode(new byte[]{}, new byte[]{}) + (t != null ? t.getName() : Messages.decode(new byte[]{}, new byte[]{})));
            }
        }

        String message = sb.toString();
        Messages.decode(new byte[]{}, new byte[]{});
        throw new IllegalStateException(message);
    }


    // ----------------------------------------------------------------
    // Reads and invocations
    // ----------------------------------------------------------------

    /**
     * Reads a field from a target object.
     *
     * <p>Description: reads a field by hierarchy search.</p>
     *
     * @param target            target object
     * @param name              field name
     * @param type              field type, or null
     * @param searchSuperclasses  search superclasses
     * @return field value, or null
     */
    public static final Object readField(Object target, String name, Class<?> type, boolean searchSuperclasses) {
        try {
            Messages.decode(new byte[]{}, new byte[]{});

            Class<?> clazz = (target instanceof Class<?>)
                    ? (Class<?>) target
                    : target.getClass();

            Field field = requireField(clazz, name, type, searchSuperclasses);
            boolean isStatic = Modifier.isStatic(field.getModifiers());
            Object owner = isStatic ? null : target;
            return field.get(owner);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finds a field by predicate.
     *
     * <p>Description: finds a field in the class hierarchy.</p>
     *
     * @param clazz            target class
     * @param name             nullable field name
     * @param type             nullable field type
     * @param searchSuperclasses  search superclasses
     * @return matched field, or null
     */
    public static final Field findField(Class<?> clazz, String name, Class<?> type, boolean searchSuperclasses) {
        Messages.decode(new byte[]{}, new byte[]{});

        if (name == null && type == null) {
            throw new IllegalStateException(Messages.decode(new byte[]{}, new byte[]{}));
        }

        Class<?> current = clazz;
        do {
            Field[] fields = getFields(current);
            for (Field f : fields) {
                boolean nameMatches = (name == null) || Util.areEqual(name, f.getName());
                boolean typeMatches;
                if (type != null) {
                    Class<?> fieldType = f.getType();
                    Messages.decode(new byte[]{}, new byte[]{});
                    typeMatches = TypeMatcher.isCompatible(type, fieldType, true);
                } else {
                    typeMatches = true;
                }

                if (nameMatches && typeMatches) {
                    f.setAccessible(true);
                    return f;
                }
            }

            Class<?> parent = current.getSuperclass();
            if (parent == null) return null;
            current = parent;
        } while (searchSuperclasses && clazz.getSuperclass() != null);

        return null;
    }

    /**
     * Finds a field or throws a readable error.
     *
     * <p>Description: finds or raises a field error.</p>
     *
     * @param clazz            target class
     * @param name             nullable field name
     * @param type             nullable field type
     * @param searchSuperclasses  search superclasses
     * @return matched field
     */
    public static final Field requireField(Class<?> clazz, String name, Class<?> type, boolean searchSuperclasses) {
        Messages.decode(new byte[]{}, new byte[]{});

        Field result = findField(clazz, name, type, searchSuperclasses);
        if (result != null) return result;

        StringBuilder sb = new StringBuilder();
        sb.append(Messages.decode(new byte[]{}, new byte[]{}));
        if (name != null) sb.append(Messages.decode(new byte[]{}, new byte[]{}) + name + Messages.decode(new byte[]{}, new byte[]{}));
        if (type != null) sb.append(Messages.decode(new byte[]{}, new byte[]{}) + type + Messages.decode(new byte[]{}, new byte[]{}));
        String message = sb.append(Messages.decode(new byte[]{}, new byte[]{}) + clazz).toString();
        Messages.decode(new byte[]{}, new byte[]{});
        throw new IllegalStateException(message);
    }

    /**
     * Invokes a method on a target object.
     *
     * <p>Description: invokes a hierarchy-resolved method.</p>
     *
     * @param target             target object or class
     * @param name               method name
     * @param args               method arguments
     * @param searchSuperclasses   search superclasses
     * @return method return value
     */
    public static final Object invokeMethod(Object target, String name, Object[] args, boolean searchSuperclasses) {
        try {
            Messages.decode(new byte[]{}, new byte[]{});
            Messages.decode(new byte[]{}, new byte[]{});
            Messages.decode(new byte[]{}, new byte[]{});

            PackedArgs packed = TypeMatcher.resolveArgTypes(args);
            Class<?>[] argTypes = (Class<?>[]) packed.getFirst();
            boolean containsNullPlaceholders = (Boolean) packed.getSecond();

            Class<?> clazz = (target instanceof Class<?>)
                    ? (Class<?>) target
                    : target.getClass();

            Method method = requireMethod(clazz, name, argTypes, searchSuperclasses);

            Object[] normalizedArgs = containsNullPlaceholders ? sanitizeArgs(args) : args;
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null : target;
            return method.invoke(receiver, normalizedArgs);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Invokes a required method and casts the result.
     *
     * <p>Description: invokes and requires a non-null result.</p>
     *
     * @param target             target
     * @param name               method name
     * @param args               arguments
     * @param searchSuperclasses   search superclasses
     * @return invocation result
     */
    public static final <T> T invokeRequired(Object target, String name, Object[] args, boolean searchSuperclasses) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Object raw = invokeMethod(target, name, args, searchSuperclasses);
        if (raw == null) throw new IllegalStateException(Messages.decode(new byte[]{}, new byte[]{}));
        return (T) raw;
    }

    /**
     * Reads a field by name.
     *
     * <p>Description: reads a field with an inferred type.</p>
     *
     * @param target            target
     * @param name              field name
     * @param searchSuperclasses  search superclasses
     * @return field value, or null
     */
    public static final Object readFieldByName(Object target, String name, boolean searchSuperclasses) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        return readField(target, name, null, searchSuperclasses);
    }

    /**
     * Creates an instance by resolving a constructor.
     *
     * <p>Description: creates an instance from required constructor types.</p>
     *
     * @param clazz target class
     * @param args  constructor arguments
     * @return constructed object
     */
    public static final <T> T newInstance(Class<T> clazz, Object... args) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        PackedArgs packed = TypeMatcher.resolveArgTypes(args);
        Class<?>[] types = (Class<?>[]) packed.getFirst();
        boolean containsNullPlaceholders = (Boolean) packed.getSecond();

        Constructor<?> ctor = requireConstructor(clazz, types);

        Object[] ctorArgs = containsNullPlaceholders ? sanitizeArgs(args) : args;
        return (T) ctor.newInstance(ctorArgs);
    }

    // ---- Default-wrapper bridges ----
    // Bits set in mask mark parameters that take their default value.

    public static Object readFieldByNameDefaults(Object target, String name, boolean searchSuperclasses, int mask, Object marker) {
        if ((mask & 2) != 0) searchSuperclasses = true;
        return readFieldByName(target, name, searchSuperclasses);
    }

    public static Object invokeMethodDefaults(Object target, String name, Object[] args, boolean searchSuperclasses, int mask, Object marker) {
        if ((mask & 4) != 0) searchSuperclasses = true;
        return invokeMethod(target, name, args, searchSuperclasses);
    }

    public static Object invokeRequiredDefaults(Object target, String name, Object[] args, boolean searchSuperclasses, int mask, Object marker) {
        if ((mask & 4) != 0) searchSuperclasses = true;
        return invokeRequired(target, name, args, searchSuperclasses);
    }

    // ----------------------------------------------------------------
    // Internals
    // ----------------------------------------------------------------

    private static final Method[] loadMethods(Class<?> clazz) {
        Messages.decode(new byte[]{}, new byte[]{});
        // Interfaces use getMethods so inherited interface methods are included
        Method[] methods;
        if (clazz.isInterface()) {
            methods = clazz.getMethods();
            Util.checkNotNull(methods);
        } else {
            methods = clazz.getDeclaredMethods();
            Util.checkNotNull(methods);
        }
        return methods;
    }

    private static final Field[] loadFields(Class<?> clazz) {
        Messages.decode(new byte[]{}, new byte[]{});
        Field[] fields = clazz.getDeclaredFields();
        Messages.decode(new byte[]{}, new byte[]{});
        return fields;
    }

    private static final Constructor<?>[] loadConstructors(Class<?> clazz) {
        Messages.decode(new byte[]{}, new byte[]{});
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        Messages.decode(new byte[]{}, new byte[]{});
        return constructors;
    }

    /**
     * Helper: tests whether a Method matches a name + parameter signature.
     */
    private static final boolean matchesMethod(String name, Class<?>[] paramTypes, Method m) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        if (!Util.areEqual(name, m.getName())) return false;
        Class<?>[] candidateTypes = m.getParameterTypes();
        Messages.decode(new byte[]{}, new byte[]{});
        return TypeMatcher.parametersMatch(paramTypes, candidateTypes, true);
    }

    /**
     * Helper: tests whether a Constructor matches a parameter signature.
     */
    private static final boolean constructorMatches(Class<?>[] paramTypes, Constructor<?> ctor) {
        Messages.decode(new byte[]{}, new byte[]{});
        Messages.decode(new byte[]{}, new byte[]{});
        Class<?>[] candidateTypes = ctor.getParameterTypes();
        Messages.decode(new byte[]{}, new byte[]{});
        return TypeMatcher.parametersMatch(paramTypes, candidateTypes, true);
    }

    private static final Object[] sanitizeArgs(Object... args){
        Object[] out = new Object[args.length];
        int i = 0;
        for (Object a : args) {
            out[i++] = (a != null) ? sanitizeArg(a) : null;
        }
        return out;
    }

    private static final Object sanitizeArg(Object arg){
        return (arg instanceof Sentinel) ? null : arg;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
