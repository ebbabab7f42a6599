/*
 * Public entry for building and starting a coroutine Job: both methods forward to h_2, whose mask
 * overload fills in defaults and then comes back through the four-argument method here.
 */
package kotlinx.coroutines;

public final class g_2 {
    public static Job a(CoroutineScope scope, kotlin.coroutines.CoroutineContext context, CoroutineStart start, kotlin.jvm.functions.Function2 block, int mask, Object marker) {
        return h_2.a(scope, context, start, block, mask, marker);
    }

    public static final Job a(CoroutineScope scope, kotlin.coroutines.CoroutineContext context, CoroutineStart start, kotlin.jvm.functions.Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> block) {
        return h_2.a(scope, context, start, block);
    }
}
