// Replacement for the Kotlin library's Pair, under the obfuscated name the app's code uses.
package l;

import java.util.Objects;

public final class l_2<A, B> {
    public final A first;
    public final B second;

    public l_2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof l_2 && Objects.equals(first, ((l_2<?, ?>) other).first)
                && Objects.equals(second, ((l_2<?, ?>) other).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
