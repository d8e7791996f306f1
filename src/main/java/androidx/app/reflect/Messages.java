// Stand-in: the code hides its own message strings behind decode(); this
// stand-in decodes nothing and gives an empty string, so error messages carry
// only their names and values.
package androidx.app.reflect;

/**
 * Message strings (stand-in that decodes nothing).
 */
final class Messages {

    /**
     * The private constructor means the class offers only its static method.
     */
    private Messages() {
    }

    /**
     * Returns an empty string; nothing is decoded.
     */
    static String decode(byte[] data, byte[] key) {
        // Both arguments are ignored, so every caller gets the same result.
        return "";
    }
}
