/*
 * Shows a list of playlists supplied from outside and reports the tapped one to a
 * PlayListListener. newInstance stores a root flag and a title as arguments, which onCreate reads
 * back; a root instance turns off the base class's animation listener. setListViewSource must be
 * called before the view is created, because onViewCreated sets the adapter only when the list is
 * non-null. setListener supplies the click target, which onDestroy clears.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavavex.jremote.Activities.PlayListListener;
import com.quavavex.jremote.Adapters.QuickPlaylistAdapter;
import com.quavavex.jremote.R;

import core.classes.Playlist;

import java.util.List;

public class PlayListFragment extends BaseFragment {

    //UI REFS
    ListView mListView;

    //DATA
    List<Playlist> mPlayList;

    //CLICKLISTENER
    PlayListListener mListener;

    /**
     * Must be set before any row is tapped, since the click handler calls it directly.
     */
    public void setListener(PlayListListener listener) {
        mListener = listener;
    }

    @Override
    protected String getFragmentTitle() {
        if (mTitle != null) {
            return mTitle;
        }
        return null;
    }

    @Override
    protected boolean enableEventBus() {
        // Opts this fragment out of the base class's event bus handling.
        return false;
    }

    /**
     * The flag and title go into the arguments so onCreate can read them back when the framework
     * recreates the fragment.
     */
    public static PlayListFragment newInstance(boolean isRootView, String title) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ITEM_ISROOT, isRootView);
        args.putString(ARG_ITEM_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    protected static final String ARG_ITEM_ISROOT = "item_root";
    protected static final String ARG_ITEM_TITLE = "item_title";

    boolean mIsRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRootView = getArguments().getBoolean(ARG_ITEM_ISROOT);
        mTitle = getArguments().getString(ARG_ITEM_TITLE);
        // Only root instances turn off the base class's animation listener.
        if (mIsRootView) {
            setDisableAnimationListener(true);
        }
    }

    String mTitle;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the listener so the fragment keeps no reference to it after destruction.
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_generic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity();
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mPlayList directly, which matches the rows because the
                // adapter is built from the same list.
                Playlist item = mPlayList.get(position);
                mListener.onItemSelected(item, false);
            }
        });

        if (mPlayList != null) {
            setAdapter();
        }
    }


    /**
     * Only stores the list; it reaches the screen when setAdapter runs, which onViewCreated does
     * when the list is set by then.
     */
    public void setListViewSource(List<Playlist> items) {
        mPlayList = items;
    }

    void setAdapter() {
        mListView.setAdapter(new QuickPlaylistAdapter(getActivity(), mPlayList));
    }
}
