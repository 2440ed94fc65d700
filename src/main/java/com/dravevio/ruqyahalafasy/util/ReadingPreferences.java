package com.dravevio.ruqyahalafasy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reading screen's text size and night mode, kept in SharedPreferences so they outlive the
 * screen.
 */
public class ReadingPreferences {

    private final SharedPreferences prefs;

    public ReadingPreferences(Context context) {
        prefs = context.getSharedPreferences("reading", Context.MODE_PRIVATE);
    }

    public float getTextSize() {
        // The size is 18 until the user changes it.
        return prefs.getFloat("text_size", 18f);
    }

    public void setTextSize(float size) {
        // apply() writes to disk in the background, but a read right after it already returns the
        // new value.
        prefs.edit().putFloat("text_size", size).apply();
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        prefs.edit().putBoolean("night_mode", nightMode).apply();
    }
}
