/*
 * Edits one stored server record. The ID given to newInstance travels in the arguments bundle, and
 * onCreateView binds eight text fields. onViewCreated then queues a background load of the record,
 * unless one is already held. The DbServerGetResponse handler stores the record and copies its
 * values into the fields. Each field writes back on its own: when it loses focus, its current text
 * is queued as an update of one named column for mServerID.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.sql.DbServer;
import core.sql.events.DbServerGetResponse;
import core.sql.jobs.DbServerGetJob;
import core.sql.jobs.DbServerUpdateFieldJob;

public class MyServersEditFragment extends BaseFragment {

    /**
     * MyServersFragment passes this tag to navigateToFragment when it opens this screen.
     */
    public static String TAG = "MyServersEditFragment";

    EditText mEditTextServerName, mEditTextAccessKey, mEditTextAddress;
    EditText mEditTextGlobalIP, mEditTextMAC, mEditTextPort;
    EditText mEditTextUsername, mEditTextPassword;

    /**
     * The loaded record. It is null until the first DbServerGetResponse arrives and is kept across
     * activity recreation because the instance is retained, which is what lets onViewCreated skip
     * a second fetch.
     */
    DbServer mCurrentServer;
    /**
     * Set from the arguments in onCreateView, which runs before onViewCreated, so the fetch and
     * every saved field use this ID.
     */
    int mServerID;

    public static MyServersEditFragment newInstance(int serverID) {
        MyServersEditFragment fragment = new MyServersEditFragment();

        Bundle args = new Bundle();
        // The key must match the getInt in onCreateView; Bundle.getInt returns 0 for a missing
        // key.
        args.putInt("ARGS_ID", serverID);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    protected String getFragmentTitle(){
        return "Edit server";
    }

    @Override
    protected boolean enableEventBus(){
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mCurrentServer and mServerID when the activity is rebuilt;
        // the views are still recreated.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mCurrentServer == null) {
            // We're creating a new fragment so we need to fetch the server from DB
            DbServerGetJob job = new DbServerGetJob(mServerID);
            // The result comes back as a DbServerGetResponse event, handled in onEventMainThread
            // below.
            App.getInstance().getJobManager().addJobInBackground(job);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_myservers_edit, container, false);

        // Assigned before any focus listener can fire and before onViewCreated queues the fetch
        // that uses it.
        mServerID = getArguments().getInt("ARGS_ID");

        mEditTextServerName = (EditText)rootView.findViewById(R.id.editText_servername);
        mEditTextServerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saving only on focus loss gives one update per visit to the field rather than
                // one per keystroke.
                if (!hasFocus) {
                    // The first argument is the column name handed to DbServerUpdateFieldJob. Each
                    // field below pairs its own column string with its text; for example, the
                    // address field writes "ip" and the global IP field writes "globalip".
                    saveFieldValue("name", mEditTextServerName.getText().toString());
                }
            }
        });

        mEditTextAccessKey = (EditText)rootView.findViewById(R.id.editText_accesskey);
        mEditTextAccessKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveFieldValue("accesskey", mEditTextAccessKey.getText().toString());
                }
            }
        });

        mEditTextAddress = (EditText)rootView.findViewById(R.id.editText_address);
        mEditTextAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveFieldValue("ip", mEditTextAddress.getText().toString());
                }
            }
        });

        mEditTextPort = (EditText)rootView.findViewById(R.id.editText_port);
        mEditTextPort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The port is sent as the raw text, so an empty field sends an empty string.
                    saveFieldValue("port", mEditTextPort.getText().toString());
                }
            }
        });

        mEditTextGlobalIP = (EditText)rootView.findViewById(R.id.editText_global_ip);
        mEditTextGlobalIP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveFieldValue("globalip", mEditTextGlobalIP.getText().toString());
                }
            }
        });

        mEditTextMAC = (EditText)rootView.findViewById(R.id.editText_mac);
        mEditTextMAC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveFieldValue("mac", mEditTextMAC.getText().toString());
                }
            }
        });

        mEditTextUsername = (EditText)rootView.findViewById(R.id.editText_username);
        mEditTextUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveFieldValue("username", mEditTextUsername.getText().toString());
                }
            }
        });

        mEditTextPassword = (EditText)rootView.findViewById(R.id.editText_password);
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveFieldValue("password", mEditTextPassword.getText().toString());
                }
            }
        });

        return rootView;
    }

    /**
     * Queues one update per call with mServerID, the column and the full current text. Leaving a
     * field unchanged still queues an update.
     */
    void saveFieldValue(String column, String value) {
        App.getInstance().getJobManager().addJob(new DbServerUpdateFieldJob(mServerID, column, value));
    }


    /**
     * Answers the fetch queued in onViewCreated. The name follows EventBus's main-thread delivery
     * convention, so populateFields can touch views directly.
     */
    public void onEventMainThread(DbServerGetResponse response) {

        mCurrentServer = response.getServer();
        populateFields();
    }


    /**
     * The views must already be inflated, which holds because the fetch is only queued from
     * onViewCreated. setText does not move focus, so filling the fields triggers no saves.
     */
    void populateFields() {
        mEditTextServerName.setText(mCurrentServer.getName());
        mEditTextAccessKey.setText(mCurrentServer.getAccessKey());
        mEditTextAddress.setText(mCurrentServer.getIp());
        mEditTextPort.setText(mCurrentServer.getPort());
        mEditTextMAC.setText(mCurrentServer.getMac());
        mEditTextGlobalIP.setText(mCurrentServer.getExternalIP());
        mEditTextUsername.setText(mCurrentServer.getUsername());
        mEditTextPassword.setText(mCurrentServer.getPassword());
    }

}
