/*
 * Lists the sub folders of one server path and lets the user go into one or pick it. setData is
 * expected to run before the view exists, because onViewCreated calls getList, which sends path
 * and creds to a new AriaServerClient. handleResponse turns the reply into one of three views: the
 * credentials prompt when the client reports "accessdenied", the connection-failed view when the
 * list is null, and otherwise the list itself. A tap pushes a new instance of this screen for that
 * folder, and a long press hands its path and name to confirmActionOnFolder.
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
import com.quavavex.jremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for browsing the sub folders of a drive, share or folder. A tap opens a folder, a long press picks it.
 * <p/>
 * Arguments:
 * ARGS_TYPE: Aria Server type
 * ARGS_MODE: Action mode
 */
public class AriaFolderFragment extends AriaBaseFragment {

    AriaFolderListAdapter listAdapter;
    /**
     * The folders on screen, in adapter order. Click positions index straight into this list, so
     * it has to be refilled together with listAdapter.update.
     */
    List<AriaNetworkFolder> data = new ArrayList<>();
    String path;
    String name;
    String networkName;

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    /**
     * Action and server type go into the arguments, which the fragment manager keeps across
     * recreation. Path, name and credentials come only from setData.
     */
    public static AriaFolderFragment newInstance(AriaAction action, AriaServerType serverType) {
        AriaFolderFragment fragment = new AriaFolderFragment();
        Bundle args = new Bundle();
        args.putInt("ARGS_MODE", action.getValue());
        args.putInt("ARGS_TYPE", serverType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    public void setData(String path, String name, AriaCredentials creds, String networkName) {
        this.path = path;
        this.name = name;
        this.creds = creds;
        this.networkName = networkName;
        // An empty networkName becomes null so the toolbar shows no subtitle. BaseFragment applies
        // the title now only if this fragment is resumed and visible.
        setFragmentTitle(name, networkName == null || networkName.isEmpty() ? null : networkName);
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
        // Only on a fresh start: after a state restore, neither the header is added nor the
        // folders requested.
        if (savedInstanceState == null) {
            setListViewHeader(getString(R.string.aria_folder_navigate));
            getList();
        }
    }

    void getList() {
        showLoadingView();
        final AriaServerClient client = new AriaServerClient();
        if (creds != null) {
            client.setCredentials(creds);
        }
        client.getFolders(path, new AriaServerClient.FolderListResponseListener() {
            @Override
            public void OnListResponse(List<AriaNetworkFolder> list) {
                handleResponse(list, client);
            }
        });
    }

    void handleResponse(List<AriaNetworkFolder> list, AriaServerClient client) {
        // This is checked before the null test, so an access-denied reply opens the credentials
        // prompt even without a list. The constant-first equals also copes with a null error code.
        if ("accessdenied".equals(client.getErrorCode())) {
            showCredentialsView(AriaCredentialsMode.NetworkFolderAccess, path);
        } else if (list == null) {
            showConnectionFailed();
        } else {
            data.clear();
            for (AriaNetworkFolder folder : list) {
                // Parent entries are dropped: a reply of [.., Music, Photos] leaves data as
                // [Music, Photos], at positions 0 and 1.
                if (!"..".equals(folder.getName()))
                    data.add(folder);
            }
            showMainView();
            listAdapter.update(data);
        }
    }

    @Override
    public void credentialsWasEntered(AriaCredentials cred) {
        // Reloads only for the NetworkFolderAccess prompt that handleResponse opens.
        if (getCredentialsMode() == AriaCredentialsMode.NetworkFolderAccess)
            getList();
    }

    @Override
    public void onListViewItemSelected(int position) {
        AriaNetworkFolder folder = data.get(position);
        AriaFolderFragment fragment = AriaFolderFragment.newInstance(getAction(), getServerType());
        fragment.setData(folder.getPath(), folder.getName(), creds, networkName);
        getBaseActivity().navigateToFragment(fragment, "folder" + folder.getName(), true);
    }

    @Override
    public void onListViewItemHold(int position) {
        confirmActionOnFolder(data.get(position).getPath(), data.get(position).getName());
    }
}
