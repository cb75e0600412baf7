package com.baidu.speechsynthesizer.player;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.nio.ByteBuffer;

/**
 * The play thread of an AudioTrackPlayer. Its handler moves the PCM from the DataProvider through
 * pcmBuffer to the AudioTrack: the buffer is refilled from the provider once it has drained to
 * lowWaterMark, up to highWaterMark, and handed to the track one chunk (chunkSize bytes) per write.
 */
class PlayThread extends HandlerThread
{

    /** Plays the track again after a pause (posted by AudioTrackPlayer.start() on resume). */
    static final int MSG_PLAY = 1;

    /** One step of the data flow: read from the provider, write a chunk, post the next step. */
    static final int MSG_WRITE = 4;

    private static final int BYTES_PER_FRAME = 2;// 16位单声道PCM

    private static final long WAIT_MS = 20;// 无数据可读写时，下一步的等待时间

    private final AudioTrackPlayer player;

    private Handler handler;

    private boolean filling = true;// 正在从provider读数据（低水位到高水位之间）

    private boolean markerSet = false;

    PlayThread(AudioTrackPlayer player, String name)
    {
        super(name, Process.THREAD_PRIORITY_AUDIO);
        this.player = player;
    }

    /**
     * Starts the thread and waits for its looper, so the player's handler is set when this
     * returns. Then posts the first step.
     */
    @Override
    public void start() {
        super.start();
        Looper looper = getLooper();
        if (looper == null) {
            SpeechLogger.logE("play thread has no looper");
            return;
        }
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_PLAY:
                    resumeTrack();
                    break;
                case MSG_WRITE:
                    writeStep();
                    break;
                default:
                    break;
                }
            }
        };
        player.handler = handler;
        handler.sendEmptyMessage(MSG_WRITE);
    }

    private void resumeTrack() {
        synchronized (player.lock) {
            AudioTrack track = player.audioTrack;
            if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED
                    || !player.isPlaying || player.isPaused || player.stopRequested) {
                return;
            }
            track.play();
        }
        SpeechLogger.logV("track resumed");
    }

    /**
     * A paused or stopped player posts no next step; resume posts MSG_WRITE again. A chunk is
     * written only while the track plays (before the first play: only the first chunk), so a
     * blocking write never waits on a paused track.
     */
    private void writeStep() {
        if (player.stopRequested || player.isPaused) {
            return;
        }
        ByteBuffer buffer = player.pcmBuffer;
        if (buffer == null) {
            return;
        }
        boolean busy = false;

        // 1. 从provider读数据：缓冲区降到低水位后开始读，读到高水位为止
        if (!player.isDataComplete) {
            if (buffer.position() <= player.lowWaterMark) {
                filling = true;
            }
            if (filling) {
                int count = player.dataProvider.read(buffer.array(),
                        buffer.arrayOffset() + buffer.position(),
                        player.highWaterMark - buffer.position());
                if (count < 0) {
                    player.isDataComplete = true;
                    SpeechLogger.logD("data complete");
                } else if (count > 0) {
                    buffer.position(buffer.position() + count);
                    busy = true;
                }
                if (buffer.position() >= player.highWaterMark) {
                    filling = false;
                }
            }
        }

        // 2. 写一个chunk给AudioTrack：缓冲满一个chunk时，或数据完成后写剩下的部分
        boolean started = false;
        if (player.isBufferReady()
                || (player.isDataComplete && buffer.position() > 0)) {
            int size = Math.min(player.chunkSize, buffer.position());
            synchronized (player.lock) {
                AudioTrack track = player.audioTrack;
                if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED
                        || player.stopRequested || player.isPaused) {
                    return;
                }
                if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
                        || player.writtenBytes == 0) {
                    int written = track.write(buffer.array(), buffer.arrayOffset(), size);
                    if (written < 0) {
                        SpeechLogger.logE("AudioTrack write error " + written);
                        return;
                    }
                    player.writtenBytes += written;
                    buffer.flip();
                    buffer.position(written);
                    buffer.compact();
                    busy = busy || written > 0;
                }
                if (!player.isPlaying && player.writtenBytes > 0) {
                    track.play();
                    player.isPlaying = true;
                    started = true;
                }
            }
        }
        if (started) {
            SpeechLogger.logD("player start");
            player.listener.onPlayerStart(player);
        }

        // 3. 全部数据已写入AudioTrack：在最后一帧设通知点，不再继续
        if (player.isDataComplete && buffer.position() == 0) {
            synchronized (player.lock) {
                AudioTrack track = player.audioTrack;
                if (!markerSet && player.writtenBytes > 0 && track != null
                        && track.getState() == AudioTrack.STATE_INITIALIZED) {
                    track.setNotificationMarkerPosition(player.writtenBytes / BYTES_PER_FRAME);
                    markerSet = true;
                }
            }
            SpeechLogger.logV("all data written: " + player.writtenBytes);
            return;
        }
        handler.removeMessages(MSG_WRITE);
        handler.sendEmptyMessageDelayed(MSG_WRITE, busy ? 0 : WAIT_MS);
    }
}
