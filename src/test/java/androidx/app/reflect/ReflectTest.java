/*
 * Exercises Reflect against the private members of a Base/Child class pair and a Named/Titled
 * interface pair, asserting the lookup, caching, argument-matching and invocation rules callers
 * depend on. Base holds members that a Child lookup reaches only when superclass search is on.
 * Child has overloaded constructors and methods whose choice must come from the argument types.
 * Instances come from Reflect.newInstance, and expected failures go through expectIllegalState so
 * their messages can be checked.
 */
package androidx.app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.junit.Test;

public class ReflectTest {

    /**
     * greet and secret exist only here, so Child lookups find them only with the superclass flag
     * set. counter is static and is read by passing the Class.
     */
    static class Base {
        private static int counter = 7;
        private String secret = "base";

        private String greet(String who) {
            return "hi " + who;
        }
    }

    static final class Child extends Base {
        /**
         * Child() leaves this at 0, Child(int) sets it to the argument and Child(String) sets it
         * to -1, so tests can tell which constructor ran.
         */
        private int value;

        private Child() {
        }

        private Child(int value) {
            this.value = value;
        }

        private Child(String text) {
            this.value = -1;
        }

        private int twice(int x) {
            return 2 * x;
        }

        /**
         * Both pick overloads accept a plain null, so only a Sentinel's type can choose between
         * them.
         */
        private String pick(String s) {
            return "string";
        }

        private String pick(Integer i) {
            return "integer";
        }

        /**
         * Returns null so invokeMethod and invokeRequired can be compared on a null result.
         */
        private Object nothing() {
            return null;
        }

        private void explode() {
            throw new UnsupportedOperationException("boom");
        }

        /**
         * Static, so it is invoked with Child.class as the target.
         */
        private static String tag() {
            return "static";
        }
    }

    interface Named {
        String name();
    }

    /**
     * Titled declares only title, so finding name for Titled shows that inherited interface
     * methods are listed.
     */
    interface Titled extends Named {
        String title();
    }

    private static final Object[] NO_ARGS = new Object[0];

    private static Child child() throws Exception {
        return Reflect.newInstance(Child.class);
    }

    /**
     * Returns the caught exception for message checks. Any other exception escapes run and fails
     * the test.
     */
    private static IllegalStateException expectIllegalState(Runnable action) {
        try {
            action.run();
        } catch (IllegalStateException e) {
            return e;
        }
        fail("expected IllegalStateException");
        // fail always throws AssertionError; the return only satisfies the declared result type.
        return null;
    }

    // ---- jobs ----

    @Test
    public void memberListsAreLoadedOnceAndHandedBackFromTheCache() {
        Method[] methods = Reflect.getMethodsCached(Child.class);
        // assertSame checks identity, so a second call must hand back the same array, not an equal
        // copy.
        assertSame(methods, Reflect.getMethodsCached(Child.class));
        assertSame(Reflect.getFields(Child.class), Reflect.getFields(Child.class));
        assertSame(Reflect.getConstructors(Child.class), Reflect.getConstructors(Child.class));
        // All three Child constructors are listed, although each is private.
        assertEquals(3, Reflect.getConstructors(Child.class).length);
        // greet is declared on Base, so its absence shows the Child list holds only Child's own
        // methods.
        assertTrue(Arrays.stream(methods).noneMatch(m -> m.getName().equals("greet")));
        assertTrue(Arrays.stream(Reflect.getMethodsCached(Titled.class)).anyMatch(m -> m.getName().equals("name")));
    }

    @Test
    public void methodsAreFoundByPredicateOrSignatureWithOrWithoutSuperclasses() {
        assertEquals("greet", Reflect.findMethodInHierarchy(Child.class, true, m -> m.getName().equals("greet")).getName());
        // With the superclass flag false, Base.greet is not reached and null comes back instead of
        // an exception.
        assertNull(Reflect.findMethodInHierarchy(Child.class, false, m -> m.getName().equals("greet")));
        assertNotNull(Reflect.findMethod(Child.class, "greet", new Class<?>[]{String.class}, true));
        assertNull(Reflect.findMethod(Child.class, "greet", new Class<?>[]{String.class}, false));
    }

    @Test
    public void requireMethodNamesClassMethodAndParameterTypes() {
        assertNotNull(Reflect.requireMethod(Child.class, "twice", new Class<?>[]{int.class}, false));
        // A failed requireMethod must name the class, the method and each parameter type.
        String message = expectIllegalState(() ->
                Reflect.requireMethod(Child.class, "missing", new Class<?>[]{Long.class}, false)).getMessage();
        assertTrue(message, message.contains(Child.class.getName()));
        assertTrue(message, message.contains("missing"));
        assertTrue(message, message.contains("java.lang.Long"));
    }

    @Test
    public void constructorsAreFoundByPredicateOrTypesOrRequired() {
        Constructor<?> byPredicate = Reflect.findConstructor(Child.class,
                c -> c.getParameterCount() == 1 && c.getParameterTypes()[0] == int.class);
        assertNotNull(byPredicate);
        // Integer.class fits the int parameter by boxing, so the type lookup must find the same
        // constructor the predicate chose. Long.class fits none and gives null.
        assertEquals(byPredicate, Reflect.findConstructorByTypes(Child.class, Integer.class));
        assertNull(Reflect.findConstructorByTypes(Child.class, Long.class));
        // requireConstructor throws where findConstructorByTypes returns null.
        String message = expectIllegalState(() -> Reflect.requireConstructor(Child.class, Long.class)).getMessage();
        assertTrue(message, message.contains(Child.class.getName()));
        assertTrue(message, message.contains("java.lang.Long"));
    }

    @Test
    public void fieldsAreFoundByNameTypeOrBoth() {
        // Either name or type may be null to mean any; value is found by name alone or by
        // Integer.class alone, which fits the int field.
        assertEquals("value", Reflect.findField(Child.class, "value", null, false).getName());
        assertEquals("value", Reflect.findField(Child.class, null, Integer.class, false).getName());
        // When both are given, both must match, so String.class rejects the int field.
        assertNull(Reflect.findField(Child.class, "value", String.class, false));
        // secret is on Base, so without superclass search it is not found.
        assertNull(Reflect.findField(Child.class, "secret", null, false));
        assertEquals("secret", Reflect.requireField(Child.class, "secret", String.class, true).getName());
        // Passing neither name nor type is rejected rather than matching the first field.
        expectIllegalState(() -> Reflect.findField(Child.class, null, null, true));
        String message = expectIllegalState(() -> Reflect.requireField(Child.class, "absent", null, true)).getMessage();
        assertTrue(message, message.contains("absent"));
    }

    @Test
    public void fieldsAreReadFromObjectsAndClasses() throws Exception {
        Child child = Reflect.newInstance(Child.class, 5);
        // The int field comes back boxed as Integer 5.
        assertEquals(5, Reflect.readField(child, "value", int.class, false));
        assertEquals("base", Reflect.readFieldByName(child, "secret", true));
        // Passing the Class reads the static counter without an instance.
        assertEquals(7, Reflect.readFieldByName(Base.class, "counter", false));
    }

    @Test
    public void methodsAreInvokedWithBoxedNullAndSentinelArguments() throws Exception {
        Child child = child();
        // Integer 21 fits twice(int) by boxing, and the int result comes back boxed as 42.
        assertEquals(42, Reflect.invokeMethod(child, "twice", new Object[]{21}, false));
        // A plain null fits greet(String) and is passed on, giving hi null; true is needed because
        // greet is on Base.
        assertEquals("hi null", Reflect.invokeMethod(child, "greet", new Object[]{null}, true));
        assertEquals("static", Reflect.invokeMethod(Child.class, "tag", NO_ARGS, false));
        assertEquals("integer", Reflect.invokeMethod(child, "pick", new Object[]{new Sentinel(Integer.class)}, false));
        assertEquals("string", Reflect.invokeMethod(child, "pick", new Object[]{new Sentinel(String.class)}, false));
        String result = Reflect.invokeRequired(child, "greet", new Object[]{"you"}, true);
        assertEquals("hi you", result);
    }

    @Test
    public void newInstanceChoosesTheConstructorFromItsArguments() throws Exception {
        assertEquals(0, Reflect.readFieldByName(Reflect.newInstance(Child.class), "value", false));
        assertEquals(3, Reflect.readFieldByName(Reflect.newInstance(Child.class, 3), "value", false));
        // The String Sentinel selects Child(String) while null is passed, so value reads -1.
        assertEquals(-1, Reflect.readFieldByName(Reflect.newInstance(Child.class, new Sentinel(String.class)), "value", false));
    }

    @Test
    public void defaultBridgesSearchSuperclassesWhenTheirMaskBitIsSet() throws Exception {
        Child child = child();
        // The test expects mask 2 for the field bridge and mask 4 for the method bridges to search
        // Base despite the false flag. With mask 0 the lookup stays on Child and throws.
        assertEquals("base", Reflect.readFieldByNameDefaults(child, "secret", false, 2, null));
        assertEquals("hi a", Reflect.invokeMethodDefaults(child, "greet", new Object[]{"a"}, false, 4, null));
        assertEquals("hi b", Reflect.invokeRequiredDefaults(child, "greet", new Object[]{"b"}, false, 4, null));
        expectIllegalState(() -> Reflect.readFieldByNameDefaults(child, "secret", false, 0, null));
        expectIllegalState(() -> Reflect.invokeMethodDefaults(child, "greet", new Object[]{"c"}, false, 0, null));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void argumentsMustFitTheParameters() throws Exception {
        // Long does not fit int even with boxing, a null type cannot fill a primitive, and two
        // types break the length match, so all three lookups return null.
        assertNull(Reflect.findMethod(Child.class, "twice", new Class<?>[]{Long.class}, false));
        assertNull(Reflect.findMethod(Child.class, "twice", new Class<?>[]{null}, false));
        assertNull(Reflect.findMethod(Child.class, "twice", new Class<?>[]{int.class, int.class}, false));
        Child child = child();
        // With superclass search off, invokeMethod throws IllegalStateException for greet instead
        // of returning null.
        expectIllegalState(() -> Reflect.invokeMethod(child, "greet", new Object[]{"x"}, false));
    }

    @Test
    public void invokeRequiredRefusesANullResult() throws Exception {
        Child child = child();
        // invokeMethod passes a null result through, while invokeRequired treats it as failure.
        assertNull(Reflect.invokeMethod(child, "nothing", NO_ARGS, false));
        expectIllegalState(() -> Reflect.invokeRequired(child, "nothing", NO_ARGS, false));
    }

    @Test
    public void anExceptionThrownByTheInvokedMethodReachesTheCaller() throws Exception {
        Child child = child();
        try {
            Reflect.invokeMethod(child, "explode", NO_ARGS, false);
            fail("expected the invoked method's exception");
        } catch (Exception e) {
            // The exception arrives wrapped in InvocationTargetException, whose cause carries the
            // method's own message.
            assertTrue(e instanceof InvocationTargetException);
            assertEquals("boom", e.getCause().getMessage());
        }
    }
}
