// Replacement for the Kotlin library's in-place list sorts (sort, sortWith).
package l.t;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class o {
    /** sort */
    public static <T extends Comparable<? super T>> void k(List<T> list) {
        CollectionsKt.sort(list);
    }

    /** sortWith */
    public static <T> void l(List<T> list, Comparator<? super T> comparator) {
        CollectionsKt.sortWith(list, comparator);
    }
}
