/*
 * Activity for adding a server. It opens on AddServerSelectFragment and, through the server
 * listener callbacks, returns to that page when a server is picked or a manual add is asked for.
 */
package com.quavavex.jremote.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavavex.jremote.Aria.connect.Fragments.AriaMainScreenFragment;
import com.quavavex.jremote.Fragments.AddServerSelectFragment;
import com.quavavex.jremote.R;

import core.classes.ServerConnectMode;
import core.sql.DbServer;

public class AddServerActivity extends BaseThemeActivity implements AriaMainScreenFragment.OnServerInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        setStatusBarColor();

		setContentView(R.layout.generic_fragement_container);

        initToolbar(true);

		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null)
			showStartView();
	}

	void showStartView()
	{
		Fragment fragment = new AddServerSelectFragment();
        String name = "CONNECT_CHOOSE";
		// The first page is added without hiding or animating anything, and onServerSelected looks
		// it up by this tag.
		navigateToFragment(fragment, name, false, false);
	}

	// An Aria found on the network: back to the first page, which connects to it as to an address
	@Override
	public void onServerSelected(DbServer server)
	{
		popToFirstFragment();
		((AddServerSelectFragment) getSupportFragmentManager().findFragmentByTag("CONNECT_CHOOSE"))
				.addServer(server, ServerConnectMode.FindServerManually);
	}

	@Override
	public void onAddServerRequested()
	{
		popToFirstFragment();
	}
}
