package kotlinx.coroutines;

final class h_2 {
    public static final Job a(CoroutineScope scope, kotlin.coroutines.CoroutineContext context, CoroutineStart start, kotlin.jvm.functions.Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> block) {
        kotlin.coroutines.CoroutineContext newContext = CoroutineContextKt.newCoroutineContext(scope, context);
        AbstractCoroutine coroutine;
        // start.isLazy() decides between LazyStandaloneCoroutine, built with the block, and
        // StandaloneCoroutine, built with true.
        if (start.isLazy()) {
            coroutine = new LazyStandaloneCoroutine(newContext, block);
        } else {
            coroutine = new StandaloneCoroutine(newContext, true);
        }
        // The coroutine is passed as its own receiver before it is returned as Job.
        coroutine.start(start, coroutine, block);
        return coroutine;
    }

    // Bits of mask select the default context (1) and the default start mode (2).
    public static Job a(CoroutineScope scope, kotlin.coroutines.CoroutineContext context, CoroutineStart start, kotlin.jvm.functions.Function2 block, int mask, Object marker) {
        if ((mask & 1) != 0) {
            context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        // With mask 3, both the given context and start are replaced.
        return g_2.a(scope, context, start, block);
    }
}
