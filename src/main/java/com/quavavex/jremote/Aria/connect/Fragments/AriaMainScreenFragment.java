package com.quavavex.jremote.Aria.connect.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavex.jremote.Aria.connect.Adapters.AriaServerListAdapter;
import com.quavavex.jremote.Aria.connect.Discover.AriaServiceAddress;
import com.quavavex.jremote.Aria.connect.Discover.SSDPSearchMsg;
import com.quavavex.jremote.Aria.connect.Discover.SSDPSocket;
import com.quavavex.jremote.Aria.connect.SSDP;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.Fragments.BaseFragment;
import com.quavavex.jremote.Fragments.IServerListCallbacks;
import com.quavavex.jremote.R;

import core.sql.DbServer;
import core.util.PreferenceUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

/**
 * Start screen listing servers found by an SSDP search. On a fresh launch it can instead reconnect
 * straight to the last known IP.
 */
public class AriaMainScreenFragment extends BaseFragment implements IServerListCallbacks {

    private OnServerInteractionListener mListener; //Our interface for the parent

    /**
     * Shared between the search thread and the main thread. Structural changes are made while
     * synchronized on this list.
     */
    private List<DbServer> mData = new ArrayList<>(); //The data that both the listview and search will fill

    private AriaServerListAdapter mAdapter; //Adapter that fills the listview
    private ListView mListView; //The listview that displays the servers

    private Handler mMainThreadHandler; //Our handler to communicate with the ui thread

    private SSDP _ssdpListener;

    /**
     * Polled by the search thread's receive loop. The loop ends once this is false.
     */
    private Boolean mShouldSearch; //If set to false, we try to stop our search loop

    private Boolean mTryLastConnection; //Indicates if we should try to connect to the last used server
    Boolean mHasServers;

    WifiManager.MulticastLock mMulticastLock;

    View loadingView,feedbackView;
    Button searchButton;
    TextView feedbackText;


    public static AriaMainScreenFragment newInstance(boolean tryToConnectToLastConnection) {
        AriaMainScreenFragment fragment = new AriaMainScreenFragment();
        Bundle args = new Bundle();
        args.putBoolean("ARGS_MODE", tryToConnectToLastConnection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getFragmentTitle() {
        return "";
    }

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so the found servers in mData
        // survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMainThreadHandler = new Handler(Looper.getMainLooper());


        View mainView = inflater.inflate(R.layout.fragment_start_servers, container, false); //Inflate our view
        mListView = (ListView) mainView.findViewById(R.id.listView); //Grab the listview

        feedbackView = mainView.findViewById(R.id.feedbackView);
        loadingView = mainView.findViewById(R.id.progressContainer);
        loadingView.setVisibility(View.GONE);
        searchButton = (Button)mainView.findViewById(R.id.button_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        feedbackText = (TextView)mainView.findViewById(R.id.textView_feedback);



        // A missing argument means no automatic reconnect.
        mTryLastConnection = getArguments().getBoolean("ARGS_MODE", false); //Grab our mode, whether it should launch last connection or not

        //Handle item selection in the listview
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The position indexes mData, the same list the adapter shows.
                    mListener.onServerSelected(mData.get(position));
                }
            }
        });

        //set up list adapter and bind it to our listview
        mAdapter = new AriaServerListAdapter(getActivity(), mData, false);
        mListView.setAdapter(mAdapter);

        //Inflate and bind the header view
        loadHeader(mainView);

        return mainView;

    }

    /**
     * Returns "Version " plus the package version name. Returns null if the package info lookup
     * fails.
     */
    String getVersionName() {
        String versionName = null;

        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pi.versionName;
            versionName = "Version " + versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return versionName;
    }

    void loadHeader(View container) {
        FrameLayout headerLayout = (FrameLayout) container.findViewById(R.id.header);
        // Inflated without attaching, so the header gets the frame's layout params and is then
        // added explicitly.
        View header = getActivity().getLayoutInflater().inflate(R.layout.start_header, headerLayout, false);

        TextView versionField = (TextView) header.findViewById(R.id.textView_subHeading);
        versionField.setText(getVersionName());


        headerLayout.addView(header);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reconnecting or searching happens only on a fresh launch, not on restore.
        if (savedInstanceState == null) {
            //If we have launched the app fresh, we try to init a connection to the server if we can
            connectToLastUsedServer();
        }
    }


    /**
     * Clears old results and holds a multicast lock so Wi-Fi delivers SSDP replies. It stops on
     * its own after a timeout and does the network I/O on a background thread.
     */
    void startSearch() {
        synchronized (mData) {
            mData.clear(); //Clear out our previous data
        }
        mAdapter.notifyDataSetChanged(); //Trigger an update to show we have no data.
        WifiManager wifi;
        wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        mMulticastLock = wifi.createMulticastLock("multicastLock");
        // Reference counted, so each acquire needs its own release. stopSearch releases once, and
        // only if the lock is held.
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();

        mShouldSearch = true; //Set search running flag
        // Bound to the calling thread's looper. Here that is the main thread, where stopSearch
        // touches views. 20000 ms is a 20 s search window.
        Handler handler = new Handler();
        handler.postDelayed(runnableSearch, 20000); //Schedule a search timeout

        showView(loadingView);

        // Socket I/O must stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SendMSearchMessage();
            }
        }).start(); //Start our search thread
    }

    /**
     * Hides both state views first, so exactly one is visible afterwards.
     */
    void showView(View showView) {
        feedbackView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
    }

    /**
     * Action to stop the search loop
     */
    private Runnable runnableSearch = new Runnable() {
        @Override
        public void run() {
            stopSearch();
        }
    };

    /**
     * Also called from onDetach when no search ever ran, hence the null check on the lock. The
     * search loop exits at its next check of the flag.
     */
    void stopSearch() {
        if (mMulticastLock != null && mMulticastLock.isHeld()==true) mMulticastLock.release();
        mShouldSearch = false;
        // The "nothing found" text shows only when the search produced no servers.
        if (mData.size() == 0) {
            feedbackText.setVisibility(View.VISIBLE);
        } else {
            feedbackText.setVisibility(View.GONE);
        }

        showView(feedbackView);

    }

    private void SendMSearchMessage() {

        // Searches only for devices offering the UPnP ContentDirectory:1 service.
        SSDPSearchMsg searchContentDirectory = new SSDPSearchMsg("St: urn:schemas-upnp-org:service:ContentDirectory:1");

        try {
            SSDPSocket sock = new SSDPSocket();
            sock.send(searchContentDirectory.toString());

            // Exits only when stopSearch clears the flag or an IOException ends the thread.
            while (mShouldSearch) {
                DatagramPacket dp = sock.receive();
                System.out.println(new String(dp.getData()));

                // Null for replies that cannot be parsed into a server, and those are skipped.
                final DbServer address = AriaServiceAddress.tryParseFromDatagramPacket(dp);


                if (address != null) {
                    //We need to check if we exist already in our list to not save double
                    Boolean canAdd = true;

                    // Duplicates are detected by IP list, because one server can answer the search
                    // several times.
                    synchronized (mData) { //the main thread adds the replies and clears the list
                        for (DbServer db : mData) {
                            if (db.getIplist().equals(address.getIplist())) {
                                canAdd = false;
                                break;
                            }
                        }
                    }

                    if (canAdd) {
                        final AriaServerClient ariaClient = new AriaServerClient(address.getIplist());
                        // The name lookup is asynchronous, so several lookups for the same address
                        // can be in flight at once. The reply re-checks the list before adding.
                        ariaClient.getServerName(new AriaServerClient.StringResponseListener() {
                            @Override
                            public void OnResponse(String name) {
                                if (name == null) return; //no Aria service on this address
                                for (DbServer db : mData) {
                                    if (db.getIplist().equals(address.getIplist())) return; //an earlier reply added it
                                }
                                // An empty name keeps whatever name the SSDP reply gave.
                                if (name.length() > 0) {
                                    address.setName(name);
                                }
                                synchronized (mData) {
                                    mData.add(address);
                                }
                                mAdapter.notifyDataSetChanged(); //the reply comes on the main thread: tell the list at once
                            }
                        });
                    }
                }

            }
            sock.close();
        }
        catch(IOException e) {
            Log.e("M-SEARCH", e.getMessage());
        }
    }


    public void tryLastConnection() {
    }

    /**
     * Check our preferences and see if we should connect to a server upon initial launch
     */
    void connectToLastUsedServer() {
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reconnects only when launched in that mode and a last IP is stored. Otherwise it falls
        // through to a search.
        if (mTryLastConnection) {
            String ip = PreferenceUtil.getLastKnownIP();
            if (!ip.isEmpty()) {
                // Used only for its default port, username and password. The IP is stored both as
                // the single IP and as the IP list.
                final AriaServiceAddress adr = new AriaServiceAddress(ip, "Example Audio");
                DbServer server = new DbServer();
                server.setIp(ip);
                server.setIplist(ip);
                server.setPort(adr.getPort());
                server.setUsername(adr.getUsername());
                server.setPassword(adr.getPassword());
                // Returns here, so no search starts when reconnecting.
                mListener.onServerSelected(server);
                return;
            }
        }

        //Start autosearch as a fallback
        startSearch();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener, otherwise attaching fails with a
            // ClassCastException.
            mListener = (OnServerInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnServerInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared before stopping, so a late click is ignored by the null check in the item
        // listener. Stopping also releases the multicast lock and ends the search loop.
        mListener = null;
        stopSearch();
    }


    @Override
    public void onServerItemButtonClicked(int which) {
    }

    @Override
    public void onAddServerClicked() {
        mListener.onAddServerRequested();
    }


    public interface OnServerInteractionListener {
        void onServerSelected(DbServer server);

        void onAddServerRequested();

    }

}
