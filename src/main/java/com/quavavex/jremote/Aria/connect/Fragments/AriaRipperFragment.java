/*
 * Shows and edits the CD ripper settings of an Aria server. Each time a view is created or the
 * fragment is unhidden, it fetches the current format and path through AriaServerClient and writes
 * them into two text views. Tapping the format row opens a single-choice dialog whose index is
 * sent to the server and shown only after the server confirms it. Tapping the path row opens
 * AriaRipperPathFragment with the same server type. Format codes 0, 1 and 2 are the positions of
 * FLAC, WAVE and Apple Lossless in both the dialog list and setFormatValue, so the two must stay
 * in the same order.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.Aria.connect.communication.AriaRipperSettings;
import com.quavavex.jremote.Aria.connect.communication.AriaServerType;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.Fragments.BaseFragment;
import com.quavavex.jremote.R;

public class AriaRipperFragment extends BaseFragment {
    /**
     * Set in onCreate from the "ARGS_TYPE" argument and passed on unchanged to the path screen; it
     * stays null if that argument is absent.
     */
    private AriaServerType serverType;
    private AriaAction action;
    TextView textView_format_value;
    TextView textView_path_value;
    LinearLayout buttonFormat;
    LinearLayout buttonPath;
    /**
     * Checked item when the format dialog opens; setFormatValue updates it after both a server
     * read and a confirmed change.
     */
    int currentFormat = 0;

    @Override protected boolean enableEventBus() { return false; }

    /**
     * The type is stored as its int value so the framework can recreate the fragment with it;
     * onCreate converts it back with AriaServerType.fromInt.
     */
    public static AriaRipperFragment newInstance(AriaServerType serverType) {
        AriaRipperFragment myFragment = new AriaRipperFragment();

        Bundle args = new Bundle();
        args.putInt("ARGS_TYPE", serverType.getValue());
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentTitle(getString(R.string.aria_ripper_settings));
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null && args.containsKey("ARGS_TYPE")){
            serverType = AriaServerType.fromInt(args.getInt("ARGS_TYPE"));
        }
    }

    @Override public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aria_rippersettings, container, false);
    }

    @Override public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView_format_value = (TextView)view.findViewById(R.id.textView_format_value);
        textView_path_value = (TextView)view.findViewById(R.id.textView_path_value);

        // Ripping format item
        buttonFormat = (LinearLayout)view.findViewById(R.id.button_format);
        buttonFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowRipFormats();
            }
        });

        // Ripping path item
        buttonPath = (LinearLayout)view.findViewById(R.id.button_path);
        buttonPath.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AriaRipperPathFragment frag = AriaRipperPathFragment.newInstance(serverType);
                getBaseActivity().navigateToFragment(frag, "RPATH", true);
            }
        });

        // A newly created view starts blank, so the settings are requested again here.
        getList();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes both values whenever the fragment becomes visible again after being hidden.
        if (!hidden) getList();
    }

    void getList() {
        AriaServerClient client = new AriaServerClient();
        client.getRipperSettings(new AriaServerClient.AriaRipperResponseListener() {
            @Override public void OnListResponse(AriaRipperSettings settings) {
                // A null result leaves both text views unchanged.
                if (settings != null) {
                    setFormatValue(settings.getFormat());
                    setPathValue(settings.getPath());
                }
            }
        });
    }

    void ShowRipFormats() {
        // Single-choice dialog of the available rip formats
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.aria_ripper_format);

        String[] types = {"FLAC", "WAVE", "Apple Lossless"};
        // The checked index `which` is also the format code sent to the server, e.g. choosing
        // "WAVE" sends 1.
        builder.setSingleChoiceItems(types, currentFormat, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();

                // Send the chosen format to the server
                AriaRipperSettings settings = new AriaRipperSettings();
                settings.setFormat(which);

                AriaServerClient client = new AriaServerClient();
                client.setRipperSettings(settings, true, new AriaServerClient.BooleanResponseListener() {
                    @Override public void OnResponse(boolean success) {
                        // On failure the dialog is already closed and the old value stays shown.
                        if (success) setFormatValue(which); // show the format once the server has it
                    }
                });
            }
        });
        builder.show();
    }

    void setPathValue(String path) {
        String showPath = path;
        // "*" is the path that AriaRipperPathFragment sends for its server button; it is shown as
        // the localized server label instead of the raw star.
        if (path.equals("*")) showPath = getString(R.string.aria_server);

        textView_path_value.setText(showPath);
    }

    void setFormatValue(int format) {
        String formatName = "";
        // Any code other than 0, 1 or 2 leaves the name empty, yet currentFormat still takes that
        // value.
        switch (format) {
            case 0:
                formatName = "FLAC";
                break;
            case 1:
                formatName = "WAVE";
                break;
            case 2:
                formatName = "Apple Lossless";
                break;
        }

        currentFormat = format;
        textView_format_value.setText(formatName);
    }
}
