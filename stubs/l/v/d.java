// Replacement for the Kotlin library's Continuation.
package l.v;

public interface d<T> {
    g_2 getContext();

    void resumeWith(Object result);
}
