// Replacement for the Kotlin library's mapCapacity.
package l.t;

public final class a0 {
    /** The HashMap capacity that holds expectedSize entries without a resize. */
    public static int a(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75F + 1.0F);
        }
        return Integer.MAX_VALUE;
    }
}
