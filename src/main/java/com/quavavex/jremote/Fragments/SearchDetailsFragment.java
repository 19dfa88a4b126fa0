/*
 * Shows the detailed results of a search for one key and value pair. SearchFragment opens this
 * screen when a categorized result is tapped. A SearchDetailsJob runs in the background, and its
 * SearchDetailsResponse arrives through the event bus, matched by job id, then fills a
 * sticky-header list. A tap plays the item in the default mode. A long press or the row button
 * opens the main activity's play-mode context. The option chosen there comes back through
 * onDialogPlayModeOptionSelected, which adds to a playlist, edits metadata, deletes from disk or
 * plays.
 */
package com.quavavex.jremote.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quavavex.jremote.Activities.MainActivity;
import com.quavavex.jremote.Activities.MetadataActivity;
import com.quavavex.jremote.Activities.PlayListActivity;
import com.quavavex.jremote.Adapters.SearchDetailAdapter;
import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.R;

import core.classes.ContentItemDetailed;
import core.classes.GlobalId;
import core.classes.PlayMode;
import core.classes.PlayModeSelection;
import core.classes.PlayModeUtil;
import core.classes.PlaylistOperationMode;
import core.download.jobs.SearchDetailsJob;
import core.download.reponse.SearchDetailsResponse;
import core.providers.ListProvider;

import de.greenrobot.event.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchDetailsFragment extends BaseFragment implements NavigationFragmentActions {

	StickyListHeadersListView mListView;
    SearchDetailAdapter mAdapter;
	String mSearchKey;
	String mSearchValue;
	/**
	 * Last successful response. Because the instance is retained, a recreated view can redraw it
	 * without searching again.
	 */
	SearchDetailsResponse mSearchresults;
	protected Toast mToast;
    /**
     * The job in flight, or null when none is running. Responses carrying any other job id are
     * ignored.
     */
    volatile SearchDetailsJob searchJob;


    public static SearchDetailsFragment newInstance(String key, String value){
		SearchDetailsFragment fragment = new SearchDetailsFragment();
		Bundle args = new Bundle();
		args.putString("ARGS_KEY", key);
		args.putString("ARGS_VALUE", value);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getFragmentTitle() {
		return getString(R.string.global_search);
	}

    @Override
    protected boolean enableEventBus(){
        return true;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// One toast is built here and reused by onTrackSelected, which only changes its text and
		// shows it again.
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.BOTTOM, 0, 200);
		mSearchKey = getArguments().getString("ARGS_KEY");
        mSearchValue = getArguments().getString("ARGS_VALUE");
        // The title starts as the search key; showResults later adds the header and item counts.
        setFragmentTitle(mSearchKey);

        // The guard avoids registering twice, which EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		
        if (savedInstanceState != null) {
       	 // Marks the views as recreated so showResults builds a fresh adapter for the new list
       	 // view.
       	 setViewsRecreated();	 
       }
		
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		mListView = (StickyListHeadersListView) rootView.findViewById(R.id.stickylist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is used directly as an index into the response's item list.
				ContentItemDetailed item = mSearchresults.getItems().get(position);
				onTrackSelected(item, PlayModeUtil.getDefaultPlayMode());
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					                       int position, long id) {
				showContextMenu(position);
				return true;
			}
		});
		
		// A recreated view with cached results redraws them. Otherwise, including when a search
		// was still pending, a new search starts.
		if(savedInstanceState != null && mSearchresults != null) {
	        showResults();
	     }
		    else {
		    	search();
		    }
      
         
		return rootView;
	}
	
	void showContextMenu(int position) {
		ContentItemDetailed item = mSearchresults.getItems().get(position);
		MainActivity activity = (MainActivity) getActivity();
		// The position travels with the menu so the chosen option can find the item again through
		// getItemIndex.
		activity.showPlayModeContext(item, position);
	}

	void search(){
        // The job is stored before it runs so the response handler can compare job ids.
        searchJob = ListProvider.getSearchDetailsList(getActivity(), mSearchKey, mSearchValue);
        searchJob.runInBackground();
	}

    public void onEventMainThread(SearchDetailsResponse response){
        // A failed response still clears the job but leaves any shown results untouched.
        if(searchJob != null && searchJob.getJobID() == response.getJobID()) {
            if (response.isSuccess()) {
                mSearchresults = response;
                showResults();
            }
            searchJob = null;
        }
    }

    void showResults(){
        // The subtitle is formatted from the header count and the item count, for example 3 and
        // 42.
        setFragmentTitle(mSearchKey, String.format(getString(R.string.feedback_search_details_count), mSearchresults.getHeaders().size(), mSearchresults.getItems().size()));

		// The adapter is reused only while the same list view holds it. After recreation the new
		// list view needs a new adapter.
		if(mAdapter != null && !isViewsRecreated()){
			mAdapter.updateData(mSearchresults);
		}
		else {
            mAdapter = new SearchDetailAdapter(getActivity(), mSearchresults, contextMenuClick);
            mListView.setAdapter(mAdapter);
        }
		
	}
	
	void onTrackSelected(ContentItemDetailed item, PlayMode mode) {
		// A remote player gets the search key, value and item id to play from. A local player gets
		// the whole result list plus the id of the item to start from.
		if(App.getInstance().getPlayer().isCurrentPlayerRemote()) {
			App.getInstance().getPlayer().getCurrentPlayer().playSearchValues(mSearchKey, mSearchValue, item.getId(), mode);
		}
		else{
			App.getInstance().getPlayer().getCurrentPlayer().playFiles(mSearchresults.getItems(), 0, item.getId(), false, mode);
		}

        String message = PlayModeUtil.getPlayModeToastMessage(getActivity(), item.getName(), mode);
        mToast.setText(message);
        mToast.show();
    }
	
	
	@Override
	public void onDialogPlayModeOptionSelected(PlayModeSelection selection) {
        // The item is found by the dialog's index, while the id passed on comes from the selection
        // itself.
        ContentItemDetailed item = mSearchresults.getItems().get(selection.getItemIndex());
        if(selection.getMode() == PlayMode.AddToPlaylist){
            Intent intent = new Intent(getActivity(), PlayListActivity.class);
            PlayListActivity.setBundleArgs(intent, PlaylistOperationMode.Add, selection.getItemID(), item.getName());
            getActivity().startActivityForResult(intent, GlobalId.REQUEST_PLAYLIST);
        }
        else if(selection.getMode() == PlayMode.Metadata){
            // Joins every result id with commas, so ids 5, 9 and 12 give "5,9,12". The first id
            // gets no leading comma.
            String idList = "";
            for (ContentItemDetailed file : mSearchresults.getItems())
                idList += (idList.isEmpty() ? "" : ",") + file.getId();
            Intent intent = new Intent(getActivity(), MetadataActivity.class);
            MetadataActivity.setBundleArgs(intent, 0, selection.getItemID(), mSearchresults.getItems().size(), idList);
            getActivity().startActivityForResult(intent, GlobalId.REQUEST_METADATA);
        }
        else if(selection.getMode() == PlayMode.DeleteFromHDD){
            final String message = PlayModeUtil.getPlayModeToastMessage(getActivity(), item.getName(), selection.getMode());
            // Deletion is asynchronous. The callback toasts through the app context, showing the
            // prepared message on success or "Delete failed".
            new AriaServerClient().deleteFilesFromHDD(0, item.getId(), new AriaServerClient.BooleanResponseListener() {
                @Override
                public void OnResponse(boolean success) {
                    Toast.makeText(App.getContext(), success ? message : "Delete failed", Toast.LENGTH_LONG).show();
                }
            });
        }
        else {
            onTrackSelected(item, selection.getMode());
        }
	}

	@Override
	public boolean isBrowseView() {
		return false;
	}
	
	 /**
	  * Row buttons carry their list position in the view tag.
	  */
	 private View.OnClickListener contextMenuClick  = new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
		    	 int position = (Integer) v.getTag();
		    	showContextMenu(position);
			}
		};

}
