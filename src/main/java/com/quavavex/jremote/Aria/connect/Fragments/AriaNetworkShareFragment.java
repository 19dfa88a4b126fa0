/*
 * Fetches the shared folders of one network computer and lets the user open or long-press them.
 * setData supplies the computer name and custom flag and must run before the view is created. This
 * is because getList, called from onViewCreated, sends both values to
 * AriaServerClient.getNetworkFolders along with the creds field inherited from the base class.
 * handleResponse checks for an access-denied error first and shows the credentials view, and
 * entering credentials in NetworkFolderAccess mode runs getList again. A non-empty reply replaces
 * data, which the item callbacks index into.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavex.jremote.Aria.connect.Adapters.AriaFolderListAdapter;
import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.Aria.connect.communication.AriaLocationType;
import com.quavavex.jremote.Aria.connect.communication.AriaNetworkFolder;
import com.quavavex.jremote.Aria.connect.communication.AriaServerType;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentials;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentialsMode;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.Fragments.IActionListCallbacks;
import com.quavavex.jremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for viewing the shared folders of a networked computer.
 * <p/>
 * Arguments:
 * ARGS_TYPE: Aria Server type
 * ARGS_MODE: Action mode
 */
public class AriaNetworkShareFragment extends AriaBaseFragment implements IActionListCallbacks {

    AriaFolderListAdapter listAdapter;
    List<AriaNetworkFolder> data = new ArrayList<>();
    String networkName;
    /**
     * This is a Boolean object and stays null until setData is called.
     */
    Boolean customNetwork;

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    public static AriaNetworkShareFragment newInstance(AriaServerType serverType, AriaAction action) {
        AriaNetworkShareFragment fragment = new AriaNetworkShareFragment();
        Bundle args = new Bundle();
        args.putInt("ARGS_TYPE", serverType.getValue());
        args.putInt("ARGS_MODE", action.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    public void setData(String networkName, boolean isCustom) {
        this.networkName = networkName;
        this.customNetwork = isCustom;
        // The screen title becomes the computer name.
        setFragmentTitle(networkName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aria_listview_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listAdapter = new AriaFolderListAdapter(getActivity(), AriaLocationType.Folder);
        listView.setAdapter(listAdapter);
        if (savedInstanceState == null) {
            getList();
        }
    }

    /**
     * Get list of folders from server.
     */
    void getList() {
        showLoadingView();
        final AriaServerClient client = new AriaServerClient();
        // Credentials are applied only when present, so a first fetch goes out without them.
        if (creds != null) {
            client.setCredentials(creds);
        }
        client.getNetworkFolders(networkName, customNetwork, new AriaServerClient.FolderListResponseListener() {
            @Override
            public void OnListResponse(List<AriaNetworkFolder> list) {
                handleResponse(list, client);
            }
        });
    }

    void handleResponse(List<AriaNetworkFolder> list, AriaServerClient client) {

        // This check comes before the null test, so an access-denied reply asks for credentials
        // instead of reporting a connection failure.
        if ("accessdenied".equals(client.getErrorCode())) {
            showCredentialsView(AriaCredentialsMode.NetworkFolderAccess, networkName);
        } else if (list == null) {
            showConnectionFailed();
        } else if (list.size() == 0) {
            showFeedbackView();
        } else {
            // data is replaced rather than filled, so positions in the item callbacks match the
            // list just handed to the adapter.
            data = list;
            showData();
        }
    }

    void showData() {
        showMainView();
        listAdapter.update(data);
    }

    @Override
    public void credentialsWasEntered(AriaCredentials cred) {
        // Only NetworkFolderAccess mode retries the fetch; entered credentials in any other mode
        // are ignored.
        switch (getCredentialsMode()) {
            case NetworkFolderAccess:
                getList();
                break;
        }
    }

    @Override
    public void onListViewItemSelected(int position) {
        AriaNetworkFolder folder = data.get(position);
        AriaFolderFragment fragment = AriaFolderFragment.newInstance(getAction(), getServerType());
        // Passes the folder's path and name, the current credentials and the computer name.
        fragment.setData(folder.getPath(), folder.getName(), creds, networkName);
        // The navigation tag includes the folder name, e.g. "folderMusic" for a folder named
        // Music.
        getBaseActivity().navigateToFragment(fragment, "folder" + folder.getName(), true);
    }

    @Override
    public void onListViewItemHold(int position) {
        AriaNetworkFolder folder = data.get(position);
        confirmActionOnFolder(folder.getPath(), folder.getName());
    }

    @Override
    public void onActionClicked(int position) {

    }
}
