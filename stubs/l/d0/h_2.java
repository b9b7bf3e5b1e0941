// Replacement for the Kotlin library's appendElement, used by joinTo.
package l.d0;

import java.io.IOException;

public class h_2 {
    /** Appends the element: through transform when given, else as text or a character. */
    public static <T> void a(Appendable appendable, T element, kotlin.jvm.functions.Function1<? super T, ? extends CharSequence> transform)
            throws IOException {
        if (transform != null) {
            appendable.append(transform.invoke(element));
        } else if (element == null || element instanceof CharSequence) {
            appendable.append((CharSequence) element);
        } else if (element instanceof Character) {
            appendable.append((Character) element);
        } else {
            appendable.append(String.valueOf(element));
        }
    }
}
