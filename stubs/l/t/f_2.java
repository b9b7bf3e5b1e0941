// Replacement for the Kotlin library's array functions (contains, lastIndex, single, sortedWith,
// toHashSet, toList) that the ArraysKt facade (l.t.b) extends.
package l.t;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.ArraysKt;

public class f_2 {
    /** contains */
    public static <T> boolean h(T[] array, T element) {
        return ArraysKt.contains(array, element);
    }

    /** lastIndex */
    public static int i(int[] array) {
        return ArraysKt.getLastIndex(array);
    }

    /** single */
    public static char k(char[] array) {
        return ArraysKt.single(array);
    }

    /** single */
    public static <T> T l(T[] array) {
        return ArraysKt.single(array);
    }

    /** sortedWith */
    public static <T> List<T> n(T[] array, Comparator<? super T> comparator) {
        return ArraysKt.sortedWith(array, comparator);
    }

    /** toHashSet */
    public static <T> HashSet<T> p(T[] array) {
        return ArraysKt.toHashSet(array);
    }

    /** toList */
    public static <T> List<T> q(T[] array) {
        return ArraysKt.toList(array);
    }
}
