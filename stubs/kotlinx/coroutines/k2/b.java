// Plain stand-in for kotlinx.coroutines' Flow.
package kotlinx.coroutines.k2;

public interface b<T> {
    Object collect(c<? super T> collector, l.v.d<? super kotlin.Unit> continuation);
}
