package com.mivorio.dev604137.app614654;

/**
 * The audio player's states, as its broadcasts name them.
 */
public final class AudioPlayer {
    public enum State { Preparing, Playing, Paused, Stopped }

    private AudioPlayer() {
    }
}
