// Replacement for the Kotlin library's list functions (arrayListOf, emptyList, lastIndex, listOf,
// optimizeReadOnlyList, throwIndexOverflow).
package l.t;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class k_2 {
    /** arrayListOf */
    @SafeVarargs
    public static <T> ArrayList<T> c(T... values) {
        return CollectionsKt.arrayListOf(values);
    }

    /** emptyList */
    public static <T> List<T> e() {
        return CollectionsKt.emptyList();
    }

    /** lastIndex */
    public static <T> int f(List<? extends T> list) {
        return CollectionsKt.getLastIndex(list);
    }

    /** listOf */
    @SafeVarargs
    public static <T> List<T> g(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** optimizeReadOnlyList: an empty list or a one-element list for zero or one elements. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> h(List<? extends T> list) {
        switch (list.size()) {
            case 0:
                return e();
            case 1:
                return j_2.b(list.get(0));
            default:
                return (List<T>) list;
        }
    }

    /** throwIndexOverflow */
    public static void i() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
