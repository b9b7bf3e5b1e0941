// Replacement for the Kotlin library's addAll.
package l.t;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public class p {
    /** addAll: true when the collection changed. */
    public static <T> boolean m(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
