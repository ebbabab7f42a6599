/*
 * Stand-in for the YouTube player library's player. It plays nothing: it keeps the state and
 * position that its calls give it and reports them to the listeners, as a player does.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import java.util.List;

public class YouTubePlayer {
    private final List<AbstractYouTubePlayerListener> listeners;
    private float second;
    private PlayerConstants.PlayerState state;

    public YouTubePlayer(List<AbstractYouTubePlayerListener> listeners) {
        this.listeners = listeners;
    }

    /** Loads the video and plays it from startSeconds. */
    public void loadVideo(String videoId, float startSeconds) {
        seekTo(startSeconds);
        setState(PlayerConstants.PlayerState.PLAYING);
    }

    /** Cues the video at startSeconds without playing it. */
    public void cueVideo(String videoId, float startSeconds) {
        seekTo(startSeconds);
        setState(PlayerConstants.PlayerState.VIDEO_CUED);
    }

    /**
     * Listeners hear the new second at once, inside this call. The library's player reports it
     * later, as the web player plays.
     */
    public void seekTo(float seconds) {
        second = seconds;
        for (AbstractYouTubePlayerListener listener : listeners) {
            listener.onCurrentSecond(this, second);
        }
    }

    public void pause() {
        setState(PlayerConstants.PlayerState.PAUSED);
    }

    public void play() {
        setState(PlayerConstants.PlayerState.PLAYING);
    }

    private void setState(PlayerConstants.PlayerState newState) {
        state = newState;
        for (AbstractYouTubePlayerListener listener : listeners) {
            listener.onStateChange(this, state);
        }
    }
}
