/*
 * Stand-in for the YouTube player library's player (decompiled name e.d.a.f.a.q). It plays
 * nothing: it keeps the state and position that its calls give it and reports them to the
 * listeners, as a player does.
 */
package e.d.a.f.a;

import java.util.List;

public class q {
    private final List<e.d.a.f.a.s.a> listeners;
    private float second;
    private o state;

    public q(List<e.d.a.f.a.s.a> listeners) {
        this.listeners = listeners;
    }

    /** Loads the video and plays it from startSeconds. */
    public void a(String videoId, float startSeconds) {
        a(startSeconds);
        setState(o.PLAYING);
    }

    /** Cues the video at startSeconds without playing it. */
    public void b(String videoId, float startSeconds) {
        a(startSeconds);
        setState(o.VIDEO_CUED);
    }

    /** Seeks. */
    public void a(float seconds) {
        second = seconds;
        for (e.d.a.f.a.s.a listener : listeners) {
            listener.a(this, second);
        }
    }

    /** Pauses. */
    public void a() {
        setState(o.PAUSED);
    }

    /** Plays. */
    public void c() {
        setState(o.PLAYING);
    }

    private void setState(o newState) {
        state = newState;
        for (e.d.a.f.a.s.a listener : listeners) {
            listener.a(this, state);
        }
    }
}
