package com.quavavex.jremote.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavavex.jremote.Fragments.AddServerSelectFragment;
import com.quavavex.jremote.R;

public class AddServerActivity extends BaseThemeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        setStatusBarColor();

		setContentView(R.layout.generic_fragement_container);

        initToolbar(true);

		if (savedInstanceState == null)
			showStartView();
	}

	void showStartView()
	{
		Fragment fragment = new AddServerSelectFragment();
        String name = "CONNECT_CHOOSE";
		navigateToFragment(fragment, name, false, false);
	}

}
