/*
 * Stand-in for the YouTube player library's abstract player listener (decompiled name
 * e.d.a.f.a.s.a): every event is an empty method to override.
 */
package e.d.a.f.a.s;

import e.d.a.f.a.o;
import e.d.a.f.a.q;

public abstract class a {
    /** The current second. */
    public void a(q player, float second) {
    }

    /** The player is ready. */
    public void a(q player) {
    }

    /** The state changed. */
    public void a(q player, o state) {
    }

    /** The video's length. */
    public void c(q player, float duration) {
    }
}
