package com.baidu.speechsynthesizer.player;

/**
 * Told of the state changes of a player.
 */
public interface PlayerListener
{

    /** Playback began: the first PCM is in the track and the track plays. */
    void onPlayerStart(BasePlayer player);

    void onPlayerPause(BasePlayer player);

    void onPlayerResume(BasePlayer player);

    /** Playback ended, by stop(true) or when all data has been played. */
    void onPlayerStop(BasePlayer player);
}
