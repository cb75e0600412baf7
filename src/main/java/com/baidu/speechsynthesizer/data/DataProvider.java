package com.baidu.speechsynthesizer.data;

/**
 * Hands the PCM to be played to a player (16-bit mono, at the player's sample rate). The player
 * calls it from its play thread, so it should not block.
 */
public interface DataProvider
{

    /**
     * Copies up to length bytes of PCM into buffer, starting at offset.
     *
     * @return the number of bytes copied, 0 when none is ready yet, or -1 once all data has been
     *         handed in
     */
    int read(byte[] buffer, int offset, int length);
}
