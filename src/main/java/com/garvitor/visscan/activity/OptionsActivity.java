/*
 * Preference screen that loads one of two preference XML layouts depending on runtime flags.
 * onCreate makes the window fullscreen and installs a process-wide crash handler. onPostCreate
 * then, unless the device counts as multi-pane, asks u1f0 for two flags and loads preferences only
 * when they differ, with a third flag picking the layout. After loading, it saves settings through
 * SettingsStore and registers a listener that clears every stored key starting with "a" whenever
 * key "g" changes. isXLargeScreen reaches the activity's resources through a reflective call whose
 * names decodeString builds from encodedText.
 */
package com.garvitor.visscan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.WindowManager;

import com.garvitor.visscan.R;

import java.util.Map;

import app.loader.CrashReporter;
import app.loader.SettingsStore;
import app.loader.u1f0;

/** Settings screen of the app. */
public class OptionsActivity extends PreferenceActivity  {
    /**
     * Read only by decodeString; the two decodes in isXLargeScreen together consume its entries
     * from index 4 through 36, the last one.
     */
    private static final byte[] encodedText = {
            62,
            -54,
            26,
            -49,
            -21,
            2,
            -22,
            -5,
            -2,
            -3,
            46,
            -61,
            -20,
            -7,
            -14,
            7,
            -17,
            -14,
            62,
            -29,
            -52,
            -7,
            -14,
            7,
            -27,
            -4,
            -6,
            -23,
            26,
            -27,
            -22,
            -4,
            -14,
            -5,
            7,
            -10,
            -22,
    };
    /**
     * Only seed & 5 is used: 187 & 5 is 1, which becomes all three decode arguments in
     * isXLargeScreen.
     */
    private static int seed = 187;
    /**
     * Set only when preferences are loaded in onPostCreate; it stays null otherwise.
     */
    private SharedPreferences prefs = null;
    /** Held here: the preferences keep their listeners only weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate so the window is fullscreen before any content
        // is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Replaces the default handler for every thread in the process, not just this activity's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)    {
        super.onPostCreate(savedInstanceState);

        // The short-circuit order keeps isXLargeScreen from running before Honeycomb; the same
        // test decides onIsMultiPane.
        final boolean pad = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isXLargeScreen(this);
        if (!pad) {
            boolean active = u1f0.isActive(this);
            boolean stateFlag;
            try {
                // The reflected static method must return a Boolean; unboxing a null result would
                // throw.
                stateFlag = (Boolean) Class.forName("app.loader.u1f0").getMethod("\ufe7a").invoke(null);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }

            // Load prefs
            if (active != stateFlag) {
                // Preferences load only when the two flags differ; if they match, the screen stays
                // empty and no listener is registered.
                boolean lite;
                try {
                    lite = (Boolean) Class.forName("app.loader.u1f0").getMethod("\ufb39").invoke(null);
                } catch (Throwable e) {
                    throw sneakyThrow(e.getCause());
                }
                if (!lite)
                    addPreferencesFromResource(R.xml.preferences);
                else
                    addPreferencesFromResource(R.xml.preferences_l);

                try {
                    // A direct call needs no getCause unwrapping, so e itself is rethrown.
                    SettingsStore.saveSettings(this);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }

                // Remove the "a" entries whenever "g" changes
                prefs = PreferenceManager.getDefaultSharedPreferences(OptionsActivity.this);
                prefs.registerOnSharedPreferenceChangeListener(prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        // The removals below fire this listener again for each removed "a" key,
                        // but those keys fail this test, so it does not recurse.
                        if (key.equals("g")) {
                            SharedPreferences.Editor edit = prefs.edit();
                            Map<String, ?> entries = prefs.getAll();
                            for (Map.Entry<String, ?> entry : entries.entrySet())
                                if (entry.getKey().startsWith("a"))
                                    edit.remove(entry.getKey());
                            // commit writes synchronously and applies all the removals as one
                            // batch.
                            edit.commit();
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        if (mi != null) {
            mi.inflate(R.menu.options, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onIsMultiPane() {
        // Multi-pane applies on extra-large screens from Honeycomb on, the same case in which
        // onPostCreate skips loading preferences.
        if (isXLargeScreen(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return true;
        return false;
    }

    private static boolean isXLargeScreen(OptionsActivity a) {
        Resources resources;
        try {
            // decodeString(0, 0, 1) builds 23 chars starting at index 4 with first value 97; the
            // class is loaded by that name.
            Class<?> clzz = Class.forName(decodeString((short) 0, (short) 0, 1).intern());
            byte seedBits = (byte) (seed & 5);
            // With seedBits 1 the method name is decodeString(1, 1, 0): 12 chars from index 26
            // with first value 103, invoked with no arguments on the activity and cast to
            // Resources.
            resources = (Resources) clzz.getMethod(decodeString(seedBits, seedBits, (byte) (seedBits - 1)).intern()).invoke(a);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        // The size bits of screenLayout are compared with the extra-large constant, so any larger
        // size value also counts.
        return (resources.getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty Intent to the caller before closing.
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    // Decodes a string from encodedText
    private static String decodeString(short valueSeed, short offsetSeed, int lengthSeed)
    {
        byte[] data=encodedText;
        // Start index is offsetSeed * 22 + 4, first value is 97 + 6 * valueSeed, and length is
        // lengthSeed * 11 + 12; only length - 1 entries are read.
        int dataIdx=offsetSeed * 22+4;
        int value=97+valueSeed*6;
        int length=lengthSeed*11+12;
        byte[] outBytes=new byte[length];
        int outIdx=0;
        do {
            outBytes[outIdx++]= (byte) value;
            if (outIdx==outBytes.length) {
                return new String(outBytes, 0);
            }
            // Each entry plus 8 is subtracted from the running value, and the byte cast keeps its
            // low 8 bits.
            value-=data[dataIdx]+8;
            dataIdx++;
        } while (true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
