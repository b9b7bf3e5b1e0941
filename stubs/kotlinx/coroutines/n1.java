// Plain stand-in for kotlinx.coroutines' Job; a job is also the context its coroutine runs in.
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

public interface n1 extends l.v.g_2 {
    boolean isActive();

    boolean isCompleted();

    void cancel(CancellationException cause);
}
