package kotlinx.coroutines;

final class h_2 {
    public static final c1 a(e0 scope, g.m.g_2 context, g0 start, g.p.b.p<? super e0, ? super g.m.d_2<? super g.j>, ? extends Object> block) {
        g.m.g_2 newContext = y.a(scope, context);
        c_2 coroutine;
        // start.a() decides between k1, built with the block, and q1, built with true.
        if (start.a()) {
            coroutine = new k1(newContext, block);
        } else {
            coroutine = new q1(newContext, true);
        }
        // The coroutine is passed as its own receiver before it is returned as c1.
        coroutine.a(start, coroutine, block);
        return coroutine;
    }

    // Bits of mask select the default context (1) and the default start mode (2).
    public static c1 a(e0 scope, g.m.g_2 context, g0 start, g.p.b.p block, int mask, Object marker) {
        if ((mask & 1) != 0) {
            context = g.m.h_2.e;
        }
        if ((mask & 2) != 0) {
            start = g0.DEFAULT;
        }
        // With mask 3, both the given context and start are replaced.
        return g_2.a(scope, context, start, block);
    }
}
