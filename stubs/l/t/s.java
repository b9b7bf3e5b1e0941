// Replacement for the Kotlin library's collection functions (plus, random, single, sortedWith,
// toList, toMutableList, toSet, zip, contains, first, last, max, joinTo, joinToString) that the
// CollectionsKt facade (l.t.i_2) extends.
package l.t;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public class s {
    /** plus: the collection and then the element. */
    public static <T> List<T> A(Collection<? extends T> collection, T element) {
        return CollectionsKt.plus(collection, element);
    }

    /** random: a random element of the collection. */
    public static <T> T B(Collection<? extends T> collection, kotlin.random.Random random) {
        return CollectionsKt.random(collection, random);
    }

    /** single */
    public static <T> T C(Iterable<? extends T> iterable) {
        return CollectionsKt.single(iterable);
    }

    /** sortedWith */
    public static <T> List<T> E(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** toList */
    public static <T> List<T> G(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toMutableList */
    public static <T> List<T> I(Collection<? extends T> collection) {
        return CollectionsKt.toMutableList(collection);
    }

    /** toSet */
    public static <T> Set<T> J(Iterable<? extends T> iterable) {
        return CollectionsKt.toSet(iterable);
    }

    /** zip: pairs of elements at the same index, as long as the shorter one. */
    public static <T, R> List<kotlin.Pair<T, R>> K(Iterable<? extends T> iterable, Iterable<? extends R> other) {
        return CollectionsKt.zip(iterable, other);
    }

    /** contains */
    public static <T> boolean n(Iterable<? extends T> iterable, T element) {
        return CollectionsKt.contains(iterable, element);
    }

    /** first */
    public static <T> T q(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    /**
     * joinTo with Kotlin's default mask: bit 2 separator ", ", bit 4 prefix "", bit 8 postfix "",
     * bit 16 limit -1 (no limit), bit 32 truncated "...", bit 64 no transform.
     */
    public static Appendable t(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object obj) {
        if ((mask & 2) != 0) {
            separator = ", ";
        }
        if ((mask & 4) != 0) {
            prefix = "";
        }
        if ((mask & 8) != 0) {
            postfix = "";
        }
        if ((mask & 16) != 0) {
            limit = -1;
        }
        if ((mask & 32) != 0) {
            truncated = "...";
        }
        if ((mask & 64) != 0) {
            transform = null;
        }
        try {
            buffer.append(prefix);
            int count = 0;
            for (Object element : iterable) {
                if (++count > 1) {
                    buffer.append(separator);
                }
                if (limit >= 0 && count > limit) {
                    buffer.append(truncated);
                    break;
                }
                l.d0.h_2.a(buffer, element, transform);
            }
            buffer.append(postfix);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return buffer;
    }

    /**
     * joinToString with Kotlin's default mask: bit 1 separator ", ", bit 2 prefix "", bit 4 postfix
     * "", bit 8 limit -1, bit 16 truncated "...", bit 32 no transform.
     */
    public static String v(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object obj) {
        return t(iterable, new StringBuilder(), separator, prefix, postfix, limit, truncated, transform, mask << 1, obj)
                .toString();
    }

    /** last */
    public static <T> T w(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    /** max: the greatest element, or null for none. */
    public static <T extends Comparable<? super T>> T x(Iterable<? extends T> iterable) {
        T max = null;
        for (T element : iterable) {
            if (max == null || element.compareTo(max) > 0) {
                max = element;
            }
        }
        return max;
    }

    /** plus: the elements of both. */
    public static <T> List<T> y(Iterable<? extends T> iterable, Iterable<? extends T> elements) {
        return CollectionsKt.plus(iterable, elements);
    }

    /** plus: the collection and then the elements. */
    public static <T> List<T> z(Collection<? extends T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.plus(collection, elements);
    }
}
