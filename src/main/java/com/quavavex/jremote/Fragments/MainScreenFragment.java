/*
 * Start screen that lists the servers saved in the database, under a header that shows the app
 * version. The list comes from a DbServerListJob run in the background; its DbServerListEvent
 * arrives through EventBus and rebuilds the adapter, and a DbServerAddedEvent triggers the same
 * fetch again. When the factory flag is set, the first loaded list is used once to reconnect to
 * the last used server if autoconnect is enabled. The host activity must implement
 * OnServerInteractionListener, which receives taps and add requests.
 */
package com.quavavex.jremote.Fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavex.jremote.Adapters.ServerListAdapter;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.sql.DbServer;
import core.sql.events.DbServerAddedEvent;
import core.sql.events.DbServerListEvent;
import core.sql.jobs.DbServerListJob;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainScreenFragment extends BaseFragment implements IServerListCallbacks {

    /**
     * Factory method to retrieve an instance of this fragment
     *
     * @return Instance of this class
     */
    public static MainScreenFragment newInstance(boolean tryLastConnection) {
        MainScreenFragment fragment = new MainScreenFragment();
        Bundle args = new Bundle();
        // Read back as mTryLastConnection in onCreateView, defaulting to false.
        args.putBoolean("ARGS_MODE", tryLastConnection);
        fragment.setArguments(args);
        return fragment;
    }

    private List<DbServer> mData;
    private ListView mListView;
    private Boolean mTryLastConnection, mHasServers;
    private ServerListAdapter mAdapter;
    private OnServerInteractionListener mListener;

    @Override
    protected String getFragmentTitle() {
        return "";
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mData and the adapter across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_start_servers, container, false);
        mListView = (ListView) mainView.findViewById(R.id.listView);
        mTryLastConnection = getArguments().getBoolean("ARGS_MODE", false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mListener != null) {
                    // The position indexes mData, which is set whenever the adapter is, so only
                    // loaded rows can be tapped.
                    DbServer data = mData.get(position);
                    mListener.onServerSelected(data);
                }
            }
        });
        loadHeader(mainView);
        return mainView;
    }

    /**
     * Retrieves the version name assigned to application
     *
     * @return "Version " followed by the version name, or null if it can't be read
     */
    String getVersionName() {
        String version = null;
        try {
            // Gives "Version " plus the package's versionName; if the package is not found the
            // result stays null and the header text ends up empty.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            version = "Version " + version;
        } catch (PackageManager.NameNotFoundException e) {
            // Version string will be null;
        }
        return version;
    }

    void loadHeader(View container) {
        FrameLayout myLayout = (FrameLayout) container.findViewById(R.id.header);
        // Inflate the header showing the app version
        View hiddenInfo = getActivity().getLayoutInflater().inflate(R.layout.start_header, myLayout, false);
        TextView versionField = (TextView) hiddenInfo.findViewById(R.id.textView_subHeading);
        versionField.setText(getVersionName());
        myLayout.addView(hiddenInfo);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched here, after onCreateView, so mListView exists when the result event arrives.
        fetchServerList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    void fetchServerList() {
        // Trigger fetch, results delivered through EventBus
        DbServerListJob job = new DbServerListJob();
        // Runs on the app's job manager off the main thread; the result comes back through
        // onEventMainThread(DbServerListEvent).
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Result from DbServerListJob delivered through EventBus, it contains
     * a list of servers saved in the database
     *
     * @param response event holding the server list
     */
    public void onEventMainThread(DbServerListEvent response) {
        mData = response.getServerList();
        // Set from the freshly loaded list each time it arrives.
        mHasServers = mData.size() > 0;
        // A new adapter is built for every result, so re-fetches replace the rows instead of
        // appending to them.
        mAdapter = new ServerListAdapter(getActivity(), mData, false);
        mAdapter.setServerListCallBackListener(this);
        mListView.setAdapter(mAdapter);
        // The flag is cleared before connecting, so later reloads, such as the one after a server
        // is added, do not reconnect again.
        if (mTryLastConnection) {
            mTryLastConnection = false;
            connectToLastUsedServer();
        }
    }

    // A server was added: list it too
    public void onEventMainThread(DbServerAddedEvent event) {
        // Reloads the whole list instead of inserting the new row.
        fetchServerList();
    }

    public void tryLastConnection() {
    }

    /**
     * If autoconnect option is enabled, see if user has previously chosen a server from the list
     * and connect to that by default
     */
    void connectToLastUsedServer() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // Autoconnect counts as on when never set; a last used id of 0 (the default) or below
        // means none, otherwise the first server with that id is selected.
        if (preferences.getBoolean(getString(R.string.pref_key_autoconnect),
                true)) {
            int lastUsedServer = preferences.getInt(
                    getString(R.string.pref_key_lastusedserver), 0);
            if (lastUsedServer > 0) {
                for (DbServer server : mData) {
                    if (server.getId() == lastUsedServer) {
                        mListener.onServerSelected(server);
                        break;
                    }
                }

            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a clearer message.
            mListener = (OnServerInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnServerInteractionListener");
        }
        // Registered on attach and unregistered on detach, so events only arrive while a listener
        // is present.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onServerItemButtonClicked(int position) {
    }

    @Override
    public void onAddServerClicked() {
        // Adding is left entirely to the host activity.
        mListener.onAddServerRequested();
    }

    /**
     * Listener for user interaction
     *
     */
    public interface OnServerInteractionListener {
        /**
         * User pressed a server item
         *
         * @param server the selected server
         */
        void onServerSelected(DbServer server);

        /**
         * User wants to add a new server
         */
        void onAddServerRequested();
    }

}
