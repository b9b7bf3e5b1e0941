// Replacement for the Kotlin library's toIntOrNull and toLongOrNull.
package l.d0;

import kotlin.text.StringsKt;

public class o {
    /** toIntOrNull */
    public static Integer f(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** toLongOrNull */
    public static Long h(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
