/*
 * Stand-in for the YouTube player library's player state (decompiled name e.d.a.f.a.o).
 */
package e.d.a.f.a;

public enum o {
    PLAYING, PAUSED, VIDEO_CUED
}
