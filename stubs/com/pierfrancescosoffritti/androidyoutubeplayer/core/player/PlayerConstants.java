/*
 * Stand-in for the YouTube player library's player constants: the player states.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public class PlayerConstants {
    public enum PlayerState {
        /**
         * Only three states exist here, while the library's enum also has UNKNOWN, UNSTARTED,
         * ENDED and BUFFERING.
         */
        PLAYING, PAUSED, VIDEO_CUED
    }
}
