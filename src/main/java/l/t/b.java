/*
 * Static array forwarders: a, c, d, e and f call class e in this package, and the rest call f_2.
 */
package l.t;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public final class b extends f_2 {
    public static <T> List<T> a(T[] array) {
        return e.a(array);
    }

    /**
     * The value e.c returns is ignored and destination itself is returned, so the caller gets back
     * the same array object it passed in, after e.c has run.
     */
    public static Object[] c(Object[] copyInto, Object[] destination, int destinationOffset, int startIndex,
            int endIndex, int mask, Object obj) {
        e.c(copyInto, destination, destinationOffset, startIndex, endIndex, mask, obj);
        return destination;
    }

    public static <T> void d(T[] fill, T t, int fromIndex, int toIndex) {
        e.d(fill, t, fromIndex, toIndex);
    }

    /**
     * The qualifier e names the class e, not this method, because a method name can never qualify
     * a call.
     */
    public static void e(Object[] fill, Object element, int fromIndex, int toIndex, int mask, Object obj) {
        e.e(fill, element, fromIndex, toIndex, mask, obj);
    }

    public static <T> void f(T[] sort) {
        e.f(sort);
    }

    public static <T> boolean h(T[] array, T element) {
        return f_2.h(array, element);
    }

    public static int i(int[] array) {
        return f_2.i(array);
    }

    public static char k(char[] array) {
        return f_2.k(array);
    }

    public static <T> T l(T[] array) {
        return f_2.l(array);
    }

    public static <T> List<T> n(T[] array, Comparator<? super T> comparator) {
        return f_2.n(array, comparator);
    }

    public static <T> HashSet<T> p(T[] array) {
        return f_2.p(array);
    }

    public static <T> List<T> q(T[] array) {
        return f_2.q(array);
    }
}
