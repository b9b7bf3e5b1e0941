/*
 * Gathers string helpers under one class, and each method passes its arguments unchanged to q, p,
 * o, h_2 or i_2 and returns that result. It extends s, yet no call goes to s. In the many
 * overloads that end with an int mask and an Object, those two values are passed through as they
 * are.
 */
package l.d0;

import java.io.IOException;
import java.util.List;

public final class g_2 extends s {
    public static int C(CharSequence text, char character, int fromIndex, boolean ignoreCase, int mask, Object obj) {
        return q.C(text, character, fromIndex, ignoreCase, mask, obj);
    }

    public static int D(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object obj) {
        return q.D(text, string, startIndex, ignoreCase, mask, obj);
    }

    public static int I(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object obj) {
        return q.I(text, string, startIndex, ignoreCase, mask, obj);
    }

    public static List S(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object obj) {
        return q.S(text, delimiters, ignoreCase, limit, mask, obj);
    }

    public static String Y(String text, char delimiter, String missingDelimiterValue, int mask, Object obj) {
        return q.Y(text, delimiter, missingDelimiterValue, mask, obj);
    }

    public static String Z(String text, String delimiter, String missingDelimiterValue, int mask, Object obj) {
        return q.Z(text, delimiter, missingDelimiterValue, mask, obj);
    }

    /**
     * Unlike the other methods, this one forwards to h_2 and can throw IOException, the checked
     * exception that Appendable.append declares.
     */
    public static <T> void a(Appendable appendable, T element, kotlin.jvm.functions.Function1<? super T, ? extends CharSequence> transform)
            throws IOException {
        h_2.a(appendable, element, transform);
    }

    public static String b0(String text, char delimiter, String missingDelimiterValue, int mask, Object obj) {
        return q.b0(text, delimiter, missingDelimiterValue, mask, obj);
    }

    /**
     * i_2 here is the class in this package, l.d0, not the class of the same name in l.a0 or l.t.
     */
    public static String e(String text) {
        return i_2.e(text);
    }

    public static String e0(String text, char delimiter, String missingDelimiterValue, int mask, Object obj) {
        return q.e0(text, delimiter, missingDelimiterValue, mask, obj);
    }

    /**
     * The boxed return type admits null, so a caller must check before unboxing to int; h's Long
     * is the same.
     */
    public static Integer f(String text) {
        return o.f(text);
    }

    public static String f0(String text, String delimiter, String missingDelimiterValue, int mask, Object obj) {
        return q.f0(text, delimiter, missingDelimiterValue, mask, obj);
    }

    public static CharSequence g0(CharSequence text) {
        return q.g0(text);
    }

    public static Long h(String text) {
        return o.h(text);
    }

    public static boolean k(String text, String other, boolean ignoreCase, int mask, Object obj) {
        return p.k(text, other, ignoreCase, mask, obj);
    }

    public static boolean l(String text, String other, boolean ignoreCase) {
        return p.l(text, other, ignoreCase);
    }

    public static boolean m(CharSequence text) {
        return p.m(text);
    }

    /**
     * The qualifier p resolves to the class p in this package, not to this method, because Java
     * reads a name before a dot as a variable, type or package, never as a method.
     */
    public static String p(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object obj) {
        return p.p(text, oldValue, newValue, ignoreCase, mask, obj);
    }

    public static boolean r(String text, String other, boolean ignoreCase, int mask, Object obj) {
        return p.r(text, other, ignoreCase, mask, obj);
    }

    public static boolean u(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object obj) {
        return q.u(text, other, ignoreCase, mask, obj);
    }
}
