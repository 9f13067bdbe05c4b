/*
 * Opens the settings activity under Robolectric and checks its seven seek bars against the
 * "mysettings" preferences and the static Settings fields. Bars must start from stored values or
 * defaults, and moving a bar must update its field and label at once. Save must store all seven
 * values and close; default must restore them, store them and close. An interstitial ad is
 * requested on open and shown after a button press only when loaded.
 */
package com.alex.shinystars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen as Android opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE);

    private int progress(Settings settings, int id) {
        return ((SeekBar) settings.findViewById(id)).getProgress();
    }

    private String text(Settings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheStoredValuesOrTheDefaults() {
        // Only three keys are stored, so the other bars must show the defaults 4, 12, 5 and 4.
        preferences.edit().putInt("arg3", 0).putInt("arg8", 6).putInt("arg10", 15).commit();
        Settings settings = Robolectric.setupActivity(Settings.class);

        assertEquals(0, progress(settings, R.id.seekBar3));
        assertEquals(6, progress(settings, R.id.seekBar8));
        assertEquals(15, progress(settings, R.id.seekBar10));
        assertEquals(4, progress(settings, R.id.seekBar2));
        assertEquals(12, progress(settings, R.id.seekBar4));
        assertEquals(5, progress(settings, R.id.seekBar6));
        assertEquals(4, progress(settings, R.id.seekBar9));
        // Labels show progress plus one: progress 0 reads "Color Stars 1" and background 6 reads
        // "Background 7".
        assertEquals("Color Stars 1", text(settings, R.id.textView3));
        assertEquals("Background 7", text(settings, R.id.textView8));
    }

    @Test
    public void barsChangeTheValuesLive() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        int[] bars = {R.id.seekBar2, R.id.seekBar3, R.id.seekBar4, R.id.seekBar6, R.id.seekBar8, R.id.seekBar9, R.id.seekBar10};
        for (int bar : bars) ((SeekBar) settings.findViewById(bar)).setProgress(3);

        // The fields are read right after moving the bars, with no save, so the update must be
        // live.
        int[] fields = {Settings.Arg2, Settings.Arg3, Settings.Arg4, Settings.Arg6, Settings.Arg8, Settings.Arg9, Settings.Arg10};
        for (int field : fields) assertEquals(3, field);
        assertEquals("Color Stars 4", text(settings, R.id.textView3));
        assertEquals("Background 4", text(settings, R.id.textView8));
    }

    @Test
    public void saveWritesAllSevenValuesAndCloses() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        ((SeekBar) settings.findViewById(R.id.seekBar10)).setProgress(1);
        ((SeekBar) settings.findViewById(R.id.seekBar3)).setProgress(20);

        settings.findViewById(R.id.button1).performClick();

        // Bars left untouched are written with their defaults, such as 1 for arg8.
        assertEquals(4, preferences.getInt("arg2", -1));
        assertEquals(20, preferences.getInt("arg3", -1));
        assertEquals(12, preferences.getInt("arg4", -1));
        assertEquals(5, preferences.getInt("arg6", -1));
        assertEquals(1, preferences.getInt("arg8", -1));
        assertEquals(4, preferences.getInt("arg9", -1));
        assertEquals(1, preferences.getInt("arg10", -1));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void defaultRestoresSavesAndCloses() {
        // Every key is stored away from its default, so the test can tell that the default button
        // rewrote each one.
        preferences.edit().putInt("arg2", 9).putInt("arg3", 1).putInt("arg4", 2).putInt("arg6", 3)
                .putInt("arg8", 7).putInt("arg9", 0).putInt("arg10", 15).commit();
        Settings settings = Robolectric.setupActivity(Settings.class);

        settings.findViewById(R.id.button2).performClick();

        // Defaults in key order: arg2 4, arg3 9, arg4 12, arg6 5, arg8 1, arg9 4, arg10 5.
        int[] defaults = {4, 9, 12, 5, 1, 4, 5};
        String[] keys = {"arg2", "arg3", "arg4", "arg6", "arg8", "arg9", "arg10"};
        int[] fields = {Settings.Arg2, Settings.Arg3, Settings.Arg4, Settings.Arg6, Settings.Arg8, Settings.Arg9, Settings.Arg10};
        for (int k = 0; k < keys.length; k++) {
            assertEquals(keys[k], defaults[k], preferences.getInt(keys[k], -1));
            assertEquals(keys[k], defaults[k], fields[k]);
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anAdIsRequestedOnOpenAndShownAfterAButton() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertTrue("requested on open", settings.mInterstitialAd.isLoaded());

        boolean[] shown = {false};
        // The replacement ad starts unloaded and only records whether show is called.
        settings.mInterstitialAd = new InterstitialAd(settings) {
            @Override
            public void show() {
                shown[0] = true;
            }
        };
        settings.findViewById(R.id.button1).performClick();
        assertTrue("not loaded, not shown", !shown[0]);

        // loadAd ignores its request and marks the ad loaded, so null is enough here.
        settings.mInterstitialAd.loadAd(null);
        settings.findViewById(R.id.button2).performClick();
        assertTrue(shown[0]);
    }
}
