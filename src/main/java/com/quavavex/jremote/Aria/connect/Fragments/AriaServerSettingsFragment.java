/*
 * Main settings screen for a connected Aria server. It loads the server's name, type and disk
 * usage once through AriaServerClient.getHDDSpace, then fills a progress bar, two size labels and
 * an editable name field; if the request fails it switches to a no-connection view. The name field
 * sends a rename to the server when it loses focus. Buttons open the network, external-disk,
 * backup, linked-location and ripper screens using the loaded server type. Restart and shutdown
 * ask for confirmation, then tell ServerProvider to stop the server and close the activity. Loaded
 * properties are kept in mProps so that a recreated view can be filled without a new request.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.Aria.connect.communication.AriaHardDrive;
import com.quavavex.jremote.Aria.connect.communication.AriaServerProperties;
import com.quavavex.jremote.Aria.connect.communication.AriaServerType;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentials;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.R;

import core.providers.JRController;
import core.providers.ServerProvider;

public class AriaServerSettingsFragment extends AriaBaseFragment {
    private ProgressBar progress;
    private TextView hddSpaceUsed;
    private TextView hddspaceLeft;
    EditText mEditTextServerName;
    /**
     * Last successful server properties; setRetainInstance keeps them across view recreation, and
     * onViewCreated reuses them when state is being restored.
     */
    AriaServerProperties mProps;
    private ViewSwitcher switcher;
    /**
     * Defaults to Aria until showServerInfo replaces it with the type the server reports, so any
     * button tapped before the reply arrives uses this default.
     */
    private AriaServerType serverType = AriaServerType.Aria;
    /**
     * Name last received from or sent to the server; it is null until server info arrives, which
     * blocks any rename before then.
     */
    private String serverName;

    @Override protected boolean enableEventBus() { return false; }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Keeps the keyboard from opening on entry even though the screen holds an editable name
        // field.
        getBaseActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aria_settings, container, false);
    }

    @Override public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setFragmentTitle(getString(R.string.aria_server));

        progress = view.findViewById(R.id.progressBar1);
        switcher = view.findViewById(R.id.viewswitcher);
        hddSpaceUsed = view.findViewById(R.id.textView_used);
        hddspaceLeft = view.findViewById(R.id.textView_free);
        mEditTextServerName = view.findViewById(R.id.editText_servername);
        mEditTextServerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                // Sends a request only when focus leaves the field and the text differs from the
                // known name, e.g. editing "Aria" to "Den" sends one request, and leaving the
                // field again with "Den" sends none.
                if (!hasFocus) {
                    String newName = mEditTextServerName.getText().toString();
                    if (serverName != null && !newName.equals(serverName)) {
                        // The name is updated before the reply arrives and the reply is ignored,
                        // so a failed rename is not sent again on the next focus loss with the
                        // same text.
                        serverName = newName;
                        AriaServerClient client = new AriaServerClient();
                        client.setServerName(mEditTextServerName.getText().toString(), new AriaServerClient.BooleanResponseListener() {
                            @Override public void OnResponse(boolean success) { }
                        });
                    }
                }
            }
        });

        /* — Setup button actions ———————————————————————————————————————————————————-*/
        // Add music network drive
        Button btnAddMusicNetwork = view.findViewById(R.id.button1);
        btnAddMusicNetwork.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AriaNetworkLocationFragment fragment = AriaNetworkLocationFragment.newInstance(serverType, AriaAction.AddNetwork);
                getBaseActivity().navigateToFragment(fragment, "NETWORK", true);
            }
        });

        // Add music external drive
        Button btnAddMusicExternalDrive = view.findViewById(R.id.button2);
        btnAddMusicExternalDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToLocation(AriaAction.AddMusicFromExternalDisk);
            }
        });

        // Backup
        Button btnCreateBackup = view.findViewById(R.id.button3);
        btnCreateBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToLocation(AriaAction.Backup);
            }
        });

        // Linked locations
        Button btnLinkedLocations = view.findViewById(R.id.button4);
        btnLinkedLocations.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                navigateToLocation(AriaAction.ViewMappedDrives);
            }
        });

        // Ripper
        Button btnRipper = view.findViewById(R.id.button5);
        btnRipper.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AriaRipperFragment fragment = AriaRipperFragment.newInstance(serverType);
                // The int returned by navigateToFragment is handed back to the activity to keep.
                int transValue = getBaseActivity().navigateToFragment(fragment, "RIPPER", true);
                getBaseActivity().setSavedValue(transValue);
            }
        });

        // Restart
        Button btnRestart = view.findViewById(R.id.button11);
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.server_restart) + "?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // true requests a restart here, while the shutdown handler below
                                // passes false; either way reloadApp then closes the activity and
                                // disconnects.
                                ServerProvider.shutDownServer(App.getContext(), true);
                                reloadApp();
                            }
                        }).create();
                dialog.show();
            }
        });

        // Shutdown
        Button btnShutdown = view.findViewById(R.id.button10);
        btnShutdown.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.server_shutdown) + "?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                ServerProvider.shutDownServer(App.getContext(), false);
                                reloadApp();
                            }
                        }).create();
                dialog.show();
            }
        });

        // A fresh view fetches from the server; a restored view reuses mProps, and if nothing was
        // loaded before, it stays unfilled.
        if (savedInstanceState == null) {
            fetchServerInfo();
        } else {
            if (mProps != null)
                showServerInfo(mProps);
        }
    }

    @Override public void onListViewItemSelected(int position) { }
    @Override public void onListViewItemHold(int position) { }
    @Override public void credentialsWasEntered(AriaCredentials cred) { }

    void navigateToLocation(AriaAction action) {
        AriaLocationFragment fragment = AriaLocationFragment.newInstance(action, serverType);
        getBaseActivity().navigateToFragment(fragment, "location", true);
    }

    void fetchServerInfo() {
        final AriaServerClient client = new AriaServerClient();
        client.getHDDSpace(new AriaServerClient.ServerPropertiesResponseListener() {
            @Override public void OnServerPropertiesResponse(AriaServerProperties props) {
                // Both a non-null body and a successful status are required; anything else shows
                // the no-connection view.
                if (props != null && client.isResponseSuccessfull()) {
                    mProps = props;
                    showServerInfo(props);
                } else
                    showNoConnection();
            }
        });
    }

    void showNoConnection() {
        // feedbackView comes from AriaBaseFragment and is set to the NoConnection state before the
        // switcher moves to its next child to reveal it.
        feedbackView.init(AriaAction.NoConnection);
        switcher.showNext();
    }

    private void showServerInfo(AriaServerProperties props) {
        // The server type is taken even when no drive info is present; without a drive, the name
        // field, progress bar and size labels are left as they are.
        serverType = props.getType();
        AriaHardDrive drive = props.getHdd();
        if (drive == null)
            return;

        progress.setIndeterminate(false);
        // The bar's maximum is the total size and its progress the used size, e.g. a total of 1000
        // with 250 used fills a quarter of the bar.
        progress.setMax(drive.getTotalSize());
        progress.setProgress(drive.getSpaceUsed());
        serverName = props.getName();
        mEditTextServerName.setText(props.getName(), TextView.BufferType.NORMAL);
        // The used and remaining sizes go into localized format strings exactly as AriaHardDrive
        // returns them, with no unit conversion here.
        hddSpaceUsed.setText(String.format(getString(R.string.aria_hdd_size_used), drive.getSpaceUsed()));
        hddspaceLeft.setText(String.format(getString(R.string.aria_hdd_size_free), drive.getSpaceRemaining()));
    }

    void reloadApp() {
        // Finishes the activity first, then drops the controller's connection to the server.
        getActivity().finish();
        JRController.getInstance().disconnectFromServer();
    }
}
