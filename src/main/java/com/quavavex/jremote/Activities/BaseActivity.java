/*
 * Base activity that keeps the screen on when the matching preference is set, and lets the
 * app-wide key handler see key presses before the default handling does.
 */
package com.quavavex.jremote.Activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.util.PreferenceUtil;

public class BaseActivity extends ActionBarActivity {


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keep screen from dimming or sleeping if this setting has been selected
		if(PreferenceUtil.getPreferenceAsBoolean(R.string.pref_key_screendim, false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key falls through to the default handling only when the app handler returns false,
		// so a key it consumes goes no further.
		boolean bResult = App.getInstance().ProcessKeyEvent(keyCode, App.EKeyOrigin.KeyOrigin_KeyDown);
		if (!bResult)
			bResult = super.onKeyDown(keyCode, event);
        return bResult;
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return  super.onKeyUp(keyCode, event);
    }
}
