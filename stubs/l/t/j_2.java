// Replacement for the Kotlin library's JVM listOf of one element.
package l.t;

import java.util.Collections;
import java.util.List;

public class j_2 {
    /** listOf one element: an immutable list. */
    public static <T> List<T> b(T element) {
        return Collections.singletonList(element);
    }
}
