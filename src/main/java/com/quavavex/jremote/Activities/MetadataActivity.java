/*
 * Shows one item's metadata in two tabs, Tags and Assets. onCreate starts a metadata request using
 * the intent extras that setBundleArgs wrote. The EventBus then delivers a MetaDataResponse, which
 * stores the data in a retained fragment, asks for Last.fm data on the artist and, when the item
 * has a file name, queues a job for its asset list. The tabs are built only once the asset list is
 * known. The retained fragment outlives a configuration change, so a recreated activity restores
 * its title and tabs without asking again.
 */
package com.quavavex.jremote.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.quavavex.jremote.App;
import com.quavavex.jremote.Fragments.Metadata.MetaDataAssetsFragment;
import com.quavavex.jremote.Fragments.Metadata.MetaDataListFragment;
import com.quavavex.jremote.Fragments.Metadata.MetaDataStateRetain;
import com.quavavex.jremote.R;

import core.classes.MetaDataContainer;
import core.classes.TrackList;
import core.classes.Util;
import core.classes.custom.SlidingTabLayout;
import core.download.reponse.AssetListResponse;
import core.download.reponse.LastFmResponse;
import core.download.reponse.MetaDataResponse;
import core.providers.ListProvider;
import core.providers.PlaylistProvider;

import de.greenrobot.event.EventBus;

public class MetadataActivity extends BaseThemeActivity {

    private MetaDataStateRetain mRetainer;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;

    /**
     * Writes the extras that onCreate reads on a first start; the id list travels as one
     * comma-separated string.
     */
    public static void setBundleArgs(Intent intent, int parentId, int itemId, int itemCount, String commaSeparatedIds) {
        intent.putExtra("ARGS_PARENT", parentId);
        intent.putExtra("ARGS_ID", itemId);
        intent.putExtra("ARGS_COUNT", itemCount);
        intent.putExtra("ARGS_IDLIST", commaSeparatedIds);
    }

    public MetaDataStateRetain getRetainer() {
        return mRetainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.activity_metadata);
        initToolbar(true);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Registered here and unregistered in onDestroy, so the three onEventMainThread handlers
        // get responses while the activity exists.
        EventBus.getDefault().register(this);

        FragmentManager fm = getSupportFragmentManager();
        mRetainer = (MetaDataStateRetain) fm.findFragmentByTag(MetaDataStateRetain.TAG);
        // No retained fragment means a first start: create it, fill it from the extras and start
        // the metadata request. Otherwise the activity was recreated and the retainer already
        // holds whatever has arrived.
        if (mRetainer == null) {
            mRetainer = new MetaDataStateRetain();
            fm.beginTransaction().add(mRetainer, MetaDataStateRetain.TAG).commit();
            Bundle args = getIntent().getExtras();
            mRetainer.setIdList(args.getString("ARGS_IDLIST"));
            mRetainer.setIdListCount(args.getInt("ARGS_COUNT"));
            PlaylistProvider.getMetadata(App.getContext(), args.getInt("ARGS_PARENT"), args.getInt("ARGS_ID"));
        } else if (mRetainer.getMetadata() != null) {
            getSupportActionBar().setTitle(mRetainer.getMetadata().getName());
            if (mRetainer.getAssetList() != null)
                showTabs();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(MetaDataResponse response) {
        MetaDataContainer data = response.getData();
        // A failed or empty answer ends the activity, since there is nothing to show.
        if (!response.isSuccess() || data == null) {
            Toast.makeText(this, "Could not load the metadata", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mRetainer.setMetadata(data);
        getSupportActionBar().setTitle(data.getName());

        // The biography is fetched alongside; its handler only stores it in the retainer and does
        // not wait for or affect the tabs.
        if (!Util.nullOrEmpty(data.getArtistName()))
            PlaylistProvider.getLastFmData(App.getContext(), data.getArtistName());

        // Without a file name there are no assets to look up, so an empty TrackList is stored and
        // the tabs show at once.
        if (Util.nullOrEmpty(data.getFileName())) {
            mRetainer.setAssetList(new TrackList());
            showTabs();
        } else {
            App.getInstance().getJobManager().addJobInBackground(
                    ListProvider.getAssetList(App.getContext(), data.getFileName(), true));
        }
    }

    public void onEventMainThread(AssetListResponse response) {
        mRetainer.setAssetList(response.getTrackList());
        showTabs();
    }

    public void onEventMainThread(LastFmResponse response) {
        if (response.isSuccess())
            mRetainer.setBio(response.getBioAsHtml());
    }

    // Tabs: the tag list, then the assets (pdf and images beside the file)
    void showTabs() {
        // Both the asset-list event and a recreated onCreate can reach here; the adapter check
        // builds the tabs only once.
        if (mViewPager.getAdapter() != null)
            return;
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return MetaDataListFragment.newInstance();
                // The assets page receives the retained list when the pager creates it.
                MetaDataAssetsFragment fragment = (MetaDataAssetsFragment) MetaDataAssetsFragment.newInstance();
                fragment.setAssetList(mRetainer.getAssetList());
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Tags" : "Assets";
            }
        });
        mSlidingTabLayout.setViewPager(mViewPager);
    }
}
