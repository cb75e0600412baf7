/*
 * Drives AudioTrackPlayer with PCM read from memory and records what reaches the shadowed
 * AudioTrack. It checks both how the bytes are cut into chunks and the order of the listener calls
 * when the test pauses, restarts and stops the player.
 */
package com.baidu.speechsynthesizer.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.baidu.speechsynthesizer.config.SpeechConfig;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {
  @Test // L1: the provider's PCM reaches the track in chunks; start, pause, resume, stop are told
  public void playsPcmInChunksAndTellsTheListener() throws Exception {
    byte[] pcm = new byte[20000];
    for (int i = 0; i < pcm.length; i++) {
      // (byte)(i * 7) gives a pattern that changes from byte to byte, so assertArrayEquals would
      // catch lost, repeated or reordered bytes.
      pcm[i] = (byte) (i * 7);
    }
    ByteArrayInputStream in = new ByteArrayInputStream(pcm);
    ByteArrayOutputStream played = new ByteArrayOutputStream();
    // Thread-safe lists, because data and listener calls can arrive while the test thread sleeps
    // and polls.
    List<Integer> chunks = new CopyOnWriteArrayList<>();
    List<String> heard = new CopyOnWriteArrayList<>();
    ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
      chunks.add(data.length);
      played.write(data, 0, data.length);
    });
    AudioTrackPlayer player = new AudioTrackPlayer(in::read, new SpeechConfig(), new PlayerListener() {
      public void onPlayerStart(BasePlayer p) { heard.add("start"); }
      public void onPlayerPause(BasePlayer p) { heard.add("pause"); }
      public void onPlayerResume(BasePlayer p) { heard.add("resume"); }
      public void onPlayerStop(BasePlayer p) { heard.add("stop"); }
    });
    player.start();
    // Waits at most 100 × 20 ms = 2 s for all 20000 bytes to be played.
    for (int i = 0; i < 100 && played.size() < pcm.length; i++) {
      Thread.sleep(20);
    }
    // 20000 bytes arrive as three 6400-byte chunks (19200 bytes) and an 800-byte remainder.
    assertEquals(List.of(6400, 6400, 6400, 800), chunks);
    assertArrayEquals(pcm, played.toByteArray());
    player.pause();
    // A start after a pause is expected to be reported as a resume, not as a second start.
    player.start();
    player.stop(true);
    assertEquals(List.of("start", "pause", "resume", "stop"), heard);
  }
}
