// Replacement for the Kotlin library's Random, backed by java.util.Random.
package l.z;

import java.util.Random;

public class c {
    private final Random random;

    public c() {
        this(new Random());
    }

    public c(Random random) {
        this.random = random;
    }

    /** A random number from from (inclusive) to until (exclusive). */
    public long nextLong(long from, long until) {
        if (until <= from) {
            throw new IllegalArgumentException("Random range is empty: [" + from + ", " + until + ").");
        }
        return from + Math.floorMod(random.nextLong(), until - from);
    }
}
