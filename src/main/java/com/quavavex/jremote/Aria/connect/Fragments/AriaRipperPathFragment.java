/*
 * Lets the user choose where the CD ripper stores its output: on the server itself, at a network
 * location or on a disk location. The server choice passes the "*" path straight to
 * MyServersActivity.navigateToRipperSettings. The other two choices open location-picker fragments
 * tagged with AriaAction.CDRipper and with the server type read from the "ARGS_TYPE" argument.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavavex.jremote.Activities.MyServersActivity;
import com.quavavex.jremote.Aria.connect.AriaAction;
import com.quavavex.jremote.Aria.connect.communication.AriaServerType;
import com.quavavex.jremote.Fragments.BaseFragment;
import com.quavavex.jremote.R;

public class AriaRipperPathFragment extends BaseFragment {
    private AriaServerType serverType;
    private AriaAction action;
    TextView textView_format_value;
    TextView textView_path_value;
    Button buttonServer;
    Button buttonNetwork;
    Button buttonDisk;
    int currentFormat = 0;

    @Override protected boolean enableEventBus() { return false; }

    /**
     * Uses the same argument scheme as AriaRipperFragment: the type travels as its int value under
     * "ARGS_TYPE", and onCreate turns it back into an AriaServerType.
     */
    public static AriaRipperPathFragment newInstance(AriaServerType serverType) {
        AriaRipperPathFragment myFragment = new AriaRipperPathFragment();

        Bundle args = new Bundle();
        args.putInt("ARGS_TYPE", serverType.getValue());
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentTitle(getString(R.string.aria_ripper_destination_set));
        setRetainInstance(true);

        Bundle args = getArguments();
        // Without that argument serverType stays null and is passed as null to both location
        // pickers.
        if (args != null && args.containsKey("ARGS_TYPE")){
            serverType = AriaServerType.fromInt(args.getInt("ARGS_TYPE"));
        }
    }

    @Override public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aria_ripperpath, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView_format_value = (TextView)view.findViewById(R.id.textView_format_value);
        textView_path_value = (TextView)view.findViewById(R.id.textView_path_value);

        // Rip to the server itself
        buttonServer = (Button)view.findViewById(R.id.button1);
        // Casts the host to MyServersActivity, so this button works only inside that activity; "*"
        // is the path that AriaRipperFragment displays as the server label.
        buttonServer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((MyServersActivity)getActivity()).navigateToRipperSettings("*");
            }
        });

        buttonNetwork = (Button)view.findViewById(R.id.button2);
        buttonNetwork.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The argument order differs from AriaLocationFragment.newInstance below: here the
                // server type comes first and the action second.
                AriaNetworkLocationFragment frag = AriaNetworkLocationFragment.newInstance(serverType, AriaAction.CDRipper);
                getBaseActivity().navigateToFragment(frag, "netlocation", true);
            }
        });

        buttonDisk = (Button)view.findViewById(R.id.button3);
        buttonDisk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AriaLocationFragment frag = AriaLocationFragment.newInstance(AriaAction.CDRipper, serverType);
                getBaseActivity().navigateToFragment(frag, "hdlocation", true);
            }
        });
    }
}
