/*
 * Gives typed access to the app's default SharedPreferences, where each key is a string resource
 * id resolved through the App context. List-style settings are read as strings and parsed to ints.
 * Enum-backed settings are stored with putInt and read back as a position in the enum's values(),
 * and out-of-range positions are replaced by a default. Writers use apply(), so later reads see a
 * change at once while it reaches disk in the background. getLanguage also writes, replacing an
 * unset or "0" value with "en".
 */
package core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import core.classes.AppTheme;
import core.classes.PlaylistImageDisplayMode;
import core.classes.RepeatMode;
import core.classes.ShuffleMode;
import core.classes.StreamQuality;

public class PreferenceUtil {

    private static boolean automaticConnect;

    public static AppTheme getTheme(){
        AppTheme result;
        // Only 0 maps to Light; any other stored number, such as 1, gives Dark.
        int theme = getPreferenceListItemValueAsInteger(R.string.pref_key_theme, 0);
        if(theme == 0) {
            result = AppTheme.Light;
        } else {
            result = AppTheme.Dark;
        }
        return result;
    }

    public static Boolean useNativeAudioFormat() {
        return getPreferenceAsBoolean(R.string.pref_key_nativeaudio, true);
    }

    public static StreamQuality getAudioTranscodingQuality() {
        // The setting is read as a list item string; index 2 is the default and also replaces any
        // index outside values().
        int qualityValue = getPreferenceListItemValueAsInteger(R.string.pref_key_audioquality, 2);
        if(qualityValue < 0 || qualityValue >= StreamQuality.values().length) {
            qualityValue = 2;
        }
        return StreamQuality.values()[qualityValue];
    }

    public static StreamQuality getVideoTranscodingQuality() {
        int qualityValue = getPreferenceListItemValueAsInteger(R.string.pref_key_videoquality, 2);
        if(qualityValue < 0 || qualityValue >= StreamQuality.values().length) {
            qualityValue = 2;
        }
        return StreamQuality.values()[qualityValue];
    }

    public static boolean getUseTrackNrOnPlaylist() {
        return getPreferenceAsBoolean(R.string.pref_key_use_tracknr_on_playlist, false);
    }

    public static void setUseTrackNrOnPlaylist(Boolean useTrackNr) {
        setPreferenceBoolean(R.string.pref_key_use_tracknr_on_playlist, useTrackNr);
    }

    public static ShuffleMode getShuffleMode() {
        // The stored int is treated as an index into values(), so it must match the position of
        // the constant that setShuffleMode wrote through getValue().
        int shuffleValue = getPreferenceAsInteger(R.string.pref_key_shufflemode, 0);
        if(shuffleValue < 0 || shuffleValue >= ShuffleMode.values().length) {
            shuffleValue = 0;
        }
        return ShuffleMode.values()[shuffleValue];
    }

    public static void setShuffleMode(ShuffleMode mode) {
        // The value is stored with putInt, the type getPreferenceAsInteger reads; a string under
        // this key would make the read fall back to 0.
        setPreferenceInt(R.string.pref_key_shufflemode, mode.getValue());
    }

    public static RepeatMode getRepeatMode() {
        int repeatValue = getPreferenceAsInteger(R.string.pref_key_repeatmode, 0);
        if(repeatValue < 0 || repeatValue >= RepeatMode.values().length) {
            repeatValue = 0;
        }
        return RepeatMode.values()[repeatValue];
    }

    public static void setRepeatMode(RepeatMode mode) {
        setPreferenceInt(R.string.pref_key_repeatmode, mode.getValue());
    }

    public static boolean getAutomaticConnect() {
        return getPreferenceAsBoolean(R.string.pref_key_autoconnect, true);
    }

    public static void setLastKnownIP(String ip) {
        setPreferenceString(R.string.pref_key_ipaddress, ip);
    }

    public static String getLastKnownIP() {
        // Returns an empty string when no address has been saved.
        return getPreferenceAsString(R.string.pref_key_ipaddress, "");
    }

    public static String getLanguage() {
        // The literal "null" marks an unset key; it and "0" are replaced by "en", which is also
        // saved so later reads find it.
        String val = getPreferenceAsString(R.string.pref_key_language, "null");
        if(val.equals("null") || val.equals("0")) {
            setPreferenceString(R.string.pref_key_language, "en");
            val = "en";
        }
        return val;
    }

    public static PlaylistImageDisplayMode getPlayListThumbMode() {
        int displayModeValue = getPreferenceAsInteger(R.string.pref_key_playlistthumb_mode, 0);
        if(displayModeValue < 0 || displayModeValue >= PlaylistImageDisplayMode.values().length) {
            displayModeValue = 0;
        }
        return PlaylistImageDisplayMode.values()[displayModeValue];
    }

    public static void setPlayListThumbMode(PlaylistImageDisplayMode mode) {
        setPreferenceInt(R.string.pref_key_playlistthumb_mode, mode.getValue());
    }

    public static void setPreferenceString(int preferenceKey, String value) {
        Context c = App.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // apply() updates the in-memory store at once and writes to disk in the background,
        // without reporting failure.
        prefs.edit()
                .putString(c.getString(preferenceKey), value)
                .apply();
    }

    public static void setPreferenceInt(int preferenceKey, int value) {
        Context c = App.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        prefs.edit()
                .putInt(c.getString(preferenceKey), value)
                .apply();
    }

    public static void setPreferenceBoolean(int preferenceKey, boolean value) {
        Context c = App.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        prefs.edit()
                .putBoolean(c.getString(preferenceKey), value)
                .apply();
    }

    /**
     * Unlike the string and int readers, this one catches no ClassCastException, so a non-boolean
     * value under the key throws.
     */
    public static Boolean getPreferenceAsBoolean(int key, Boolean fallback) {
        Context con = App.getContext();
        String strKey = con.getResources().getString(key);
        return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(strKey, fallback);
    }

    public static String getPreferenceAsString(int key, String fallback) {
        Context con = App.getContext();
        String strKey = con.getResources().getString(key);
        try {
            // A value of another type under the key throws ClassCastException, which leaves the
            // fallback in place.
            fallback = PreferenceManager.getDefaultSharedPreferences(con).getString(strKey, fallback);
        } catch (ClassCastException ignored) { }
        return fallback;
    }

    public static int getPreferenceAsInteger(int key, int fallback) {
        Context con = App.getContext();
        String strKey = con.getResources().getString(key);
        try {
            fallback = PreferenceManager.getDefaultSharedPreferences(con).getInt(strKey, fallback);
        } catch (ClassCastException ignored) { }
        return fallback;
    }

    /**
     * These values are stored as strings, so the fallback is turned into a string before the
     * lookup and the result is parsed. A non-numeric stored string makes parseInt throw
     * NumberFormatException, and a stored int makes getString throw ClassCastException.
     */
    public static int getPreferenceListItemValueAsInteger(int key, int fallback) {
        Context con = App.getContext();
        String strKey = con.getResources().getString(key);
        String value =
                PreferenceManager.getDefaultSharedPreferences(con).getString(strKey, String.valueOf(fallback));

        return Integer.parseInt(value);
    }
}
