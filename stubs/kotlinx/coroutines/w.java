// Plain stand-in for kotlinx.coroutines' CompletableJob: active until completed or cancelled; a
// cancelled parent cancels it.
package kotlinx.coroutines;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class w implements n1 {
    private final List<w> children = new ArrayList<>();
    private boolean completed;
    private CancellationException cancellation;

    public w(n1 parent) {
        if (parent instanceof w) {
            ((w) parent).children.add(this);
        }
        if (parent != null && !parent.isActive() && !parent.isCompleted()) {
            cancellation = new CancellationException("Parent job is cancelled");
        }
    }

    @Override
    public boolean isActive() {
        return !completed && cancellation == null;
    }

    /**
     * Stays false after cancel, unlike kotlinx.coroutines, where a cancelled job completes.
     */
    @Override
    public boolean isCompleted() {
        return completed;
    }

    public CancellationException getCancellation() {
        return cancellation;
    }

    /**
     * Completes without waiting for children, unlike kotlinx.coroutines.
     */
    public boolean complete() {
        if (!isActive()) {
            return false;
        }
        completed = true;
        return true;
    }

    @Override
    public void cancel(CancellationException cause) {
        if (isActive()) {
            cancellation = cause != null ? cause : new CancellationException("Job was cancelled");
            for (w child : children) {
                child.cancel(cancellation);
            }
        }
    }
}
