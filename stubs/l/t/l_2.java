// Replacement for the Kotlin library's collectionSizeOrDefault.
package l.t;

import java.util.Collection;

public class l_2 {
    /** The size of a collection, else the default given. */
    public static <T> int j(Iterable<? extends T> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
