/*
 * Stand-in for the YouTube player view (com.pierfrancescosoffritti.androidyoutubeplayer): playing
 * needs a WebView and the video site, which this host lacks. Initializing hands its listeners a
 * player that plays nothing but keeps and reports the state and position it is given.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void setEnableAutomaticInitialization(boolean enable) {
    }

    public boolean addYouTubePlayerListener(AbstractYouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    /** Initializes the player, which is then ready for every listener. */
    public void initialize(AbstractYouTubePlayerListener listener, boolean handleNetworkEvents, IFramePlayerOptions options) {
        // Every listener, including those added earlier, gets onReady at once within this call.
        // The library first loads its web player and calls onReady later.
        listeners.add(listener);
        YouTubePlayer player = new YouTubePlayer(listeners);
        for (AbstractYouTubePlayerListener each : new ArrayList<>(listeners)) {
            each.onReady(player);
        }
    }

    public void enterFullScreen() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
