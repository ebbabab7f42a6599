/*
 * Stand-in for the YouTube player view (com.pierfrancescosoffritti.androidyoutubeplayer): playing
 * needs a WebView and the video site, which this host lacks. Initializing hands its listeners a
 * player (e.d.a.f.a.q) that plays nothing but keeps and reports the state and position it is
 * given.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {
    private final List<e.d.a.f.a.s.a> listeners = new ArrayList<>();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void setEnableAutomaticInitialization(boolean enable) {
    }

    /** Adds a listener. */
    public boolean a(e.d.a.f.a.s.a listener) {
        return listeners.add(listener);
    }

    /** Initializes the player, which is then ready for every listener. */
    public void a(e.d.a.f.a.s.a listener, boolean handleNetworkEvents, e.d.a.f.a.t.a options) {
        listeners.add(listener);
        e.d.a.f.a.q player = new e.d.a.f.a.q(listeners);
        for (e.d.a.f.a.s.a each : new ArrayList<>(listeners)) {
            each.a(player);
        }
    }

    /** Enters full screen. */
    public void a() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
