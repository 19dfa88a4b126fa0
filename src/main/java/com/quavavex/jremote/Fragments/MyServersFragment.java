/*
 * Lists stored servers and lets the user connect to, edit, add or delete them. fetchServerList
 * queues a list job, and the DbServerListEvent handler keeps the returned list and rebuilds the
 * adapter over it, so list positions index straight into mServerList. Tapping a row hands that
 * server to a ServerConnectionHelper, whose callbacks either finish the activity or show
 * connection feedback. Long-press selection gathers server IDs for a delete job, and its
 * completion event triggers another fetch. The helper is tied to the current view and activity: it
 * is created in onCreateView, disabled when hidden, re-enabled on resume and disposed in
 * onDestroyView.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavavex.jremote.Activities.IActivity;
import com.quavavex.jremote.Adapters.ServerListAdapter;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.ServerConnectionHelper;
import core.classes.ServerConnectionListener;
import core.classes.ServerConnectorFeedback;
import core.sql.DbServer;
import core.sql.events.DbServerDeletedEvent;
import core.sql.events.DbServerListEvent;
import core.sql.jobs.DbServerDeleteJob;
import core.sql.jobs.DbServerListJob;

import java.util.ArrayList;
import java.util.List;

public class MyServersFragment extends BaseFragment implements IServerListCallbacks, ServerConnectionListener {

    Button btnNewServer;
    ListView mListView;
    boolean mHasServers;
    /**
     * Owned per view; it is null between onDestroyView and the next onCreateView.
     */
    private ServerConnectionHelper mServerConnectHelper;

    /**
     * Holds whatever the last DbServerListEvent delivered; it is null until then.
     */
    private List<DbServer> mServerList;
    private ServerListAdapter mAdapter;

    private android.support.v7.view.ActionMode mActionMode;
    List<Integer> mSelectList = new ArrayList<>();

    @Override
    protected String getFragmentTitle(){
        return getString(R.string.title_activity_myservers);
    }

    @Override
    protected boolean enableEventBus(){
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setFragmentTitle(getString(R.string.title_activity_myservers));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding switches the helper off. The null check covers a call after onDestroyView has
        // cleared it.
        if (hidden && mServerConnectHelper != null)
            mServerConnectHelper.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mServerConnectHelper != null)
            mServerConnectHelper.setEnabled(true);
        // Refetches on every resume. On first display this is a second fetch after the one in
        // onViewCreated, and the later response simply rebinds the adapter again.
        fetchServerList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mServerConnectHelper.dispose();
        mServerConnectHelper = null; //the retained fragment gets a new view and activity, and a helper on it
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Because onDestroyView clears the field, a rebuilt view always gets a fresh helper bound
        // to the current activity, with this fragment as listener.
        if (mServerConnectHelper == null)
            mServerConnectHelper = new ServerConnectionHelper(getActivity(), this, false);
        View rootView = inflater.inflate(R.layout.fragment_start_servers, container, false);

        mListView = (ListView)rootView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match mServerList because bindAdapter builds the adapter over that
                // same list.
                DbServer data = mServerList.get(position);
                mServerConnectHelper.TryConnect(data);
            }
        });

        // In modal multiple-choice mode a long press starts an action mode driven by
        // choiceListener. While that mode is active, taps toggle selection instead of reaching
        // onItemClick.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(choiceListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchServerList();
    }

    //
    // Multi-select deletion of servers
    //
    private AbsListView.MultiChoiceModeListener choiceListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
        {
            int count = mListView.getCheckedItemCount();
            // The count comes from the list after the change. Checking 1 item gives "Delete: 1
            // server", checking 3 gives "Delete: 3 servers", and 0 gives "Delete: 0 server", since
            // only counts above 1 take the plural.
            mode.setTitle("Delete: " + count + (count > 1 ? " servers" : " server"));
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Supplies the action_delete item handled below; returning true lets the action mode
            // start.
            mode.getMenuInflater().inflate(R.menu.delete, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == R.id.action_delete) {
                // Queue up the deletion job
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                List<Integer> serverIDList = new ArrayList<>();
                // The array can hold positions that were unchecked again with a false value, so
                // only true entries count. For example, {0:true, 2:false, 4:true} collects the IDs
                // of rows 0 and 4.
                for (int i=0; i<checked.size(); i++) {
                    if (checked.valueAt(i))
                        serverIDList.add(mServerList.get(checked.keyAt(i)).getId());
                }

                // One job deletes every selected ID. The list is refreshed when its
                // DbServerDeletedEvent arrives, not here.
                App.getInstance().getJobManager().addJob(new DbServerDeleteJob(serverIDList));
                // Finishing the mode ends the selection and its title.
                mode.finish();
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    public void onEventMainThread(DbServerDeletedEvent event) {
        // Reloads so that deleted rows disappear.
        fetchServerList();
    }

    void onNewServerButtonClicked() {
        AddServerSelectFragment fragment = new AddServerSelectFragment();
        ((IActivity)getActivity()).navigateToFragment(fragment, AddServerSelectFragment.TAG, true);
    }

    //
    // DATABASE SERVER LIST
    //

    void fetchServerList() {
        DbServerListJob job = new DbServerListJob();
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public void onEventMainThread(DbServerListEvent response) {
        mServerList = response.getServerList();
        // An empty list sets this to false.
        mHasServers = mServerList.size() > 0;
        bindAdapter();
    }

    //
    // ServerList Adapter
    //


    void bindAdapter() {
        // Builds a new adapter each time over the current list. This fragment receives the
        // row-button and add-server callbacks through IServerListCallbacks.
        mAdapter = new ServerListAdapter(getActivity(), mServerList, true);
        mAdapter.setServerListCallBackListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onServerItemButtonClicked(int position) {
        // Only the ID goes to the edit screen, which loads the record itself.
        DbServer server = mServerList.get(position);
        MyServersEditFragment fragment = MyServersEditFragment.newInstance(server.getId());
        ((IActivity)getActivity()).navigateToFragment(fragment, MyServersEditFragment.TAG, true);
    }

    @Override
    public void onAddServerClicked() {
        onNewServerButtonClicked();
    }





    //////
    /////
    //// SERVERCONNECTION LISTENER
    ///
    //

    @Override
    public void OnServerConnected() {
        // A successful connection closes the host activity rather than navigating within it.
        getActivity().finish();
    }

    @Override
    public void OnServerConnectFailed(DbServer server, List<ServerConnectorFeedback> feedback) {
        ConnectionFeedbackFragment fragment = new ConnectionFeedbackFragment();
        // The feedback list is handed over before navigation, which is tagged
        // "ConnectionFeedback".
        fragment.setFeedbackList(feedback);
        ((IActivity)getActivity()).navigateToFragment(fragment, "ConnectionFeedback", true);
    }

    /**
     * A disconnect needs no action on this screen.
     */
    @Override
    public void OnServerDisconnected() {

    }
}
