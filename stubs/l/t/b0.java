// Replacement for the Kotlin library's map functions (emptyMap, hashMapOf, mapOf, toMap,
// optimizeReadOnlyMap, toMutableMap).
package l.t;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class b0 {
    /** emptyMap */
    public static <K, V> Map<K, V> d() {
        return MapsKt.emptyMap();
    }

    /** hashMapOf */
    @SafeVarargs
    public static <K, V> HashMap<K, V> e(kotlin.Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.hashMapOf(pairs);
    }

    /** mapOf: insertion order kept. */
    @SafeVarargs
    public static <K, V> Map<K, V> f(kotlin.Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    /** toMap */
    public static <K, V> Map<K, V> j(Iterable<? extends kotlin.Pair<? extends K, ? extends V>> pairs) {
        return MapsKt.toMap(pairs);
    }

    /** optimizeReadOnlyMap: an empty map or a singleton map for zero or one entries. */
    public static <K, V> Map<K, V> l(Map<? extends K, ? extends V> map) {
        if (map.isEmpty()) {
            return d();
        }
        if (map.size() == 1) {
            Map.Entry<? extends K, ? extends V> entry = map.entrySet().iterator().next();
            return Collections.singletonMap(entry.getKey(), entry.getValue());
        }
        @SuppressWarnings("unchecked")
        Map<K, V> same = (Map<K, V>) map;
        return same;
    }

    /** toMutableMap */
    public static <K, V> Map<K, V> n(Map<? extends K, ? extends V> map) {
        return MapsKt.toMutableMap(map);
    }
}
