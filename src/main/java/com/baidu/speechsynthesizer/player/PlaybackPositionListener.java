package com.baidu.speechsynthesizer.player;

import android.media.AudioTrack;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

/**
 * Playback position callbacks of an AudioTrackPlayer's track: a periodic one per chunk played, and
 * the marker the play thread sets at the last frame written.
 */
class PlaybackPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener
{

    private static final int BYTES_PER_FRAME = 2;// 16位单声道PCM

    private final AudioTrackPlayer player;

    PlaybackPositionListener(AudioTrackPlayer player)
    {
        this.player = player;
    }

    /**
     * All data has been played: the player stops and tells its listener.
     */
    @Override
    public void onMarkerReached(AudioTrack track) {
        SpeechLogger.logD("play complete");
        player.stop(true);
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        synchronized (player.lock) {
            if (player.audioTrack == track) {
                player.playedBytes = track.getPlaybackHeadPosition() * BYTES_PER_FRAME;
            }
        }
    }
}
