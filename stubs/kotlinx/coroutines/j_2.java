// Plain stand-in for kotlinx.coroutines' launch: runs its block once on the calling thread and
// returns the finished job.
package kotlinx.coroutines;

public final class j_2 {
    public static n1 a(k0 scope, l.v.g_2 context, m0 start,
            kotlin.jvm.functions.Function2<? super k0, ? super l.v.d<? super kotlin.Unit>, ? extends Object> block) {
        n1 parent = context instanceof n1 ? (n1) context
                : scope != null && scope.getCoroutineContext() instanceof n1 ? (n1) scope.getCoroutineContext() : null;
        w job = new w(parent);
        if (job.isActive()) {
            k0 jobScope = () -> job;
            block.invoke(jobScope, new l.v.d<kotlin.Unit>() {
                @Override
                public l.v.g_2 getContext() {
                    return job;
                }

                @Override
                public void resumeWith(Object result) {
                }
            });
            job.complete();
        }
        return job;
    }

    /** launch with the default mask: bit 1 runs in the scope's context, bit 2 starts by default. */
    public static n1 b(k0 scope, l.v.g_2 context, m0 start, kotlin.jvm.functions.Function2 block, int mask, Object obj) {
        return a(scope, (mask & 1) != 0 ? null : context, (mask & 2) != 0 ? m0.DEFAULT : start, block);
    }
}
