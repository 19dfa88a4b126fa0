/*
 * Switches between a start screen of saved servers and a connected library view, driven by the
 * connection callbacks of ServerConnectionHelper. On connect it shows the playbar and fetches the
 * drawer's root navigation in the background. The RootNavigationResponse arrives on the main
 * thread through EventBus, fills the drawer and opens the first library root. Opening an item
 * starts a BrowseListJob, and its response decides between a browse list and a track list.
 * mRootJob and mBrowseJob hold the latest jobs, so responses carrying another job ID are dropped.
 */
package com.quavavex.jremote.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavavex.jremote.Adapters.NavigationDrawerAdapter;
import com.quavavex.jremote.Fragments.BaseFragment;
import com.quavavex.jremote.Fragments.BrowseListFragment;
import com.quavavex.jremote.Fragments.ContextDialogFragment;
import com.quavavex.jremote.Fragments.MainScreenFragment;
import com.quavavex.jremote.Fragments.NavigationFragmentActions;
import com.quavavex.jremote.Fragments.PlaybarFragment;
import com.quavavex.jremote.Fragments.SearchFragment;
import com.quavavex.jremote.Fragments.TrackListFragment;
import com.quavavex.jremote.R;

import core.classes.ContentItemDetailed;
import core.classes.DialogPlayModeListener;
import core.classes.GlobalId;
import core.classes.NavItem;
import core.classes.PlayModeSelection;
import core.classes.QuavaVexContentType;
import core.classes.ServerConnectionHelper;
import core.classes.ServerConnectionListener;
import core.classes.ServerConnectorFeedback;
import core.download.jobs.BrowseListJob;
import core.download.jobs.RootNavigationJob;
import core.download.reponse.BrowseListResponse;
import core.download.reponse.RootNavigationResponse;
import core.player.events.ShowVideoPlayerEvent;
import core.providers.JRController;
import core.providers.ListProvider;
import core.sql.DbServer;
import core.util.TextUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The start of the app: the saved servers while not connected, the library (drawer of
 * library roots, browse and track lists, search) and the mini player while connected
 */
public class MainActivity extends BaseThemeActivity implements MainScreenFragment.OnServerInteractionListener,
        BaseFragment.OnServerInteractionListener, ServerConnectionListener, DialogPlayModeListener {

    private ServerConnectionHelper mServerConnectHelper;
    private ListView mDrawerList;
    private View mPlaybar;
    private List<NavItem> mNavItems;
    private ContextDialogFragment mContextDialog;
    /**
     * The latest jobs started; their IDs are compared with incoming responses so that only the
     * newest request is shown.
     */
    volatile RootNavigationJob mRootJob;
    volatile BrowseListJob mBrowseJob;
    /**
     * Name and type of the item last opened, kept until its BrowseListResponse arrives and the
     * fragment for it is built.
     */
    private String mBrowseName;
    private QuavaVexContentType mBrowseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar(false);

        mPlaybar = findViewById(R.id.playbar);
        mPlaybar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NowPlayingActivity.class));
            }
        });
        mDrawerList = (ListView) findViewById(R.id.listView_drawer);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer adapter is built from this same mNavItems list, so a list position
                // maps directly to its item.
                onNavItemSelected(mNavItems.get(position));
            }
        });

        // The master helper finishes every connect (Aria check, connected state)
        mServerConnectHelper = new ServerConnectionHelper(this, this, true);
        // Registers before any connect is handled below, because OnServerConnected starts a job
        // whose response comes back through this bus.
        EventBus.getDefault().register(this);

        // A null savedInstanceState means a fresh start, so only then does the start screen try
        // the last connection; a recreated activity does not retry it.
        if (JRController.getInstance().isConnected())
            OnServerConnected();
        else
            showStartScreen(savedInstanceState == null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that bus events no longer reach this destroyed activity.
        EventBus.getDefault().unregister(this);
        mServerConnectHelper.dispose();
    }

    void showStartScreen(boolean tryLastConnection) {
        popBackStack();
        toggleDrawer(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mPlaybar.setVisibility(View.GONE);
        navigateToFragment(MainScreenFragment.newInstance(tryLastConnection), "MainScreen", false, false);
    }

    void toggleDrawer(boolean show) {
        mDrawerList.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    boolean isDrawerShown() {
        return mDrawerList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onServerSelected(DbServer server) {
        mServerConnectHelper.TryConnect(server);
    }

    @Override
    public void onAddServerRequested() {
        startActivity(new Intent(this, AddServerActivity.class));
    }

    @Override
    public void OnServerConnected() {
        popBackStack();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPlaybar.setVisibility(View.VISIBLE);
        // The tag check keeps a second PlaybarFragment from being added when one is already
        // attached, for example one restored by the fragment manager.
        if (getSupportFragmentManager().findFragmentByTag("Playbar") == null)
            getSupportFragmentManager().beginTransaction().add(R.id.playbar, new PlaybarFragment(), "Playbar").commit();

        // The job is stored before it runs so that its response can be matched by job ID.
        mRootJob = ListProvider.getRootNavigationList(this);
        mRootJob.runInBackground();
    }

    @Override
    public void OnServerDisconnected() {
        showStartScreen(false);
    }

    @Override
    public void OnServerConnectFailed(DbServer server, List<ServerConnectorFeedback> feedback) {
    }

    /**
     * The library roots and the app pages of the drawer
     */
    public void onEventMainThread(RootNavigationResponse response) {
        // Drops responses from older root jobs and failed requests, and any response that arrives
        // before a root job was started.
        if (mRootJob == null || mRootJob.getJobID() != response.getJobID() || !response.isSuccess())
            return;
        mNavItems = response.getNavigationList();
        mDrawerList.setAdapter(new NavigationDrawerAdapter(this, R.layout.item_image_text, mNavItems));

        // Open the first library root
        for (NavItem item : mNavItems) {
            // Opens the first item with a positive ID; if no item has one, the drawer is shown so
            // the user can choose.
            if (item.getItemID() > 0) {
                onNavItemSelected(item);
                return;
            }
        }
        toggleDrawer(true);
    }

    void onNavItemSelected(NavItem item) {
        // Headers and separators are not selectable, so a tap on one leaves the drawer open.
        if (item.isHeader() || item.isSeparator())
            return;
        toggleDrawer(false);
        switch (item.getNavType()) {
            case Search:
                resetToolbarPosition();
                toggleToolbar(true);
                navigateToFragment(new SearchFragment(), "Search", true);
                break;
            case Settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case MyServers:
                startActivity(new Intent(this, MyServersActivity.class).putExtra(MyServersActivity.ARGS_ARIA, true));
                break;
            case Connect:
                startActivity(new Intent(this, MyServersActivity.class));
                break;
            // Any other nav type is browsed by its item ID once the back stack has been popped.
            default:
                popBackStack();
                startBrowseOrTrackView(item.getItemID(), item.getName(), item.getNavType());
                break;
        }
    }

    /**
     * Opens an item: a browse list if it has children, its track list otherwise
     */
    public void startBrowseOrTrackView(int id, String name, QuavaVexContentType type) {
        mBrowseName = name;
        mBrowseType = type;
        // A new job replaces mBrowseJob, so the response of an earlier, slower request no longer
        // matches and is ignored.
        mBrowseJob = ListProvider.getBrowseList(this, id, type);
        mBrowseJob.runInBackground();
    }

    public void onEventMainThread(BrowseListResponse response) {
        if (mBrowseJob == null || mBrowseJob.getJobID() != response.getJobID())
            return;
        // Clearing the job after the first matching response means a repeat of the same response
        // is ignored, even a failed one.
        mBrowseJob = null;
        if (!response.isSuccess())
            return;
        int id = response.getParentID();
        // An empty child list means the item has no children, so its tracks are shown. For
        // example, parent 42 with no children opens a fragment tagged "Tracks42"; otherwise the
        // response list is handed to a browse fragment tagged "Browse42".
        if (response.getList().isEmpty()) {
            navigateToFragment(TrackListFragment.newInstance(id, mBrowseName), "Tracks" + id, true);
        } else {
            BrowseListFragment fragment = BrowseListFragment.newInstance(id, mBrowseName, mBrowseType);
            fragment.setItemList(response);
            navigateToFragment(fragment, "Browse" + id, true);
        }
    }

    public void onEventMainThread(ShowVideoPlayerEvent event) {
        startActivity(new Intent(this, VideoActivity.class));
    }

    /**
     * Shows the play mode choices for an item of the shown list
     */
    public void showPlayModeContext(ContentItemDetailed item, int position) {
        Fragment active = getActiveFragment();
        // Album mode is set only when the top fragment implements NavigationFragmentActions and
        // reports a browse view.
        boolean albumMode = active instanceof NavigationFragmentActions && ((NavigationFragmentActions) active).isBrowseView();
        mContextDialog = ContextDialogFragment.getInstance(item.getName(), item.getId(), position, albumMode);
        mContextDialog.setDialogListener(this);
        mContextDialog.show(getSupportFragmentManager(), ContextDialogFragment.TAG);
    }

    @Override
    public void onDialogPlayModeOptionSelected(PlayModeSelection selection) {
        // The dialog is dismissed and released before the choice is forwarded; an active fragment
        // that does not implement NavigationFragmentActions receives nothing.
        if (mContextDialog != null) {
            mContextDialog.dismiss();
            mContextDialog = null;
        }
        Fragment active = getActiveFragment();
        if (active instanceof NavigationFragmentActions)
            ((NavigationFragmentActions) active).onDialogPlayModeOptionSelected(selection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the drawer open, Up always toggles it closed. A back stack of more than one entry
        // counts as a level to go back to. The drawer never opens while mNavItems is still null.
        if (item.getItemId() == android.R.id.home) {
            // Up goes back a level, at the top it opens the drawer
            if (getSupportFragmentManager().getBackStackEntryCount() > 1 && !isDrawerShown())
                onBackPressed();
            else
                toggleDrawer(!isDrawerShown() && mNavItems != null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only otherwise runs the normal back handling.
        if (isDrawerShown())
            toggleDrawer(false);
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Only a successful playlist request shows a toast, with text built from the returned
        // intent.
        if (requestCode == GlobalId.REQUEST_PLAYLIST && resultCode == RESULT_OK) {
            String message = TextUtil.GetPlaylistActionResponse(this, returnIntent);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
