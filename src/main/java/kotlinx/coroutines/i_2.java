/*
 * Static facade whose two methods pass their arguments unchanged to j_2 and return its n1 result;
 * b also passes through an int mask and an Object.
 */
package kotlinx.coroutines;

public final class i_2 {
    public static final n1 a(k0 scope, l.v.g_2 context, m0 start,
            kotlin.jvm.functions.Function2<? super k0, ? super l.v.d<? super kotlin.Unit>, ? extends Object> block) {
        return j_2.a(scope, context, start, block);
    }

    public static n1 b(k0 scope, l.v.g_2 context, m0 start, kotlin.jvm.functions.Function2 block, int mask, Object obj) {
        return j_2.b(scope, context, start, block, mask, obj);
    }
}
