/*
 * Lists the drives an Aria server offers for the current action and lets the user open one,
 * long-press it or unmap it. On a fresh view creation it sets the title and an optional help
 * header from the action. getList then asks a new AriaServerClient for external drives or mapped
 * folders, and handleResponse routes the asynchronous reply to the failure, feedback or main view.
 * Item callbacks look up drives by row position in data, the list given to the adapter, and either
 * open an AriaFolderFragment or hand the drive to the base class's confirmation. The row action
 * button appears only for mapped drives; it unmaps the drive and then reloads the list.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavex.jremote.Aria.connect.Adapters.AriaHddListAdapter;
import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.Aria.connect.communication.AriaHardDrive;
import com.quavavex.jremote.Aria.connect.communication.AriaServerType;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentials;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.Fragments.IActionListCallbacks;
import com.quavavex.jremote.R;

import java.util.ArrayList;
import java.util.List;

public class AriaLocationFragment extends AriaBaseFragment implements IActionListCallbacks {

    AriaHddListAdapter listAdapter;
    /**
     * Passed to listAdapter at construction; onListViewItemSelected, onListViewItemHold and
     * onActionClicked index into it by row position.
     */
    List<AriaHardDrive> data = new ArrayList<>();

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    /**
     * The action and server type are stored as int values under ARGS_MODE and ARGS_TYPE, and
     * Android keeps the arguments Bundle across fragment recreation.
     */
    public static AriaLocationFragment newInstance(AriaAction mode, AriaServerType serverType) {
        AriaLocationFragment fragment = new AriaLocationFragment();
        Bundle args = new Bundle();
        args.putInt("ARGS_MODE", mode.getValue());
        args.putInt("ARGS_TYPE", serverType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aria_listview_feedback, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows get an action button only when viewing mapped drives, the case whose rows are
        // unmapped through onActionClicked.
        boolean showActionButton = (getAction() == AriaAction.ViewMappedDrives);

        listAdapter = new AriaHddListAdapter(getActivity(), data, showActionButton);
        listAdapter.setItemActionCallBackListener(this);
        listView.setAdapter(listAdapter);
        // The header and fetch run only on a fresh creation, not when the fragment is rebuilt from
        // saved state.
        if (savedInstanceState == null) {
            setHeader();
            getList();
        }
    }

    void getList() {
        showLoadingView();
        final AriaServerClient client = new AriaServerClient();
        // Backup, AddMusicFromExternalDisk and CDRipper all list external drives, while
        // ViewMappedDrives lists mapped folders; both replies go through handleResponse.
        switch (getAction()) {
            case Backup:
            case AddMusicFromExternalDisk:
            case CDRipper:
                client.getExternalDrives(new AriaServerClient.DiskDriveResponseListener() {
                    @Override
                    public void OnDiskDriveResponse(List<AriaHardDrive> disks) {
                        // The client is captured as final so its success flag can be read together
                        // with the returned list.
                        handleResponse(disks, client.isResponseSuccessfull());
                    }
                });
                break;
            case ViewMappedDrives:
                client.getMappedFolders(new AriaServerClient.DiskDriveResponseListener() {
                    @Override
                    public void OnDiskDriveResponse(List<AriaHardDrive> disks) {
                        handleResponse(disks, client.isResponseSuccessfull());
                    }
                });
                break;
        }
    }

    void handleResponse(List<AriaHardDrive> disks, boolean success) {
        // A null list and an unsuccessful client both count as a connection failure; a successful
        // reply with zero drives shows the feedback view instead of an empty list.
        if (disks != null && success) {
            if (disks.size() == 0) {
                showFeedbackView();
            } else {
                showData(disks);
            }
        } else {
            showConnectionFailed();
        }
    }


    void setHeader() {
        String helpText = "";
        Boolean showHeader = true;
        // Backup, AddMusicFromExternalDisk and CDRipper each get their own title plus the same
        // navigation help text; any other action, including ViewMappedDrives, gets the mapped
        // folders title and no header.
        switch (getAction()) {
            case Backup:
                setFragmentTitle(getString(R.string.aria_create_backup));
                helpText = getString(R.string.aria_folder_navigate);
                break;
            case AddMusicFromExternalDisk:
                setFragmentTitle(getString(R.string.aria_add_music_drive));
                helpText = getString(R.string.aria_folder_navigate);
                break;
            case CDRipper:
                setFragmentTitle(getString(R.string.aria_ripper_destination_set));
                helpText = getString(R.string.aria_folder_navigate);
                break;
            default:
                setFragmentTitle(getString(R.string.aria_mapped_folders));
                showHeader = false;
                break;
        }
        if (showHeader) {
            setListViewHeader(helpText);
        }
    }

    void showData(List<AriaHardDrive> disks) {
        showMainView();
        listAdapter.update(disks);
    }

    @Override
    public void onListViewItemSelected(int position) {
        AriaHardDrive disk = data.get(position);
        AriaFolderFragment fragment = AriaFolderFragment.newInstance(getAction(), getServerType());
        // Opens the drive in an AriaFolderFragment using its drive letter and label, with null
        // credentials and an empty network name.
        fragment.setData(disk.getDriveLetter(), disk.getLabel(), null, "");
        getBaseActivity().navigateToFragment(fragment, "folder", true);
    }

    @Override
    public void onListViewItemHold(int position) {
        AriaHardDrive disk = data.get(position);
        confirmActionOnFolder(disk.getDriveLetter(), disk.getLabel());
    }

    @Override
    public void credentialsWasEntered(AriaCredentials cred) {
    }

    @Override
    public void onActionClicked(int position) {
        unmapSelectedDrive(data.get(position));
    }

    void unmapSelectedDrive(AriaHardDrive disk) {
        final AriaServerClient client = new AriaServerClient();
        // The callback reloads the list whether or not the unmap succeeded; only a success shows
        // the snackbar.
        client.unmapNetworkDrive(disk.getDriveLetter(), disk.getMapID(), new AriaServerClient.BooleanResponseListener() {
            @Override
            public void OnResponse(boolean success) {
                getList();
                if (success)
                    Snackbar.make(listView, "Linked location removed", Snackbar.LENGTH_LONG).show();
            }
        });
    }


}
