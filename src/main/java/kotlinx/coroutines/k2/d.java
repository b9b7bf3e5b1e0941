/*
 * Forwards a generic Function2 block to e.a and returns that result unchanged.
 */
package kotlinx.coroutines.k2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class d {
    public static final <T> b<T> a(Function2<? super c<? super T>, ? super l.v.d<? super Unit>, ? extends Object> block) {
        return e.a(block);
    }
}
