// Replacement for the Kotlin library's CoroutineContext: a marker for what a coroutine runs in.
package l.v;

public interface g_2 {
}
