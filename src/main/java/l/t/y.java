/*
 * Map helpers that forward to a0 and b0 in this package; the class extends c0, but nothing here
 * calls c0. a maps an int size to the int that a0 returns.
 */
package l.t;

import java.util.HashMap;
import java.util.Map;

public final class y extends c0 {
    public static int a(int expectedSize) {
        return a0.a(expectedSize);
    }

    public static <K, V> Map<K, V> d() {
        return b0.d();
    }

    /**
     * Unlike f, this is declared to return HashMap, so callers get that concrete type.
     */
    public static <K, V> HashMap<K, V> e(kotlin.Pair<? extends K, ? extends V>... pairs) {
        return b0.e(pairs);
    }

    public static <K, V> Map<K, V> f(kotlin.Pair<? extends K, ? extends V>... pairs) {
        return b0.f(pairs);
    }

    public static <K, V> Map<K, V> j(Iterable<? extends kotlin.Pair<? extends K, ? extends V>> pairs) {
        return b0.j(pairs);
    }

    public static <K, V> Map<K, V> l(Map<? extends K, ? extends V> map) {
        return b0.l(map);
    }

    public static <K, V> Map<K, V> n(Map<? extends K, ? extends V> map) {
        return b0.n(map);
    }
}
