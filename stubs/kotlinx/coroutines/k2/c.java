// Plain stand-in for kotlinx.coroutines' FlowCollector.
package kotlinx.coroutines.k2;

public interface c<T> {
    Object emit(T value, l.v.d<? super kotlin.Unit> continuation);
}
