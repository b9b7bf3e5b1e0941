/*
 * Hides static methods of its superclass i_2 with methods of the same name that forward to them.
 * Each call is qualified as i_2.x, and that is what stops recursion, since an unqualified call
 * would bind to the hiding method in this class.
 */
package l.a0;

public final class g_2 extends i_2 {
    public static int a(int a, int b) {
        return i_2.a(a, b);
    }

    public static long b(long a, long b) {
        return i_2.b(a, b);
    }

    public static int c(int a, int b) {
        return i_2.c(a, b);
    }

    public static long d(long a, long b) {
        return i_2.d(a, b);
    }

    public static int e(int a, int b, int c) {
        return i_2.e(a, b, c);
    }

    public static kotlin.ranges.IntProgression f(int downTo, int to) {
        return i_2.f(downTo, to);
    }

    public static int g(kotlin.ranges.IntRange range, kotlin.random.Random random) {
        return i_2.g(range, random);
    }

    public static kotlin.ranges.IntRange h(int until, int to) {
        return i_2.h(until, to);
    }
}
