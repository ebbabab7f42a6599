/*
 * Stand-in for the YouTube player library's player options and their builder: the stand-in
 * player takes no options, so the builder only accepts its values. The four int options keep
 * their decompiled names, as their use does not show which option each one sets.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options;

public class IFramePlayerOptions {
    public static class Builder {
        public Builder a(int value) {
            return this;
        }

        public Builder b(int value) {
            return this;
        }

        public Builder c(int value) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public IFramePlayerOptions build() {
            return new IFramePlayerOptions();
        }
    }
}
