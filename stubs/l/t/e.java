// Replacement for the Kotlin library's JVM array functions (asList, copyInto, fill, sort).
package l.t;

import java.util.List;

import kotlin.collections.ArraysKt;

public class e {
    /** asList */
    public static <T> List<T> a(T[] array) {
        return ArraysKt.asList(array);
    }

    /**
     * copyInto with Kotlin's default mask: bit 2 leaves destinationOffset 0, bit 4 startIndex 0,
     * bit 8 endIndex the source's size.
     */
    public static Object[] c(Object[] source, Object[] destination, int destinationOffset, int startIndex,
            int endIndex, int mask, Object obj) {
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            endIndex = source.length;
        }
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /** fill */
    public static <T> void d(T[] array, T element, int fromIndex, int toIndex) {
        ArraysKt.fill(array, element, fromIndex, toIndex);
    }

    /** fill with Kotlin's default mask: bit 2 leaves fromIndex 0, bit 4 toIndex the size. */
    public static void e(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object obj) {
        if ((mask & 2) != 0) {
            fromIndex = 0;
        }
        if ((mask & 4) != 0) {
            toIndex = array.length;
        }
        d(array, element, fromIndex, toIndex);
    }

    /** sort, in natural order. */
    public static <T> void f(T[] array) {
        ArraysKt.sort(array);
    }
}
