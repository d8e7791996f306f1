/*
 * Builds a Greeter through its private constructor with Reflect, reads its private greeting field
 * and calls its private methods, printing each result. The boxed 3 has to fit the int parameter of
 * repeat.
 */
import androidx.app.reflect.Reflect;
import androidx.app.reflect.Sentinel;

/**
 * Creates an object, reads a private field and invokes private methods through Reflect.
 */
public final class Example {

    static final class Greeter {
        private final String greeting;

        private Greeter(String greeting) {
            this.greeting = greeting;
        }

        private String repeat(int times) {
            return greeting + " x" + times;
        }

        private String describe(String text) {
            return "text: " + text;
        }

        private String describe(Integer number) {
            return "number: " + number;
        }
    }

    public static void main(String[] args) throws Exception {
        Greeter greeter = Reflect.newInstance(Greeter.class, "hello");
        System.out.println("greeting = " + Reflect.readFieldByName(greeter, "greeting", false));
        System.out.println("repeat(3) = " + Reflect.invokeMethod(greeter, "repeat", new Object[]{3}, false));
        // A plain null would fit both describe overloads, so the Sentinel's Integer.class has to
        // pick describe(Integer), which then receives null and prints number: null.
        System.out.println("describe((Integer) null) = "
                + Reflect.invokeMethod(greeter, "describe", new Object[]{new Sentinel(Integer.class)}, false));
    }
}
