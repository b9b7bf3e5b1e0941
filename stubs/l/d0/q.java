// Replacement for the Kotlin library's string functions (indexOf, lastIndexOf, split,
// substringAfter, substringAfterLast, substringBefore, trim, contains), each with Kotlin's default
// mask: bit 1 is the first parameter after the text, bit 2 the second, and so on.
package l.d0;

import java.util.List;

import kotlin.text.StringsKt;

public class q {
    /** indexOf a character: bit 2 starts at 0, bit 4 leaves ignoreCase false. */
    public static int C(CharSequence text, char character, int startIndex, boolean ignoreCase, int mask, Object obj) {
        return StringsKt.indexOf(text, character, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** indexOf a string: bit 2 starts at 0, bit 4 leaves ignoreCase false. */
    public static int D(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object obj) {
        return StringsKt.indexOf(text, string, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** lastIndexOf a string: bit 2 starts at the last index, bit 4 leaves ignoreCase false. */
    public static int I(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object obj) {
        return StringsKt.lastIndexOf(text, string, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex,
                (mask & 4) == 0 && ignoreCase);
    }

    /** split: bit 2 leaves ignoreCase false, bit 4 sets no limit (0). */
    public static List<String> S(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object obj) {
        return StringsKt.split(text, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }

    /** substringAfter a character: bit 2 answers the text itself when the delimiter is missing. */
    public static String Y(String text, char delimiter, String missingDelimiterValue, int mask, Object obj) {
        return StringsKt.substringAfter(text, delimiter, (mask & 2) != 0 ? text : missingDelimiterValue);
    }

    /** substringAfter a string: bit 2 answers the text itself when the delimiter is missing. */
    public static String Z(String text, String delimiter, String missingDelimiterValue, int mask, Object obj) {
        return StringsKt.substringAfter(text, delimiter, (mask & 2) != 0 ? text : missingDelimiterValue);
    }

    /** substringAfterLast a character: bit 2 answers the text itself when it is missing. */
    public static String b0(String text, char delimiter, String missingDelimiterValue, int mask, Object obj) {
        return StringsKt.substringAfterLast(text, delimiter, (mask & 2) != 0 ? text : missingDelimiterValue);
    }

    /** substringBefore a character: bit 2 answers the text itself when it is missing. */
    public static String e0(String text, char delimiter, String missingDelimiterValue, int mask, Object obj) {
        return StringsKt.substringBefore(text, delimiter, (mask & 2) != 0 ? text : missingDelimiterValue);
    }

    /** substringBefore a string: bit 2 answers the text itself when it is missing. */
    public static String f0(String text, String delimiter, String missingDelimiterValue, int mask, Object obj) {
        return StringsKt.substringBefore(text, delimiter, (mask & 2) != 0 ? text : missingDelimiterValue);
    }

    /** trim */
    public static CharSequence g0(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** contains: bit 2 leaves ignoreCase false. */
    public static boolean u(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object obj) {
        return StringsKt.contains(text, other, (mask & 2) == 0 && ignoreCase);
    }
}
