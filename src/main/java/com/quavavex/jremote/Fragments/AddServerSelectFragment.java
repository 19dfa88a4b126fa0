/*
 * Lets the user add a media server by access key or by address and port, or open the
 * AriaMainScreenFragment search screen. Both add buttons build a DbServer from the text fields and
 * pass it, with a connect mode, to a ServerConnectionHelper that is created in onViewCreated and
 * disposed in onDestroyView. Success arrives as a DbServerAddedEvent over EventBus, which is
 * enabled here, and failure opens a ConnectionFeedbackFragment with the helper's feedback.
 * mIsAdding links the two: it is set when an attempt starts and cleared on either outcome, so an
 * added-server event this screen did not start is ignored.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavavex.jremote.Activities.IActivity;
import com.quavavex.jremote.Aria.connect.Fragments.AriaMainScreenFragment;
import com.quavavex.jremote.R;

import core.classes.ServerConnectMode;
import core.classes.ServerConnectionHelper;
import core.classes.ServerConnectionListener;
import core.classes.ServerConnectorFeedback;
import core.sql.DbServer;
import core.sql.events.DbServerAddedEvent;

import java.util.List;

public class AddServerSelectFragment extends BaseFragment implements ServerConnectionListener {

    public static String TAG = "AddServerSelectFragment";

    EditText mEditTextAccessKey, mEditTextAddress, mEditTextPort;
    EditText mEditTextUsername, mEditTextPassword;
    private ServerConnectionHelper mServerConnectHelper;
    boolean mIsAdding;

    @Override
    protected String getFragmentTitle() {
        return "Add server";
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_server_select, container, false);
        mEditTextAccessKey = (EditText) rootView.findViewById(R.id.editText_accesskey);
        mEditTextAddress = (EditText) rootView.findViewById(R.id.editText_address);
        mEditTextPort = (EditText) rootView.findViewById(R.id.editText_port);
        mEditTextUsername = (EditText) rootView.findViewById(R.id.editText_username);
        mEditTextPassword = (EditText) rootView.findViewById(R.id.editText_password);

        // Both buttons read every field; only the mode passed on differs.
        rootView.findViewById(R.id.button_accesskey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addServer(ServerConnectMode.FindServerByAccessKey);
            }
        });
        rootView.findViewById(R.id.button_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addServer(ServerConnectMode.FindServerManually);
            }
        });
        rootView.findViewById(R.id.button_search_aria).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IActivity) getActivity()).navigateToFragment(AriaMainScreenFragment.newInstance(false), "ARIA_SEARCH", true);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One helper per view lifetime, since it is disposed in onDestroyView and rebuilt here
        // when the view is recreated.
        mServerConnectHelper = new ServerConnectionHelper(getActivity(), this, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mServerConnectHelper.dispose();
    }

    void addServer(ServerConnectMode mode) {
        DbServer server = new DbServer();
        // The address serves as name, IP and IP list alike. Key, address and port are trimmed, but
        // username and password are not, so spaces in a password are kept.
        String address = mEditTextAddress.getText().toString().trim();
        server.setName(address);
        server.setAccessKey(mEditTextAccessKey.getText().toString().trim());
        server.setIp(address);
        server.setIplist(address);
        server.setPort(mEditTextPort.getText().toString().trim());
        server.setExternalIP("");
        server.setMac("");
        server.setUsername(mEditTextUsername.getText().toString());
        server.setPassword(mEditTextPassword.getText().toString());
        addServer(server, mode);
    }

    /**
     * Public so a caller that already holds a DbServer can use the same flow and flag.
     */
    public void addServer(DbServer server, ServerConnectMode mode) {
        mIsAdding = true;
        mServerConnectHelper.TryAddConnect(server, mode);
    }

    // The found server was saved: back to the list
    public void onEventMainThread(DbServerAddedEvent event) {
        // Clearing the flag first keeps a second event from pressing back again.
        if (mIsAdding) {
            mIsAdding = false;
            getActivity().onBackPressed();
        }
    }

    @Override
    public void OnServerConnected() {
    }

    @Override
    public void OnServerConnectFailed(DbServer server, List<ServerConnectorFeedback> feedback) {
        // Cleared so that a later added-server event does not close this screen.
        mIsAdding = false;
        ConnectionFeedbackFragment fragment = new ConnectionFeedbackFragment();
        fragment.setFeedbackList(feedback);
        ((IActivity) getActivity()).navigateToFragment(fragment, "ConnectionFeedback", true);
    }

    @Override
    public void OnServerDisconnected() {
    }
}
