/*
 * A free-text search screen. A SearchView in the action bar tracks the query; submitting runs a
 * SearchCategorizedJob in the background. Its SearchCategorizedResponse, matched by job id through
 * the event bus, is shown as a list grouped under headers, or as a feedback message when nothing
 * is found. Tapping a result opens SearchDetailsFragment with the header name as the key and the
 * result text as the value. The query is kept in the instance state and run again when the views
 * are recreated.
 */
package com.quavavex.jremote.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavavex.jremote.Activities.MainActivity;
import com.quavavex.jremote.Adapters.SearchAdapter;
import com.quavavex.jremote.R;

import core.classes.PlayModeSelection;
import core.download.jobs.SearchCategorizedJob;
import core.download.reponse.SearchCategorizedResponse;
import core.download.reponse.SearchItem;
import core.providers.ListProvider;

import de.greenrobot.event.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchFragment extends BaseFragment implements NavigationFragmentActions {

	private static final String STATE_SEARCH_QUERY = "search_query_string";
	StickyListHeadersListView mListView;
	SearchAdapter mAdapter;
	SearchCategorizedResponse mSearchresults;
	/**
	 * The job in flight, or null when none is running. Responses with other ids are dropped.
	 */
	volatile SearchCategorizedJob searchCategorizedJob;
    TextView mFeedbackTextView;
    View mFeedbackView;
	SearchView mSearchView;
	/**
	 * Updated on every keystroke as well as on submit. It is saved with the instance state and put
	 * back into the SearchView when the menu is rebuilt.
	 */
	String mCurrentQuery;

	public SearchFragment() {
	}

	@Override
	protected String getFragmentTitle() {
		return getString(R.string.global_search);
	}

	@Override
	protected boolean enableEventBus() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		if (!EventBus.getDefault().isRegistered(this))
		    EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(STATE_SEARCH_QUERY, mCurrentQuery);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		mListView = (StickyListHeadersListView) rootView.findViewById(R.id.stickylist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemSelected(position);
			}
		});

		mFeedbackView = rootView.findViewById(R.id.feedbackView);
		mFeedbackTextView = (TextView) mFeedbackView.findViewById(R.id.textView);
        return rootView;
    }

    /**
     * The feedback view and the list are never visible together; this shows the message and hides
     * the list.
     */
    void showFeedback(int messageID){
	    mFeedbackView.setVisibility(View.VISIBLE);
	    mListView.setVisibility(View.GONE);
	    mFeedbackTextView.setText(messageID);
    }


    void hideFeedback(){
        mFeedbackView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// After recreation, a saved non-empty query is searched again. On first creation, the
		// empty-search prompt shows and the soft keyboard is forced open.
		if(isViewsRecreated()) {
			if (savedInstanceState != null) {
				mCurrentQuery = savedInstanceState.getString(STATE_SEARCH_QUERY);
				if(mCurrentQuery != null && !mCurrentQuery.isEmpty())
					searchCategorized();
			}
		}
		else {
			showFeedback(R.string.feedback_search_empty);
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

	}

	void onItemSelected(int position) {
        SearchItem selected = mSearchresults.getItems().get(position);
		// The item's header id indexes the headers list. That header's name becomes the detail
		// key, and the item text becomes the value.
		String key = mSearchresults.getHeaders().get(selected.getHeaderID()).getName();
		String val = selected.getText();
        SearchDetailsFragment fragment = SearchDetailsFragment.newInstance(key, val);
        ((MainActivity) getActivity()).navigateToFragment(fragment, "SearchDetail", true);
    }
	
	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	     // The menu is cleared first so items left by other screens do not stay next to the browse
	     // menu.
	     menu.clear();
	     super.onCreateOptionsMenu(menu, inflater);
	     inflater.inflate(R.menu.browse, menu);
		 MenuItem searchItem = menu.findItem(R.id.action_search);
		 // The SearchView is built on the first menu creation and reused afterwards, keeping its
		 // listener.
		 if(mSearchView == null) {
			 mSearchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
			 mSearchView.setIconifiedByDefault(false);
			 mSearchView.setQueryHint(getString(R.string.search_hint));
			 mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				 @Override
				 public boolean onQueryTextSubmit(String query) {
					 mCurrentQuery = query;
					 searchCategorized();
					 // Returning false leaves the SearchView's default submit handling in place.
					 return false;
				 }

				 @Override
				 public boolean onQueryTextChange(String newText) {
					 mCurrentQuery = newText;
					 return false;
				 }
			 });
			 mSearchView.requestFocusFromTouch();
		 }

		 // Puts the current text back without submitting it again.
		 mSearchView.setQuery(mCurrentQuery, false);
		 MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		 MenuItemCompat.setActionView(searchItem, mSearchView);
		 MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			 @Override
			 public boolean onMenuItemActionCollapse(MenuItem item) {
				 return true;
			 }

			 @Override
			 public boolean onMenuItemActionExpand(MenuItem item) {
				 // Expanding the item focuses the search field and toggles the soft keyboard.
				 item.getActionView().requestFocus();
				 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				 return true;
			 }
		 });
	 }
	
	void searchCategorized(){
        // The job is stored before it runs so the response handler can match its id.
        searchCategorizedJob = ListProvider.getSearchCategorizedList(getActivity(), mCurrentQuery);
        searchCategorizedJob.runInBackground();
	}

	public void onEventMainThread(SearchCategorizedResponse response){
        if(searchCategorizedJob != null && searchCategorizedJob.getJobID() == response.getJobID()) {
            if (response.isSuccess()) {
                mSearchresults = response;
                showResults();
            }
            searchCategorizedJob = null;
        }
    }

	void showResults(){
		// Zero items shows the no-results message instead of an empty list.
		if(mSearchresults.getItems().size() == 0)
            showFeedback(R.string.feedback_search_noresults);
		else {
            hideFeedback();
			// Same reuse rule as elsewhere: a recreated list view needs a new adapter.
			if (mAdapter != null && !isViewsRecreated()) {
				mAdapter.updateData(mSearchresults);
			} else {
				mAdapter = new SearchAdapter(getActivity(), mSearchresults);
				mListView.setAdapter(mAdapter);
			}
		}
    }
	
	@Override
	public void onDialogPlayModeOptionSelected(PlayModeSelection selection) {
	}

	@Override
	public boolean isBrowseView() {
		return false;
	}
}
