package kotlinx.coroutines;

public final class g_2 {
    /**
     * Forwards to h_2, which fills in mask defaults first.
     */
    public static c1 a(e0 scope, g.m.g_2 context, g0 start, g.p.b.p block, int mask, Object marker) {
        return h_2.a(scope, context, start, block, mask, marker);
    }

    public static final c1 a(e0 scope, g.m.g_2 context, g0 start, g.p.b.p<? super e0, ? super g.m.d_2<? super g.j>, ? extends Object> block) {
        return h_2.a(scope, context, start, block);
    }
}
