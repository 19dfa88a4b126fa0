/*
 * Lists the playback devices available to one zone and lets the user switch the zone's output. The
 * zone id comes from the arguments. Loading runs as a chain of EventBus events: the full device
 * list is requested, then the zone's current device is requested, and only then is the list shown
 * with that device marked. A tap sets the zone's device, and its response triggers a new query for
 * the current device, which redraws the list. The instance is retained, so a recreated view reuses
 * the downloaded list instead of starting the chain again.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavavex.jremote.Adapters.ZoneOutputAdapter;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.PlayBackDevice;
import core.download.reponse.ZoneGetPlaybackDevicesResponse;
import core.download.reponse.ZonePlaybackDeviceResponse;
import core.download.reponse.ZoneSetPlaybackDeviceResponse;
import core.providers.ZoneProvider;

import java.util.List;

public class ZoneOutputFragment extends BaseFragment {
    public static String TAG = "ZoneOutput";
    private int mZoneID;
    /**
     * -1 until the current-device response arrives. It is passed to the adapter whenever showList
     * runs before that response.
     */
    private int mCurDeviceID = -1;
    private ListView mListView;
    private List<PlayBackDevice> mDeviceList;

    /**
     * Creates a new instance of {@link ZoneOutputFragment}, adding the passed in id as an argument.
     */
    public static ZoneOutputFragment newInstance(int zoneID) {
        final ZoneOutputFragment fragment = new ZoneOutputFragment();
        final Bundle args = new Bundle();
        args.putInt("ARGS_ID", zoneID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getFragmentTitle() {
        return "Output device";
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance keeps mDeviceList and mCurDeviceID, which lets onCreateView skip
        // the network request.
        setRetainInstance(true);
        setFragmentTitle("Output device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mZoneID = getArguments().getInt("ARGS_ID");
        // returned view structure
        final View mainView = inflater.inflate(R.layout.fragment_generic_list, container, false);
        mListView = (ListView) mainView.findViewById(R.id.listView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final ZoneProvider zoneProvider = ZoneProvider.getInstance(App.getContext());
                // The device's own id is sent here, while the current device comes back as a list
                // index.
                zoneProvider.setPlayBackDeviceForZone(mDeviceList.get(position).getId(), mZoneID);
            }
        });


        // A retained list is shown at once with the last known current index. Otherwise the
        // request chain starts.
        if (mDeviceList == null) {
            // only call API if no data
            getDevices();
        } else {
            showList();
        }


        return mainView;
    }

    // get al devices
    void getDevices() {
        final ZoneProvider zoneProvider = ZoneProvider.getInstance(App.getContext());
        zoneProvider.getAllPlaybackDevices();
    }

    // handle the ALL EVENT
    public void onEventMainThread(ZoneGetPlaybackDevicesResponse event) {
        mDeviceList = event.getDeviceList();
        // mDeviceList is replaced even on failure, but the current device is only requested for a
        // successful, non-empty list. Otherwise no adapter is set.
        if (event.isSuccess() && mDeviceList.size() > 0) {
            getCurrentDevice();
        }


    }

    // get current device for zone
    void getCurrentDevice() {
        // get current
        final ZoneProvider zoneProvider = ZoneProvider.getInstance(App.getContext());
        zoneProvider.getPlayBackDeviceForZone(mZoneID);

    }

    // got the current, now show all
    public void onEventMainThread(ZonePlaybackDeviceResponse event) {
        // current device is index (not database ID)
        mCurDeviceID = event.getDeviceIndex();
        // Showing the list waits for this response, so the highlighted row matches the zone's
        // current device.
        showList();
    }


    void showList() {
        // A new adapter is built each time so that it reflects the latest current index.
        mListView.setAdapter(new ZoneOutputAdapter(getActivity(), mDeviceList, mCurDeviceID));
    }


    // set zone (on complete, always get new current, so do it here)
    public void onEventMainThread(ZoneSetPlaybackDeviceResponse event) {

        // The response is not checked for success. The current device is queried again either way
        // and the list is redrawn.
        getCurrentDevice();
    }


}
