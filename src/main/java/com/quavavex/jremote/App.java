/*
 * Sets up app-wide services once in onCreate: the static instance behind getInstance and
 * getContext, a main-thread handler for toasts, a job queue, the chosen language, the theme helper
 * and the initial player. The static accessors work only after onCreate has set instance.
 * ProcessKeyEvent turns the volume keys into volume changes on the current player.
 */
package com.quavavex.jremote;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.network.NetworkUtil;

import core.classes.ThemeHelper;
import core.player.IPlayer;
import core.player.PlayerManager;
import core.providers.JRController;
import core.util.PreferenceUtil;

import java.util.Locale;

public class App extends Application {

    public enum EKeyOrigin {
        KeyOrigin_KeyDown,
        KeyOrigin_KeyUp
    }

    private static App instance;

    private JobManager mJobManager;
    private ThemeHelper mThemeHelper;
    private Handler mMainHandler;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the rest of onCreate and all later code can reach the app through the
        // static accessors.
        instance = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        // The jobs need no network state from the queue: a failed request is reported by the job itself
        mJobManager = new JobManager(this, new com.path.android.jobqueue.config.Configuration.Builder(this)
                .networkUtil(new NetworkUtil() {
                    @Override
                    public boolean isConnected(Context context) {
                        return true;
                    }
                })
                .build());
        // Replaces the default locale and the resources configuration, so strings resolved after
        // this call use the chosen language.
        setLanguage();
        mThemeHelper = new ThemeHelper();
        PlayerManager.getInstance().setInitialPlayer();
    }

    public JobManager getJobManager() {
        return mJobManager;
    }

    public ThemeHelper getThemeHelper() {
        return mThemeHelper;
    }

    public PlayerManager getPlayer() {
        return PlayerManager.getInstance();
    }

    public void ShowToast(final String text) {
        // Posted to the main looper, so ShowToast can be called from background threads such as
        // jobs.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies the language chosen in the settings
     *
     * @return the language code in force
     */
    public String setLanguage() {
        String language = PreferenceUtil.getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = getResources();
        // Works on a copy of the current configuration, so only the locale changes.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return language;
    }

    /**
     * Hardware volume keys change the volume of the current player
     *
     * @return true if the key was handled
     */
    public boolean ProcessKeyEvent(int keyCode, EKeyOrigin origin) {
        IPlayer player = getPlayer().getCurrentPlayer();
        // Only key-down events act; a key-up, or no current player, returns false and leaves the
        // key to the system.
        if (origin != EKeyOrigin.KeyOrigin_KeyDown || player == null)
            return false;
        // not connected: the remote player has nothing to control, the system handles the key
        if (getPlayer().isCurrentPlayerRemote() && !JRController.getInstance().isConnected())
            return false;

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            player.increaseVolume();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            player.decreaseVolume();
            return true;
        }
        // Keys other than volume up and down are not consumed.
        return false;
    }
}
