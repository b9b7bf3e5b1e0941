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
    public static kotlin.ranges.IntProgression f(int from, int to) {
        return RangesKt.downTo(from, to);
    }

    /** random: a random element of the range. */
    public static int g(kotlin.ranges.IntRange range, kotlin.random.Random random) {
        return RangesKt.random(range, random);
    }

    /** until: from up to, not including, to. */
    public static kotlin.ranges.IntRange h(int from, int to) {
        return RangesKt.until(from, to);
    }
}
