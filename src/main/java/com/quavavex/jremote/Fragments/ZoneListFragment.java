package com.quavavex.jremote.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavex.jremote.Adapters.ZoneListAdapter;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.SlideUpAnimationAdapter;
import core.classes.Zone;
import core.classes.ZoneList;
import core.player.events.ZonesReloadedEvent;

import java.util.List;

/**
 * Lists zones to switch to. The current zone sits in the header rather than in the list, and a
 * local device zone is always offered.
 */
public class ZoneListFragment extends BaseFragment {
    public static String TAG = "ZoneList";
    private List<Zone> mZoneList;
    private ZoneListAdapter mAdapter;
    private ListView mListView;

    private ImageView mImageViewZone;
    private TextView mTextViewZoneName;

    Zone mCurrentZone;
    /**
     * Boxed, so null until parseZones finds zones.
     */
    Boolean mShouldShowLinkButton; // multiple zones exist on network
    /**
     * Null until parseZones finds zones. It is always set in the same call that sets mCurrentZone.
     */
    Boolean mZoneIsLocal; // true if using device, false if MCWS zone

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.title_zones);
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setFragmentTitle(getString(R.string.title_zones));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true); // display specific menu for this fragment


        // returned view structure
        View mainView = inflater.inflate(R.layout.fragment_zonelist, container, false);
        mListView = (ListView) mainView.findViewById(R.id.listView);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // change zone
                final Zone zone = mZoneList.get(position);
                // Switches the player's zone, then closes the activity with RESULT_OK.
                App.getInstance().getPlayer().setNewZone(zone);

                // and return to task
                exitActivity();
            }
        });

        mImageViewZone=(ImageView)mainView.findViewById(R.id.imageView_zone);
        mTextViewZoneName=(TextView)mainView.findViewById(R.id.textView_zone_name);
        mTextViewZoneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the output devices of the current server zone
                if (mCurrentZone != null && !mZoneIsLocal)
                    getBaseActivity().navigateToFragment(ZoneOutputFragment.newInstance(mCurrentZone.getId()), ZoneOutputFragment.TAG, true);
            }
        });
        parseZones();

        return mainView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.zones, menu); // add particular menu for this fragment
        super.onCreateOptionsMenu(menu, inflater);
    }

    // handle menu item action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Reload is asynchronous. The list is rebuilt when ZonesReloadedEvent arrives.
        if (item.getItemId() == R.id.reload) {
            App.getInstance().getPlayer().refreshZones();
        }
        return true;
    }

    // split the list for UI into different parts
    void parseZones() {
        // test to see if zones have previously been downloaded
        ZoneList zones = App.getInstance().getPlayer().getZones();

        // With no zones the list stays unbound. A later ZonesReloadedEvent fills it.
        if (zones==null || zones.getZoneCount() < 1){
            return;
        }

        // we have zones
        // a local zone always exists
        Zone localZone = new Zone(getActivity().getString(R.string.play_zone_device), -5);
        localZone.setId(-5);

        // parse all zones
        List<Zone> sortedZoneList = zones.getSortedZonesForDisplay();

        // we need to reomove the current zone from list show header
        // zone image
        if (App.getInstance().getPlayer().isCurrentPlayerRemote()) {
            // we are remote, grab the current zone and remove from array (if set)
            Zone current = zones.getZones().get(App.getInstance().getPlayer().getCurrentZoneId());
            if (current != null) {
                // Relies on Zone equality to find the entry. The current zone appears only in the
                // header.
                sortedZoneList.remove(current);
                mCurrentZone = current;
            }

            // add the local zone at end
            sortedZoneList.add(localZone);

            // The local zone was just added. For example, one other server zone plus local gives
            // size 2, which is true.
            mShouldShowLinkButton = sortedZoneList.size() > 1;
            mZoneIsLocal = false;

        } else {
            // we are local
            // show the local zone
            mCurrentZone = localZone;
            mShouldShowLinkButton=false; // no online zones
            mZoneIsLocal = true;
        }

        mZoneList=sortedZoneList;
        // bind list
        mAdapter = new ZoneListAdapter(getActivity(), mZoneList);
        SlideUpAnimationAdapter animationAdapter = new SlideUpAnimationAdapter(mAdapter);
        // The wrapper must know the list view before it is set as that view's adapter.
        animationAdapter.setAbsListView(mListView);

        // Header first: setZoneHeaderDisplay unboxes mZoneIsLocal, which is assigned above in both
        // branches.
        setZoneHeaderDisplay();
        mListView.setAdapter(animationAdapter);
    }

    void setZoneHeaderDisplay(){
        mImageViewZone.setImageResource(this.mZoneIsLocal?R.drawable.zone_list_device_white:R.drawable.zone_list_white);
        if(mCurrentZone!=null){
            mTextViewZoneName.setText(mCurrentZone.getName());
        }
    }


    // zones reloaded from server
    public void onEventMainThread(ZonesReloadedEvent event) {
        // parse list again
        parseZones();
        // inform user
        Snackbar.make(mListView, R.string.feedback_zones_refreshed,Snackbar.LENGTH_LONG).show();
    }


    // ACTIVITY END logic

    // exit activity and inform parent zone changed, pass return
    void exitActivity(){
        Intent data = new Intent();
        // The intent carries no data. Only RESULT_OK tells the caller that the zone changed.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

}
