package kotlinx.coroutines.k2;

import l.s;
import l.y.c.p;

public final class d {
    /**
     * Forwards block to e.a and returns its result unchanged, adding no checks.
     */
    public static final <T> b<T> a(p<? super c<? super T>, ? super l.v.d<? super s>, ? extends Object> block) {
        return e.a(block);
    }
}
