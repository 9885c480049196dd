/*
 * Null-safe emptiness test for any CharSequence, such as an EditText's text.
 */
package unnamed;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
