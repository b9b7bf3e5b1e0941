// Plain stand-in for kotlinx.coroutines' job functions (Job, cancel, ensureActive).
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

public final class s1 {
    /** Job(parent): a new active job, a child of parent. */
    public static w a(n1 parent) {
        return new w(parent);
    }

    /** Job with the default mask: bit 1 leaves the parent null. */
    public static w b(n1 parent, int mask, Object obj) {
        return a((mask & 1) != 0 ? null : parent);
    }

    /** cancel: cancels the job of the context. */
    public static void c(l.v.g_2 context, CancellationException cause) {
        if (context instanceof n1) {
            ((n1) context).cancel(cause);
        }
    }

    /** ensureActive: throws when the context's job is no longer active. */
    public static void d(l.v.g_2 context) {
        if (context instanceof n1) {
            e((n1) context);
        }
    }

    /** ensureActive: throws when the job is cancelled. */
    public static void e(n1 job) {
        if (!job.isActive() && !job.isCompleted()) {
            CancellationException cause = job instanceof w ? ((w) job).getCancellation() : null;
            throw cause != null ? cause : new CancellationException("Job was cancelled");
        }
    }
}
