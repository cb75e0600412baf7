/*
 * Streams 16-bit mono PCM into an AudioTrack in streaming mode, using a separate play thread that
 * is driven through a handler. The constructor sizes the chunk, the buffer and its water marks
 * from the sample rate, and creates the track with position callbacks. start spawns the play
 * thread on first use and later resumes by posting messages. pause pauses the track under the
 * lock. stop empties the handler queue, ends and joins the thread, releases the track under the
 * same lock, and clears the state flags shared with BasePlayer.
 */
package com.baidu.speechsynthesizer.player;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.baidu.speechsynthesizer.config.SpeechConfig;
import com.baidu.speechsynthesizer.data.DataProvider;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.nio.ByteBuffer;

/**
 *封装了AudioTrack的播放控制器
 */
public class AudioTrackPlayer extends BasePlayer
{

    private final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;

    private final int encoding = AudioFormat.ENCODING_PCM_16BIT;

    private int sampleRate = 16000; //默认采样率16000(16K)

    Handler handler;

    private PlayThread playThread;

    private int bufferCapacity;// 播放缓冲区的capacity

    int bufferSize;// 播放缓冲区的size（系统为AudioTrack实例分配的播放缓冲区

    int chunkSize;// 每次喂给AudioTrack的数据量

    int lowWaterMark;// 缓冲区的低水位

    int highWaterMark;// 缓冲区的高水位

    ByteBuffer pcmBuffer;// 播放缓冲区

    /**
     * Byte counters read and written outside this file, so the lock does not cover them here.
     */
    int writtenBytes;

    int playedBytes;

    AudioTrack audioTrack;

    /**
     * An empty array used only as a monitor, so that pause and stop never touch audioTrack at the
     * same time.
     */
    byte lock[] = new byte[0];

    public AudioTrackPlayer(DataProvider dataProvider,
            SpeechConfig config, PlayerListener playerListener)
    {
        super(dataProvider, playerListener);
        String sampleRateSetting = (String)config.getParams().get("sample_rate");
        if (sampleRateSetting != null && sampleRateSetting.equals("1"))
        {
            sampleRate = 8000;
        }
        // At 16000 Hz there are 32 bytes per ms, giving a chunk of 6400 bytes (200 ms), a capacity
        // of 320000 bytes (10 s), a high mark of 160000 (5 s) and a low mark of 64000 (2 s). At
        // 8000 Hz all of these are halved.
        int bytesPerMs = sampleRate * 2 / 1000;
        chunkSize = bytesPerMs * 200;
        bufferCapacity = sampleRate * 2 * 10;
        highWaterMark = sampleRate * 2 * 5;
        lowWaterMark = sampleRate * 2 * 2;
        pcmBuffer = ByteBuffer.allocate(bufferCapacity);

        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                encoding);// 根据给定的参数，获取支持的最小buffer
        SpeechLogger.logV("min buffer size = " + bufferSize);
        bufferSize = chunkSize < bufferSize ? bufferSize : chunkSize;// 创建的buffer不小于最小值，不小于每次写入的数据量chunkSize
        SpeechLogger.logV("buffer size = " + bufferSize);
        SpeechLogger.logV("max size = " + bufferCapacity);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                channelConfig, encoding, bufferSize,
                AudioTrack.MODE_STREAM);

        // 设置播放位置回调，按照相等时间分隔通知点
        audioTrack
                .setPlaybackPositionUpdateListener(new PlaybackPositionListener(
                        this));
        // The period is counted in frames, and one mono 16-bit frame is 2 bytes, so chunkSize/2
        // fires once per chunk (3200 frames, 200 ms at 16 kHz).
        audioTrack.setPositionNotificationPeriod(chunkSize/2);
    }

    /**
     * True once at least one whole chunk is buffered, with position counting the bytes written
     * into pcmBuffer.
     */
    final boolean isBufferReady() {
        return pcmBuffer.position() >= chunkSize;
    }

    /**
     * The first call spawns the play thread. Later calls resume from pause by posting MSG_PLAY
     * and MSG_WRITE, so handler must be set by then.
     */
    @Override
    @SuppressLint("NewApi")
    public void start() {
        if (!isStarted) {
            // 首次启动播放
            if (playThread != null) {
                // A leftover thread is quit only when a handler exists; otherwise the reference is
                // simply replaced.
                if (handler != null) {
                    playThread.quit();
                    playThread = null;
                }
            }
            playThread = new PlayThread(this, "AudioTrackPlayThread");
            try {
                playThread.start();
            } catch (OutOfMemoryError e) {
                // The failure is only logged, and the started flags below are set regardless.
                SpeechLogger.logE("OutOfMemoryError! TTS Abort");
            }
            isStarted = true;
            isStopped = false;
            stopRequested = false;
        } else {
            isPaused = false;
            listener.onPlayerResume(this);
            handler.sendEmptyMessage(PlayThread.MSG_PLAY);
            handler.sendEmptyMessage(PlayThread.MSG_WRITE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void stop(boolean isCallbackNeeded) {
        SpeechLogger.logD("player will stop");
        // A repeated stop returns here, so teardown and the stop callback run at most once per
        // start.
        if (isStopped) {
            SpeechLogger.logV("player has stopped, return");
            return;
        } else {
            isStopped = true;
            stopRequested = true;
            // Pending play and write messages are dropped before quitting, so the thread does not
            // go on to process queued work.
            handler.removeCallbacksAndMessages(null);
            playThread.quit();
            SpeechLogger.logV("audioPlayThread quit");
            try {
                // Joining before the track is released means the track is freed only after the
                // play thread has ended.
                playThread.join();
            } catch (InterruptedException e1) {

            }
            SpeechLogger.logV("audioPlayThread joined");
            synchronized (lock) {
                if (audioTrack != null
                        && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    // The track is muted and given 20 ms before it is paused, flushed and
                    // released.
                    audioTrack.setStereoVolume(0f, 0f);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                    audioTrack.pause();
                    audioTrack.flush();
                    audioTrack.release();
                    audioTrack = null;
                }
            }
            SpeechLogger.logV("track released");
            // onPlayerStop fires only if playback was active and the caller asked for a callback.
            if (isPlaying) {
                isPlaying = false;
                if (isCallbackNeeded) {
                    listener.onPlayerStop(this);
                }
            }
            isStarted = false;
            isDataComplete = false;
            playThread = null;
            handler = null;
            // pcmBuffer is allocated only in the constructor, so after stop it stays null.
            pcmBuffer = null;
            System.gc();
        }
    }

    @Override
    public void pause() {
        // The paused flag is set even when there is no usable track, but the listener is told only
        // after a real pause.
        isPaused = true;
        synchronized (lock) {
            if (audioTrack == null
                    || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                return;
            }
            audioTrack.pause();
        }
        listener.onPlayerPause(this);
    }
}
