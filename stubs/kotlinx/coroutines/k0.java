// Plain stand-in for kotlinx.coroutines' CoroutineScope.
package kotlinx.coroutines;

public interface k0 {
    l.v.g_2 getCoroutineContext();
}
