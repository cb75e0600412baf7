package com.baidu.speechsynthesizer.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the synthesizer by name, the values mostly strings, e.g. "sample_rate" ("1"
 * selects 8000 Hz in the player).
 */
public class SpeechConfig
{

    private final Map<String, Object> params = new HashMap<String, Object>();

    /**
     * The live map: put a value into it to change a setting.
     */
    public Map<String, Object> getParams() {
        return params;
    }
}
