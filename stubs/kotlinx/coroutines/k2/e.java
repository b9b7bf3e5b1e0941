// Plain stand-in for kotlinx.coroutines' flow builder: collecting runs the block with the collector.
package kotlinx.coroutines.k2;

public final class e {
    public static <T> b<T> a(kotlin.jvm.functions.Function2<? super c<? super T>, ? super l.v.d<? super kotlin.Unit>, ? extends Object> block) {
        return (collector, continuation) -> block.invoke(collector, continuation);
    }
}
