/*
 * Stand-in for the YouTube player library's abstract player listener: every event is an empty
 * method to override.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

/**
 * Only four callbacks exist here, while the library's listener also has onError, onVideoId,
 * onApiChange and others.
 */
public abstract class AbstractYouTubePlayerListener {
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
    }

    public void onReady(YouTubePlayer youTubePlayer) {
    }

    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
    }

    public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
    }
}
