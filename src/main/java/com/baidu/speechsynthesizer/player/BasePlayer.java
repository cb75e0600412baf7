package com.baidu.speechsynthesizer.player;

import com.baidu.speechsynthesizer.data.DataProvider;

/**
 * A player of the PCM a DataProvider hands in, telling a PlayerListener what it does.
 */
public abstract class BasePlayer
{

    protected final DataProvider dataProvider;

    protected final PlayerListener listener;

    protected volatile boolean isStarted = false;// start() has run once

    protected volatile boolean isStopped = true;// a player not started yet counts as stopped

    protected volatile boolean isPaused = false;

    protected volatile boolean isPlaying = false;// the track has begun playing

    protected volatile boolean isDataComplete = false;// the provider has no more data

    protected volatile boolean stopRequested = false;// the play thread must do no more work

    public BasePlayer(DataProvider dataProvider, PlayerListener playerListener)
    {
        this.dataProvider = dataProvider;
        this.listener = playerListener;
    }

    /**
     * Starts playback, or resumes it after pause().
     */
    public abstract void start();

    public abstract void pause();

    /**
     * Ends playback; the listener is told only when isCallbackNeeded is true.
     */
    public abstract void stop(boolean isCallbackNeeded);
}
