// Replacement for the Kotlin library's range functions (coerceAtLeast, coerceAtMost, coerceIn,
// downTo, random, until).
package l.a0;

import kotlin.ranges.RangesKt;

public class i_2 {
    /** coerceAtLeast */
    public static int a(int value, int minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    /** coerceAtLeast */
    public static long b(long value, long minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    /** coerceAtMost */
    public static int c(int value, int maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    /** coerceAtMost */
    public static long d(long value, long maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    /** coerceIn */
    public static int e(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** downTo: from downTo to, by -1. */
    public static d f(int from, int to) {
        return new d(from, to, -1);
    }

    /** random: a random element of the range. */
    public static int g(f_2 range, l.z.c random) {
        if (range.isEmpty()) {
            throw new IllegalArgumentException("Cannot get random in empty range: " + range.first + ".." + range.last);
        }
        return (int) random.nextLong(range.first, range.last + 1L);
    }

    /** until: from up to, not including, to. */
    public static f_2 h(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return new f_2(1, 0);
        }
        return new f_2(from, to - 1);
    }
}
