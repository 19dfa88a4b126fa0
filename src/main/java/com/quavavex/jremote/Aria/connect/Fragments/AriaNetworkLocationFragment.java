/*
 * Lets the user pick a networked computer, either from the list the server reports or by typing
 * its name, and opens its shares in an AriaNetworkShareFragment. On a fresh view creation it sets
 * a help header and asks a new AriaServerClient for computer names. Each name becomes an
 * AriaNetworkFolder whose path and name are both that name. The Connect button trims the typed
 * text, drops a leading UNC double backslash and navigates with the custom flag set, while a list
 * pick navigates with it cleared. Server type and action pass unchanged to the next screen.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quavavex.jremote.Aria.connect.Adapters.AriaFolderListAdapter;
import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.Aria.connect.communication.AriaLocationType;
import com.quavavex.jremote.Aria.connect.communication.AriaNetworkFolder;
import com.quavavex.jremote.Aria.connect.communication.AriaServerType;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentials;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.R;

import java.util.ArrayList;
import java.util.List;

public class AriaNetworkLocationFragment extends AriaBaseFragment {

    EditText editIpAddress;
    Button btnConnect;
    AriaFolderListAdapter listAdapter;
    List<AriaNetworkFolder> data = new ArrayList<>();

    @Override
    protected boolean enableEventBus() {
        return false;
    }

    /**
     * Takes the server type before the mode, the reverse of AriaLocationFragment.newInstance; both
     * still end up under the same ARGS_TYPE and ARGS_MODE keys.
     */
    public static AriaNetworkLocationFragment newInstance(AriaServerType serverType, AriaAction mode) {
        AriaNetworkLocationFragment fragment = new AriaNetworkLocationFragment();
        Bundle args = new Bundle();
        args.putInt("ARGS_MODE", mode.getValue());
        args.putInt("ARGS_TYPE", serverType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_aria_network_add, container, false); //Parent frame layout

        // setTitle is called here rather than inside the savedInstanceState check, so it runs on
        // every view creation, including restores.
        setTitle();

        editIpAddress = (EditText) rootView.findViewById(R.id.editText1);
        btnConnect = (Button) rootView.findViewById(R.id.button_connect);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String folderName = editIpAddress.getText().toString().trim();
                // Blank or whitespace-only input does nothing.
                if (folderName.isEmpty() == false) {
                    // Strip a leading UNC "\\" prefix
                    if (folderName.length() > 2) {
                        // Only input longer than two characters is stripped. A typed \\NAS becomes
                        // NAS, while a bare \\ is passed on unchanged.
                        if (folderName.substring(0, 2).equals("\\\\")) {
                            folderName = folderName.substring(2);
                        }
                    }


                    // Typed names are flagged as custom, and the share screen hands that flag on
                    // to getNetworkFolders.
                    navigateToFolders(folderName, true);

                }


            }
        });
        return rootView;

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listAdapter = new AriaFolderListAdapter(getActivity(), AriaLocationType.Network);
        listView.setAdapter(listAdapter);
        if (savedInstanceState == null) {
            setHeader();
            fetchNetworkComputers();
        }
    }

    void setTitle() {
        // CDRipper gets the ripper destination title; every other action gets the
        // add-music-from-network title.
        switch (getAction()) {
            case CDRipper:
                setFragmentTitle(getString(R.string.aria_ripper_destination_set));
                break;
            default:
                setFragmentTitle(getString(R.string.aria_add_music_network));
                break;
        }
    }

    void setHeader() {
        setListViewHeader(getString(R.string.aria_add_music_network_header));
    }


    void fetchNetworkComputers() {
        final AriaServerClient client = new AriaServerClient();
        client.getNetworkComputers(new AriaServerClient.ListResponseListener() {
            @Override
            public void OnListResponse(List<String> computerNames) {
                // Null names or an unsuccessful client mean a connection failure, and an empty
                // list shows the feedback view.
                if (computerNames != null && client.isResponseSuccessfull()) {
                    if (computerNames.size() == 0) {
                        showFeedbackView();
                    } else {
                        // data is cleared before refilling, so a repeated fetch does not duplicate
                        // computers.
                        data.clear();
                        for (String computerName : computerNames) {
                            AriaNetworkFolder folder = new AriaNetworkFolder();
                            folder.setPath(computerName);
                            folder.setName(computerName);
                            data.add(folder);
                        }
                        showResults();
                    }
                } else {
                    showConnectionFailed();
                }
            }
        });
    }

    void showResults() {
        showMainView();
        listAdapter.update(data);
    }

    @Override
    public void credentialsWasEntered(AriaCredentials cred) {
    }

    @Override
    public void onListViewItemSelected(int position) {
        AriaNetworkFolder folder = data.get(position);
        // List picks are passed as non-custom names, unlike text typed into the field.
        navigateToFolders(folder.getName(), false);
    }


    @Override
    public void onListViewItemHold(int position) {

    }

    void navigateToFolders(String folderName, boolean isCustomName) {
        AriaNetworkShareFragment fragment = AriaNetworkShareFragment.newInstance(getServerType(), getAction());
        // setData has to run before navigation, because the share fragment reads these values when
        // its view is created.
        fragment.setData(folderName, isCustomName);
        getBaseActivity().navigateToFragment(fragment, "sharefolder", true);

    }

}
