/*
 * Collection and list helpers under one class, each forwarding to a sibling class: s, j_2, k_2,
 * l_2, o or p. The class extends s and hides several of s's static methods with methods that call
 * s explicitly, and that qualifier is what prevents self-recursion. Only t and i do anything
 * beyond forwarding.
 */
package l.t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class i_2 extends s {
    public static <T> List<T> A(Collection<? extends T> collection, T element) {
        return s.A(collection, element);
    }

    public static <T> T B(Collection<? extends T> collection, kotlin.random.Random random) {
        return s.B(collection, random);
    }

    public static <T> T C(Iterable<? extends T> iterable) {
        return s.C(iterable);
    }

    public static <T> List<T> E(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return s.E(iterable, comparator);
    }

    public static <T> List<T> G(Iterable<? extends T> iterable) {
        return s.G(iterable);
    }

    public static <T> List<T> I(Collection<? extends T> collection) {
        return s.I(collection);
    }

    public static <T> Set<T> J(Iterable<? extends T> iterable) {
        return s.J(iterable);
    }

    public static <T, R> List<kotlin.Pair<T, R>> K(Iterable<? extends T> iterable, Iterable<? extends R> other) {
        return s.K(iterable, other);
    }

    public static <T> List<T> b(T element) {
        return j_2.b(element);
    }

    /**
     * Declared to return ArrayList rather than List, so callers can rely on a resizable list of
     * that class.
     */
    public static <T> ArrayList<T> c(T... values) {
        return k_2.c(values);
    }

    public static <T> List<T> e() {
        return k_2.e();
    }

    public static <T> int f(List<? extends T> list) {
        return k_2.f(list);
    }

    public static <T> List<T> g(T... elements) {
        return k_2.g(elements);
    }

    public static <T> List<T> h(List<? extends T> list) {
        return k_2.h(list);
    }

    /**
     * If k_2.i() returns, throw null raises a NullPointerException, so this method never completes
     * normally and callers can treat the call as a point that control never passes.
     */
    public static void i() {
        k_2.i();
        throw null;
    }

    public static <T> int j(Iterable<? extends T> iterable, int limit) {
        return l_2.j(iterable, limit);
    }

    public static <T extends Comparable<? super T>> void k(List<T> list) {
        o.k(list);
    }

    public static <T> void l(List<T> list, Comparator<? super T> comparator) {
        o.l(list, comparator);
    }

    /**
     * p is the class in this package; this class has no member named p.
     */
    public static <T> boolean m(Collection<? super T> collection, Iterable<? extends T> elements) {
        return p.m(collection, elements);
    }

    public static <T> boolean n(Iterable<? extends T> iterable, T element) {
        return s.n(iterable, element);
    }

    public static <T> T q(List<? extends T> list) {
        return s.q(list);
    }

    /**
     * The result of s.t is discarded and buffer is returned, so the caller gets back the same
     * Appendable it supplied and can chain further calls on it.
     */
    public static Appendable t(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object obj) {
        s.t(iterable, buffer, separator, prefix, postfix, limit, truncated, transform, mask, obj);
        return buffer;
    }

    /**
     * Takes the same arguments as t but no buffer, and returns the String straight from s.v.
     */
    public static String v(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object obj) {
        return s.v(iterable, separator, prefix, postfix, limit, truncated, transform, mask, obj);
    }

    public static <T> T w(List<? extends T> list) {
        return s.w(list);
    }

    public static <T extends Comparable<? super T>> T x(Iterable<? extends T> iterable) {
        return s.x(iterable);
    }

    /**
     * y accepts any Iterable as its receiver, while z below takes only a Collection; both forward
     * to s.
     */
    public static <T> List<T> y(Iterable<? extends T> iterable, Iterable<? extends T> elements) {
        return s.y(iterable, elements);
    }

    public static <T> List<T> z(Collection<? extends T> collection, Iterable<? extends T> elements) {
        return s.z(collection, elements);
    }
}
