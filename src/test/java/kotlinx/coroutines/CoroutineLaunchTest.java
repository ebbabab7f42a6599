/*
 * Checks g_2.a by launching a block that records its receiver's context. With DEFAULT the block
 * runs before the call returns, LAZY waits for job.start(), and mask 3 with a null last argument
 * drops both context and start. JUnit builds a fresh instance per test, so ran starts empty each
 * time.
 */
package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

/** g_2.a launches a block in a scope, as kotlinx.coroutines' launch does. */
public class CoroutineLaunchTest {
    /**
     * Unconfined runs a started coroutine in the calling thread right away, so the asserts can
     * follow the call without waiting.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined());
    private final List<CoroutineContext> ran = new ArrayList<>();
    /**
     * Records the context it runs in and returns Unit, so a test can both count the runs and
     * inspect the context.
     */
    private final Function2<CoroutineScope, Continuation<? super Unit>, Object> block = (receiver, continuation) -> {
        ran.add(receiver.getCoroutineContext());
        return Unit.INSTANCE;
    };

    @Test
    public void runsTheBlockInTheScopesContextAndCompletes() {
        Job job = g_2.a(scope, new CoroutineName("given"), CoroutineStart.DEFAULT, block);
        assertEquals(1, ran.size());
        assertEquals("given", ran.get(0).get(CoroutineName.Key).getName());
        // The given name and the scope's dispatcher end up in one merged context.
        assertSame(Dispatchers.getUnconfined(), ran.get(0).get(ContinuationInterceptor.Key));
        assertTrue(job.isCompleted());
    }

    @Test
    public void lazyStartWaitsForStart() {
        Job job = g_2.a(scope, new CoroutineName("given"), CoroutineStart.LAZY, block);
        assertTrue(ran.isEmpty());
        assertFalse(job.isActive());
        job.start();
        assertEquals(1, ran.size());
        assertTrue(job.isCompleted());
    }

    @Test
    public void maskBitsReplaceContextAndStartWithTheDefaults() {
        Job job = g_2.a(scope, new CoroutineName("given"), CoroutineStart.LAZY, block, 3, null);
        assertEquals(1, ran.size());
        assertNull(ran.get(0).get(CoroutineName.Key));
        assertTrue(job.isCompleted());
    }
}
