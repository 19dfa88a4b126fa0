/*
 * Reads the theme preference, where 0 means light and any other value means dark. It turns that
 * value into an AppTheme, two background colour resources and a background hex string.
 * mCurrentTheme is shared state: setThemeColors refreshes it from preferences, while
 * setActivityTheme and validateCurrentActivityTheme read it as it was last cached. The validator
 * returns false when the activity's theme_name attribute disagrees with that cached value.
 */
package core.classes;

import android.app.Activity;
import android.util.TypedValue;

import com.digibit.aria.R;

import core.util.PreferenceUtil;

public class ThemeHelper {

    private AppTheme mTheme;
    /**
     * These initial values only last until the constructor calls setThemeColors, which overwrites
     * all three colour fields.
     */
    private int colorBackGroundShade = R.color.background_shade_light;
    private int colorItemBackGround = R.color.background_shade_dark;
    private String backgroundHex = "F0F0F0";
    private int mCurrentTheme;

    public ThemeHelper() {
        mCurrentTheme = PreferenceUtil.getPreferenceListItemValueAsInteger(R.string.pref_key_theme, 0);
        mTheme = AppTheme.fromInt(mCurrentTheme);
        setThemeColors();
    }

    public AppTheme getTheme() {
        return mTheme;
    }

    public int getColorItemBackGround() {
        return colorItemBackGround;
    }

    public String getBackgroundHex() {
        return backgroundHex;
    }

    public int getColorBackGroundShade() {
        return colorBackGroundShade;
    }

    public void setThemeColors() {

        // The preference is read again here so a later call picks up a changed setting; the two
        // activity methods rely on this refreshed field.
        mCurrentTheme = PreferenceUtil.getPreferenceListItemValueAsInteger(R.string.pref_key_theme, 0);

        // TODO: Set theme from app settings
        if(mCurrentTheme == 0) {
            backgroundHex = "F0F0F0";
            colorBackGroundShade = R.color.background_shade_light;
            colorItemBackGround = R.color.item_background_light;
        }
        else {
            // Every non-zero value lands here, so preference values 1, 2 or higher all give the
            // dark colours.
            backgroundHex = "1A1A1A";
            colorBackGroundShade = R.color.background_shade_dark;
            colorItemBackGround = R.color.item_background_dark;
        }

        mTheme = AppTheme.fromInt(mCurrentTheme);
    }

    /**
     * Uses the cached mCurrentTheme without rereading preferences, so call setThemeColors first if
     * the setting may have changed.
     */
    public void setActivityTheme(Activity activity) {

        if(mCurrentTheme == 0) {
            activity.setTheme(R.style.AppTheme_Light);
        }
        else {
            activity.setTheme(R.style.AppTheme_Dark);
        }
    }

    public Boolean validateCurrentActivityTheme(Activity activity) {
        TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.theme_name, outValue, true);

        // Only 1 counts as a mismatch against "light", so a cached value of 2 with a light
        // activity still returns true; any other theme_name string also returns true.
        if(outValue.string.equals("light") && mCurrentTheme == 1) {
            return false;
        }
        else if(outValue.string.equals("dark") && mCurrentTheme == 0) {
            return false;
        }
        return true;
    }


}
