// Replacement for the Kotlin library's trimIndent.
package l.d0;

import kotlin.text.StringsKt;

public class i_2 {
    /** trimIndent */
    public static String e(String text) {
        return StringsKt.trimIndent(text);
    }
}
