// Replacement for the Kotlin library's JVM string functions (endsWith, equals, isBlank, replace,
// startsWith). In each default mask, bit 2 leaves ignoreCase false.
package l.d0;

import kotlin.text.StringsKt;

public class p {
    /** endsWith */
    public static boolean k(String text, String suffix, boolean ignoreCase, int mask, Object obj) {
        return StringsKt.endsWith(text, suffix, (mask & 2) == 0 && ignoreCase);
    }

    /** equals */
    public static boolean l(String text, String other, boolean ignoreCase) {
        return StringsKt.equals(text, other, ignoreCase);
    }

    /** isBlank */
    public static boolean m(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** replace, where bit 4 of the mask leaves ignoreCase false. */
    public static String p(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object obj) {
        return StringsKt.replace(text, oldValue, newValue, (mask & 4) == 0 && ignoreCase);
    }

    /** startsWith */
    public static boolean r(String text, String prefix, boolean ignoreCase, int mask, Object obj) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }
}
