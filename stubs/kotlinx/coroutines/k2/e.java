// Plain stand-in for kotlinx.coroutines' flow builder: collecting runs the block with the collector.
package kotlinx.coroutines.k2;

public final class e {
    public static <T> b<T> a(l.y.c.p<? super c<? super T>, ? super l.v.d<? super l.s>, ? extends Object> block) {
        return (collector, continuation) -> block.invoke(collector, continuation);
    }
}
