/*
 * Static forwarders to s1 with identical arguments. a and b return the w that s1 gives back, and
 * the void methods c, d and e only delegate.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

public final class r1 {
    public static final w a(n1 job) {
        return s1.a(job);
    }

    public static w b(n1 job, int mask, Object obj) {
        return s1.b(job, mask, obj);
    }

    public static final void c(l.v.g_2 context, CancellationException cause) {
        s1.c(context, cause);
    }

    public static final void d(l.v.g_2 context) {
        s1.d(context);
    }

    public static final void e(n1 job) {
        s1.e(job);
    }
}
