/*
 * Shows the children of one server item in a grid or list, with a header row that reports the item
 * count. When the view is created it rebinds a list it still holds, or else starts a BrowseListJob
 * whose result arrives in onEventMainThread and is matched to the request by job ID. mItemList
 * holds the full server list and mItemListDisplay holds what is shown; local search swaps in a
 * filtered copy. Every position from clicks, long presses and play-mode selections indexes into
 * mItemListDisplay. Play modes either delete on the server, let a remote player play by item id,
 * or fetch the track list first and play it when the matching TrackListResponse arrives.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.quavavex.jremote.Activities.MainActivity;
import com.quavavex.jremote.Adapters.BrowseAdapterBase;
import com.quavavex.jremote.Adapters.BrowseAdapterGrid;
import com.quavavex.jremote.Adapters.BrowseAdapterList;
import com.quavavex.jremote.Adapters.MultiListAdapter;
import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.R;

import core.classes.ContentItem;
import core.classes.ContentItemDetailed;
import core.classes.QuavaVexContentType;
import core.classes.ListViewMode;
import core.classes.PlayMode;
import core.classes.PlayModeSelection;
import core.classes.PlayModeUtil;
import core.classes.TrackListGetMode;
import core.classes.custom.HeaderGridView;
import core.classes.custom.quickscroll.QuickScroll;
import core.download.jobs.BrowseListJob;
import core.download.jobs.TrackListJob;
import core.download.reponse.BrowseListResponse;
import core.download.reponse.TrackListResponse;
import core.providers.ListProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of items based on the server's response
 *
 */
public class BrowseListFragment extends BaseNavigationFragment implements
        ObservableScrollViewCallbacks {
    /**
     * Tag for the lifecycle log in onCreateView; other log calls use literal tags.
     */
    private final static String TAG = "BrowseListFragment";

    /**
     * Factory method to retrieve an instance of this fragment
     *
     * @param id          Item id from server
     * @param title       Item title from server
     * @param contentType Type of content representing this item
     * @return Instance of this class
     */
    public static BrowseListFragment newInstance(int id, String title,
                                                 QuavaVexContentType contentType) {
        // The arguments survive fragment recreation; onCreate reads item_type back into
        // mContentType, and the other keys are not read anywhere in this class.
        BrowseListFragment fragment = new BrowseListFragment();
        Bundle args = new Bundle();
        args.putInt("item_id", id);
        args.putString("item_title", title);
        args.putInt("item_type", contentType.getValue());
        fragment.setArguments(args);
        return fragment;
    }


    private TextView mTextViewItemCount;
    private QuickScroll mQuickScroll;
    private QuavaVexContentType mContentType;
    private BrowseAdapterList mListAdapter;
    private BrowseAdapterGrid mGridAdapter;
    /**
     * Full list as last received from the server; search always filters from this list, never from
     * the filtered one.
     */
    private List<ContentItem> mItemList;
    /**
     * List the adapters currently show; positions from the grid index into this list, so it must
     * change together with the adapter data.
     */
    private List<ContentItem> mItemListDisplay;
    /**
     * Volatile job references; responses whose job ID differs from these are ignored, so a late
     * reply from an older request can't replace newer content.
     */
    volatile BrowseListJob browseJob;
    volatile TrackListJob trackPlayJob;
    /**
     * Play mode remembered between starting the track-list job and receiving its response; null
     * means no playback is pending.
     */
    volatile PlayMode trackPlayMode;
    /**
     * Kept so that adapters built later can take its sort array.
     */
    BrowseListResponse mResponse;

    /**
     * Stores the received response and shows its full item list
     *
     * @param list Received response
     */
    public void setItemList(BrowseListResponse list) {
        mResponse = list;
        mItemList = list.getList();
        // Both fields refer to the same list object, so the display starts unfiltered.
        mItemListDisplay = mItemList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read the content type from the arguments
        mContentType = QuavaVexContentType.fromInt(getArguments().getInt(
                "item_type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu runs and adds the search and view-mode items.
        setHasOptionsMenu(true);
        Log.d(TAG, "onCreateView, mItemID: " + mItemID);
        View rootView = inflater.inflate(R.layout.fragment_gridview, container,
                false);
        setListView((GridView) rootView.findViewById(R.id.grid));

        mQuickScroll = (QuickScroll) rootView.findViewById(R.id.quickscroll);
        // On first creation mListAdapter is still null here; onAdapterSet later hands quick scroll
        // the adapter that is actually bound.
        mQuickScroll.init(QuickScroll.TYPE_POPUP_WITH_HANDLE, mListView, mListAdapter,
                QuickScroll.STYLE_HOLO, getToolbarHeight());
        mQuickScroll.setFixedSize(1);
        mQuickScroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 68.0F);

        return rootView;
    }

    @Override
    public boolean isBrowseView() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ensure that toolbar is displayed
        if (mIsVisible) {
            resetToolbarAlpha();
            toggleToolbar(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("BROWSE", "VIEW CREATED");

        // Inflate and add header to the grid
        View headerView = getActivity().getLayoutInflater().inflate(
                R.layout.item_header, null);
        // The header's title view is reused as the item counter, which getAdapterForViewMode and
        // performLocalSearch both update.
        mTextViewItemCount = (TextView) headerView
                .findViewById(R.id.textView_title);
        ((HeaderGridView) mListView).addHeaderView(headerView);

        // Set the correct view mode (list/gallery)
        if (!isViewsRecreated()) {
            setViewMode(ListViewMode.getDefaultViewMode());
        }

        // If we have a reference to our previous list; restore it
        if (mItemList != null) {
            // Restoring the full list drops any earlier search filter, and rebinding avoids a new
            // server request.
            mItemListDisplay = mItemList;
            bindAdapter();
        } else {
            loadItems();
        }

    }

    @Override
    protected void onPlayModeOptionSelected(final PlayModeSelection selection) {
        // The item index refers to mItemListDisplay, so after a search it points into the filtered
        // list, not the full one.
        final ContentItem item = mItemListDisplay.get(selection.getItemIndex());

        if (selection.getMode() == PlayMode.DeleteAllFromHDD) {
            AriaServerClient client = new AriaServerClient();
            // The server deletes by item id; success shows the usual play-mode toast text, failure
            // shows "Delete failed".
            client.deleteFilesFromHDD(item.getId(), 0,
                    new AriaServerClient.BooleanResponseListener() {
                        @Override
                        public void OnResponse(boolean success) {
                            String response = success ? PlayModeUtil
                                    .getPlayModeToastMessage(App.getContext(),
                                            item.getName(), selection.getMode()) : "Delete failed";
                            Toast.makeText(getActivity(), response,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            // Handle selected playmode option
            if (App.getInstance().getPlayer().isCurrentPlayerRemote()) {
                // Let the remote player play the item directly
                App.getInstance()
                        .getPlayer()
                        .getCurrentPlayer()
                        .playFiles(
                                null,
                                item.getId(),
                                0,
                                selection.getMode().equals(PlayMode.ShufflePlayAll),
                                selection.getMode());
            } else {
                // Fetch the tracks first; they are played when the job finishes
                trackPlayMode = selection.getMode();
                // The mode is stored before the job starts so the TrackListResponse handler can
                // use it once the job ID matches.
                trackPlayJob = ListProvider.getTrackList(getActivity(),
                        item.getId(), TrackListGetMode.FromParent);
                trackPlayJob.runInBackground();
            }
            // Show toast
            String message = PlayModeUtil.getPlayModeToastMessage(getActivity(),
                    item.getName(), selection.getMode());
            // The toast appears as soon as the request is sent, before any playback is confirmed.
            App.getInstance().ShowToast(message);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll,
                                boolean dragging) {
        Log.i("BrowseListFragment", "Scroll changed:" + scrollY);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        Log.i("BrowseListFragment", "Scroll state:" + scrollState);
        // UP hides the toolbar and DOWN shows it again; any other state leaves it as it is.
        if (scrollState == ScrollState.UP) {
            toggleToolbar(false);
        } else if (scrollState == ScrollState.DOWN) {
            toggleToolbar(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items already added by the activity from appearing twice.
        menu.clear();
        inflater.inflate(R.menu.browse, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Set correct view mode list/grid option
        setMenuViewModeIcon();

        MenuItem item = menu.findItem(R.id.action_search);

        // Built with the action bar's themed context so it matches the toolbar style; this cast
        // requires the host to be a MainActivity.
        SearchView sv = new SearchView(((MainActivity) getActivity())
                .getSupportActionBar().getThemedContext());

        MenuItemCompat.setShowAsAction(item,
                MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, sv);

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every text change both filter; returning false leaves the
                // SearchView's default handling in place.
                performLocalSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                performLocalSearch(newText);
                return false;
            }
        });
    }

    void performLocalSearch(String newText) {
        // Jumps to the top so the new, possibly shorter result isn't shown at an old scroll
        // offset.
        mListView.scrollTo(0, 0);
        List<ContentItem> filteredList = new ArrayList<ContentItem>();

        // Case-insensitive substring match: query "Ab" becomes "ab" and keeps "Abba" and "Fab
        // Four". An empty query restores the full list object itself.
        if (newText.length() > 0) {
            newText = newText.toLowerCase();

            for (ContentItem item : mItemList) {
                String name = item.getName().toLowerCase();
                if (name.contains(newText)) {
                    filteredList.add(item);
                }
            }
        } else {
            filteredList = mItemList;
        }

        mItemListDisplay = filteredList;
        // Shows, for example, "12 ITEMS FOUND", a different text from the header_nr_tracks format
        // used when an adapter is built.
        mTextViewItemCount.setText(String.valueOf(mItemListDisplay.size() + " ITEMS FOUND"));

        // Only the adapter for the current mode gets the filtered data; the other one keeps its
        // old contents until it is rebuilt.
        if (mCurrentViewMode == ListViewMode.Gallery){
            mGridAdapter.setDataContent(mItemListDisplay);
        }else {
            mListAdapter.setDataContent(mItemListDisplay);
        }
    }



    @Override
    protected void onItemSelected(int position, Boolean isGallery) {
        // Negative positions are ignored.
        if (position >= 0) {
            ContentItem item = mItemListDisplay.get(position);
            if (item != null) {
                ((MainActivity) getActivity()).startBrowseOrTrackView(
                        item.getId(), item.getName(), mContentType);
            }
        }
    }

    @Override
    protected void onViewModeChanged() {
        bindAdapter();
    }

    /**
     * Called when user long presses an item in the list;
     * show a custom context menu dialog with available options (play now etc..)
     *
     * @param position position of the pressed item
     */
    @Override
    protected void onPlayModeContextMenuRequested(int position) {
        ContentItem item = mItemListDisplay.get(position);
        // The dialog works with the detailed form, and the position is passed along so that the
        // later selection indexes the same display list.
        ContentItemDetailed newItem = ContentItem.toContentItemDetailed(item);
        MainActivity activity = (MainActivity)getActivity();
        activity.showPlayModeContext(newItem,position);
    }

    /**
     * Request the content list in the background
     */
    void loadItems() {
        // Request a new list
        browseJob = ListProvider.getBrowseList(getActivity(), mItemID,
                mContentType);
        browseJob.runInBackground();
    }


    /**
     * Called when a BrowseListJob has finished
     *
     * @param response the received browse list
     */
    public void onEventMainThread(BrowseListResponse response) {
        // A response is used only if it is from the current job, belongs to this item and reports
        // success; anything else leaves the list unchanged.
        if (browseJob != null && browseJob.getJobID() == response.getJobID()) {
            if (response.getParentID() == mItemID && response.isSuccess()) {
                setItemList(response);
                bindAdapter();
            }
        }
    }

    /**
     * Called when a TrackListJob has finished
     *
     * @param response the received track list
     */
    public void onEventMainThread(TrackListResponse response) {
        // Make sure we are receiving the response from the correct call
        if (trackPlayJob != null && trackPlayMode != null
                && trackPlayJob.getJobID() == response.getJobID()) {
            // Add the files to current queue
            if (response.isSuccess() && response.getTrackList() != null){
                // Files are queued under the response's parent id, with shuffle only for
                // ShufflePlayAll.
                List<ContentItemDetailed> fileList = response.getTrackList().getListOfFiles();
                if (fileList == null)
                    return;

                App.getInstance().getPlayer().getCurrentPlayer()
                        .playFiles(fileList, response.getParentID(), 0,
                                trackPlayMode.equals(PlayMode.ShufflePlayAll),
                                trackPlayMode);
            }
            // Clearing the mode makes a second delivery with the same job ID do nothing.
            trackPlayMode = null;
        }
    }

    /**
     * Retrieve the adapter to be used with this fragment
     *
     * @param mode ListViewMode indicating if we should use a list or gridview
     * @return The correct adapter
     */
    @Override
    protected MultiListAdapter getAdapterForViewMode(ListViewMode mode) {
        // Returns null until a list has been set, so nothing is bound before the first response.
        BrowseAdapterBase adapter = null;
        // No adapter until the list has been set
        if (mItemListDisplay == null)
            return adapter;

        // Set the number of items to show in the gridview
        String headerText = String.format(getString(R.string.header_nr_tracks),
                mItemListDisplay.size());
        mTextViewItemCount.setText(headerText);

        // Show icons/gallery view?
        if (mode == ListViewMode.Gallery) {
            // A new adapter is built on every call, using the sort array from mResponse, which
            // setItemList stores together with the list.
            mGridAdapter = new BrowseAdapterGrid(getActivity(), mItemListDisplay, mItemID,
                    mContentType, mResponse.getSortArray());
            adapter = mGridAdapter;
        } else {
            mListAdapter = new BrowseAdapterList(getActivity(), mItemListDisplay, mItemID,
                    mContentType, mResponse.getSortArray());
            adapter = mListAdapter;
        }
        return adapter;
    }

    @Override
    protected void onAdapterSet(MultiListAdapter adapter) {
        // Quick scroll follows the adapter for the current mode, replacing the possibly null one
        // given in onCreateView.
        mQuickScroll.setScrollable((mCurrentViewMode.equals(ListViewMode.Gallery) ? mGridAdapter : mListAdapter));
        // Initialize the scrollView with Toolbar
        ObservableGridView listView = (ObservableGridView) mListView;
        // Registers this fragment for scroll callbacks, which drive the toolbar show and hide in
        // onUpOrCancelMotionEvent.
        listView.setScrollViewCallbacks(this);
    }
}
