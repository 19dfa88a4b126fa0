/*
 * Shows the tracks under one parent item (mItemID) in a grid or list below a parallax header that
 * holds cover art, a blurred copy of that art as background, album text and two floating play
 * buttons. onCreateView builds the header and starts the cover download, and onViewCreated starts
 * a background TrackListJob whose result comes back through onEventMainThread. Content and cover
 * animations appear only once both their data and the fragment's enter animation are ready, so
 * each arrival checks the other side's flag. Searching filters mTrackListDisplay, which the
 * adapter shows and click positions index into, while playback always sends the full mTrackList.
 */
package com.quavavex.jremote.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.quavavex.jremote.Activities.MainActivity;
import com.quavavex.jremote.Activities.MetadataActivity;
import com.quavavex.jremote.Activities.PlayListActivity;
import com.quavavex.jremote.Adapters.ITrackListMethods;
import com.quavavex.jremote.Adapters.MultiListAdapter;
import com.quavavex.jremote.Adapters.TrackAdapterBase;
import com.quavavex.jremote.Adapters.TrackAdapterGrid;
import com.quavavex.jremote.Adapters.TrackAdapterMultiLine;
import com.quavavex.jremote.Adapters.TrackAdapterSingle;
import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import core.classes.AppTheme;
import core.classes.ContentItemDetailed;
import core.classes.GlobalId;
import core.classes.ListViewMode;
import core.classes.PlayMode;
import core.classes.PlayModeSelection;
import core.classes.PlayModeUtil;
import core.classes.PlaylistOperationMode;
import core.classes.TrackList;
import core.classes.TrackListGetMode;
import core.classes.custom.AlphaForegroundColorSpan;
import core.classes.custom.HeaderGridView;
import core.download.jobs.TrackListJob;
import core.download.reponse.TrackListResponse;
import core.providers.ListProvider;
import core.providers.PathManager;
import core.util.BlurUtil;
import core.util.Convert;
import core.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackListFragment extends BaseNavigationFragment implements ObservableScrollViewCallbacks {
    private static final String TAG = "TrackListFragment";
    /**
     * Holds the most recently started job; onEventMainThread drops any response whose job ID
     * differs, so stale results from an earlier load are ignored.
     */
    volatile TrackListJob trackJob;
    /**
     * #### Parallax scroll related
     **/
    int mTotalScrollPos = 0;
    /**
     * Header height in pixels; the grid's padding header and the background offset both use it, so
     * the rows start just below the header.
     */
    int mFlexibleHeight = 0;
    /**
     * Scroll distance over which the header fades: header height minus toolbar height, recomputed
     * on every scroll event.
     */
    int mFlexibleAnimateHeight = 0;
    /**
     * #### Album Art
     **/
    ImageView mContentBgImage;
    ImageView mContentSmallImage;
    /**
     * ###### Fab #####
     **/
    boolean mFabIsVisible;
    View mFabShuffle;
    View mFabPlay;
    int mFabMargin = 0;

    /**
     * ##### Content var
     **/
    RelativeLayout mTrackHeaderView;
    TextView mContentHeaderTop, mContentHeaderCenter, mContentHeaderBottom,
            mContentBottomTextTop, mContentBottomTextBottom;
    /**
     * mContentLoaded is set when tracks arrive and mContentShown when the adapter is bound;
     * together they stop showContent from running twice.
     */
    boolean mContentShown = false, mContentLoaded = false;
    View mListBackGroundView;
    private TrackList mTrackList;
    /**
     * Possibly filtered view of mTrackList's files; adapters display it and every position handed
     * to this fragment indexes into it.
     */
    private List<ContentItemDetailed> mTrackListDisplay;
    private SpannableString mCustomTitleSpan;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    private int mToolbarTitleAlpha;
    private ITrackListMethods mAdapter;
    private Target mBgImageTarget;
    /**
     * Set once the blurred background is ready; with mCoverAnimationsShown it gates
     * showCoverArtAnimations the same way the content flags gate showContent.
     */
    private Boolean mImageProcessingCompleted = false;
    private boolean mCoverAnimationsShown;

    /**
     * Puts the id and title into the fragment arguments so they survive recreation by the system.
     */
    public static TrackListFragment newInstance(int itemID, String title) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle args = new Bundle();
        args.putInt("item_id", itemID);
        args.putString("item_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getFragmentTitle() {
        return "";
    }

    @Override
    public boolean isBrowseView() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_trackview, container, false);
        // initialize gridview with our added header view.
        setListView((GridView) v.findViewById(R.id.grid));

        //get the header height on runtime.
        mFlexibleHeight = getResources().getDimensionPixelOffset(R.dimen.trackview_header_height);

        // One white span is reused for every title fade; setTitleAlpha changes its alpha and
        // reapplies it.
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(0xffffffff);
        mCustomTitleSpan = new SpannableString(getItemTitle());

        // Image at the very back of the world... (literally)
        mContentBgImage = (ImageView) v.findViewById(R.id.imageView_cover);
        //image on the cardView
        mContentSmallImage = (ImageView) v.findViewById(R.id.imageView_cover_small);

        //Header stuff
        mTrackHeaderView = (RelativeLayout) v.findViewById(R.id.trackView_header);
        mContentHeaderTop = (TextView) v.findViewById(R.id.textView_header_top);
        mContentHeaderCenter = (TextView) v.findViewById(R.id.textView_header_center);
        mContentHeaderBottom = (TextView) v.findViewById(R.id.textView_header_bottom);
        mContentBottomTextTop = (TextView) v.findViewById(R.id.textView_header_bottomline1);
        mContentBottomTextBottom = (TextView) v.findViewById(R.id.textView_header_bottomline2);

        // that's the full screen background, that will be shown when scrolled to infinity and beyond.
        mListBackGroundView = v.findViewById(R.id.list_background);

        mFabShuffle = v.findViewById(R.id.fab_shuffle);
        mFabShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrackSelected(null, true, PlayMode.ShufflePlayAll);
            }
        });

        mFabPlay = v.findViewById(R.id.fab_play);
        mFabPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrackSelected(null, false, PlayMode.PlayAllNow);
            }
        });
        mFabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);

        /****
         * ##### Both buttons start collapsed; showFab scales them in #####
         ****/
        mFabShuffle.setScaleX(0);
        // Both buttons start at scale zero; with mFabIsVisible false, the showFab call below
        // animates them in.
        mFabShuffle.setScaleY(0);
        mFabPlay.setScaleX(0);
        mFabPlay.setScaleY(0);

        // Picasso references targets only weakly, so keeping this one in a field keeps it alive
        // until the bitmap arrives.
        mBgImageTarget = new downloadTarget();
        getHeaderImage();

        // An empty header row of exactly mFlexibleHeight sits over the real header, so the first
        // tracks begin below it and scrolling the grid reveals the header moving away.
        View paddingView = new View(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mFlexibleHeight);
        paddingView.setLayoutParams(lp);

        // This is required to disable header's list selector effect
        paddingView.setClickable(true);

        ((HeaderGridView) mListView).addHeaderView(paddingView);

        // Posting waits for layout, so getHeight returns the measured content height; the
        // background is then sized to cover the whole screen when scrolled to the top.
        final View contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Resize it only once when we load for the first time.
                mListBackGroundView.getLayoutParams().height = contentView.getHeight();
            }
        });

        // The background starts pushed down by the header height; onScrollChanged moves it up as
        // the user scrolls.
        mListBackGroundView.setTranslationY(mFlexibleHeight);
        mFabIsVisible = false;
        showFab();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Header state is reset only on a fresh creation, but items are requested every time the
        // view is built.
        if (savedInstanceState == null) {
            resetScroll();
        }
        loadItems();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already present before inflating, so this fragment's menu is not added
        // on top of another.
        menu.clear();
        inflater.inflate(R.menu.tracklist, menu);

        super.onCreateOptionsMenu(menu, inflater);
        // On the first build the play-mode icon comes from the stored preference (mode 0 if
        // unset); on a rebuilt view the saved view mode is restored further down instead.
        if (!isViewsRecreated()) {
            PlayMode playbackmode = PlayMode.fromValue(PreferenceUtil.getPreferenceAsInteger(R.string.pref_key_playmode, 0));
            PlayModeUtil.setMenuIconFromPlayMode(playbackmode, mMenu);
        }



        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView sv = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());

        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, sv);
        // Submit and every keystroke both filter locally; returning false leaves the SearchView's
        // default handling in place.
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                performLocalSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                performLocalSearch(newText);

                return false;
            }
        });
        if (isViewsRecreated()) {
            setLocalViewMode(mCurrentViewMode);
        }

    }

    /**
     * Case-insensitive substring match on item names, so "ove" matches "Love Song". An empty query
     * restores the full file list, and before any tracks have arrived the result is an empty list.
     */
    void performLocalSearch(String query) {
        // Jumps to the top so the filtered results are not scrolled out of sight.
        mListView.scrollTo(0, 0);
        List<ContentItemDetailed> filtered = new ArrayList<>();

        if (mTrackList != null) {
            if (query.length() > 0) {
                for (ContentItemDetailed item : mTrackList.getListOfFiles()) {
                    if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(item);
                    }
                }
            } else {
                filtered = mTrackList.getListOfFiles();
            }
        }
        mTrackListDisplay = filtered;
        if (mAdapter != null) //none is bound before the tracks have arrived
            mAdapter.setDataContent(mTrackListDisplay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the toolbar fade that onScrollChanged last stored in mToolbarAlpha.
        mToolbarBackground.setAlpha(mToolbarAlpha);
        setTitleAlpha(mToolbarAlpha);
        toggleToolbar(true);
    }

    /**
     * ###### This is raised when the click happens on the item with specified [position] ######
     *
     * @param position index of the current item
     */
    @Override
    protected void onItemSelected(int position, Boolean isGallery) {
        // Indexes the displayed list, so a click on a filtered result plays that item and not the
        // one at the same index in the full list.
        ContentItemDetailed item = mTrackListDisplay.get(position);
        onTrackSelected(item, false, PlayModeUtil.getDefaultPlayMode());
    }

    @Override
    protected void onPlayModeContextMenuRequested(int position) {
        ContentItemDetailed item = mTrackListDisplay.get(position);
        MainActivity activity = (MainActivity) getActivity();
        activity.showPlayModeContext(item, position);
    }

    @Override
    protected void onViewModeChanged() {
        // Resets the header, then rebinds; binding asks getAdapterForViewMode for an adapter of
        // the new mode.
        resetScroll();
        bindAdapter();
    }

    /**
     * A null item means play everything, with start id 0. The full track list is always sent, even
     * when the display is filtered, and the toast names the item or, for play-all, the list title.
     */
    void onTrackSelected(ContentItemDetailed item, Boolean shuffle, PlayMode playbackmode) {
        if (mTrackList == null) //the header buttons show before the tracks have arrived
            return;
        App.getInstance().getPlayer().getCurrentPlayer().playFiles(mTrackList.getListOfFiles(),
                this.mItemID,
                (item == null ? 0 : item.getId()), shuffle, playbackmode);

        String message = PlayModeUtil.getPlayModeToastMessage(getActivity(), item != null ? item.getName() : getItemTitle(), playbackmode);

        App.getInstance().ShowToast(message);
    }


    @Override
    protected void onPlayModeOptionSelected(final PlayModeSelection selection) {
        // Metadata covers every file in the full list as a comma-joined id string, e.g. ids 5, 9
        // and 12 give "5,9,12" with a count of 3.
        if (selection.getMode() == PlayMode.Metadata) {
            String fileList = "";
            int itemsCount = 0;
            for (ContentItemDetailed item : mTrackList.getListOfFiles()) {
                if (!fileList.isEmpty()) fileList += ",";

                fileList += String.valueOf(item.getId());
                itemsCount += 1;
            }
            Intent intent = new Intent(getActivity(), MetadataActivity.class);
            MetadataActivity.setBundleArgs(intent, mItemID, selection.getItemID(),
                    itemsCount, fileList);
            startActivityForResult(intent, GlobalId.REQUEST_METADATA);
        } else if (selection.getMode() == PlayMode.AddToPlaylist) {
            final ContentItemDetailed item = mTrackListDisplay.get(selection.getItemIndex());
            Intent intent = new Intent(getActivity(), PlayListActivity.class);
            PlayListActivity.setBundleArgs(intent, PlaylistOperationMode.Add, selection.getItemID(),
                    item.getName());
            // Started from the activity, so the playlist result returns to the activity and not to
            // this fragment.
            getActivity().startActivityForResult(intent, GlobalId.REQUEST_PLAYLIST);

        } else if (selection.getMode() == PlayMode.DeleteFromHDD) {
            final ContentItemDetailed item = mTrackListDisplay.get(selection.getItemIndex());
            AriaServerClient client = new AriaServerClient();
            // The delete runs asynchronously; the toast shows the play-mode message on success or
            // "Delete failed" otherwise.
            client.deleteFilesFromHDD(this.mItemID, item.getId(), new AriaServerClient.BooleanResponseListener() {
                @Override
                public void OnResponse(boolean success) {
                    String message = success ? PlayModeUtil.getPlayModeToastMessage(App.getContext(), item.getName(),
                            selection.getMode()) : "Delete failed";
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Any other mode plays starting from the chosen item with that mode.
            ContentItemDetailed item = mTrackListDisplay.get(selection.getItemIndex());
            onTrackSelected(item, false, selection.getMode());
        }
    }

    @Override
    protected MultiListAdapter getAdapterForViewMode(ListViewMode mode) {
        TrackAdapterBase adapter = null;
        if (mCurrentViewMode == null) {
            adapter = null;
        } else
            switch (mCurrentViewMode) {
                case ImageList:
                    TrackAdapterMultiLine multiLineAdapter = new TrackAdapterMultiLine(getActivity(), mTrackListDisplay,
                            getContextClickListener());
                    mAdapter = multiLineAdapter;
                    adapter = multiLineAdapter;
                    break;
                case List:
                    TrackAdapterSingle singleLineAdapter = new TrackAdapterSingle(getActivity(), mTrackListDisplay,
                            getContextClickListener());
                    mAdapter = singleLineAdapter;
                    adapter = singleLineAdapter;
                    break;
                default:
                    TrackAdapterGrid gridAdapter = new TrackAdapterGrid(getActivity(), mTrackListDisplay);
                    mAdapter = gridAdapter;
                    adapter = gridAdapter;
                    break;
            }
        return adapter;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // translate the header
        mFlexibleAnimateHeight = mFlexibleHeight - getToolbarHeight();

        if (scrollY <= mFlexibleAnimateHeight) {

            int minOverlayTransitionY = -mTrackHeaderView.getHeight();
            // The header moves up at half the scroll speed, clamped between minus its own height
            // and zero; scrollY 101 gives -50 because of integer division.
            float transY = ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0);
            mTrackHeaderView.setTranslationY(transY);

            //translate the full background
            mListBackGroundView.setTranslationY(Math.max(0, -scrollY + mFlexibleHeight));

            // Fade fraction scaled to 0..255; with a 300 px header and a 56 px toolbar the range
            // is 244, so scrollY 122 gives alpha 127.
            int alpha = (int) Math.max(0, Math.min(255, (float) scrollY / mFlexibleAnimateHeight) * 255);
            mToolbarAlpha = alpha;
            mToolbarBackground.setAlpha(alpha);
            setTitleAlpha(alpha);

            int margin = 30;
            // The button's y follows the header's bottom edge less the button height and a 30 px
            // margin, clamped between just under the toolbar and its resting place. With a 300 px
            // header and a 56 px button it rests at 214 at scrollY 0.
            int minTransY = mToolbar.getHeight() - mFabShuffle.getHeight();
            int maxTransY = mFlexibleHeight - mFabShuffle.getHeight() - margin;
            float fabTranslationY = ScrollUtils.getFloat(-scrollY + mFlexibleHeight - mFabShuffle.getHeight() - margin, minTransY, maxTransY);
            // Shuffle is right-aligned inside the header with the standard margin; play sits to
            // its left with half a margin between them.
            float fabTranslationX = mTrackHeaderView.getWidth() - mFabMargin - mFabShuffle.getWidth();
            mFabShuffle.setTranslationX(fabTranslationX);
            mFabShuffle.setTranslationY(fabTranslationY);

            mFabPlay.setTranslationX(fabTranslationX - (mFabMargin / 2) - mFabShuffle.getWidth());
            mFabPlay.setTranslationY(fabTranslationY);

            // Once the buttons would rise above 200 px they shrink away, and they come back when
            // scrolled down again.
            if (fabTranslationY < 200) {
                hideFab();
            } else {
                showFab();
            }
        } else {
            // make sure the toolbar is always fully opaque if scrolled down.
            if (mToolbarAlpha != 255) {
                mToolbarBackground.setAlpha(255);
                setTitleAlpha(255);
                mToolbarAlpha = 255;
            }
            // fix the background if we scrolled down.
            mListBackGroundView.setTranslationY(0);
            hideFab();
        }
    }

    /**
     * Makes the toolbar and title transparent and puts the header back; the background and buttons
     * move on the next scroll event.
     */
    void resetScroll() {
        mToolbarBackground.setAlpha(0);
        mTrackHeaderView.setTranslationY(0);
        setTitleAlpha(0);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    private void showFab() {
        // The flag stops every scroll event from restarting the animation, and cancel stops a
        // running hide before scaling up.
        if (!mFabIsVisible) {
            mFabShuffle.animate().cancel();
            mFabShuffle.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
            mFabPlay.animate().cancel();
            mFabPlay.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
            mFabIsVisible = true;
        }
    }

    private void hideFab() {
        if (mFabIsVisible) {
            mFabShuffle.animate().cancel();
            mFabShuffle.animate().scaleX(0.0f).scaleY(0.0f).setDuration(100).start();
            mFabPlay.animate().cancel();
            mFabPlay.animate().scaleX(0.0f).scaleY(0.0f).setDuration(100).start();
            mFabIsVisible = false;
        }
    }

    /**
     * Alpha is on the 0..255 scale; the span is set again and the title reassigned so the toolbar
     * redraws it.
     */
    private void setTitleAlpha(float alpha) {
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mCustomTitleSpan.setSpan(mAlphaForegroundColorSpan, 0, mCustomTitleSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolbar.setTitle(mCustomTitleSpan);
    }

    void loadItems() {
        // The job is stored before it starts, so its ID is known when the response comes back.
        trackJob = ListProvider.getTrackList(getActivity(), this.mItemID,
                TrackListGetMode.FromParent);
        trackJob.runInBackground();
    }

    @Override
    protected void onAdapterSet(MultiListAdapter adapter) {
        // Called on each adapter binding, so the scroll callbacks stay attached after view-mode
        // changes.
        ObservableGridView gv = (ObservableGridView) mListView;
        gv.setScrollViewCallbacks(this);
    }

    /**
     * ### This is raised from the event bus
     */
    public void onEventMainThread(TrackListResponse response) {

        // The response must match both the current job and this parent item; failures are dropped
        // and leave the content unloaded.
        if (trackJob == null)
            return;
        if (trackJob.getJobID() != response.getJobID())
            return;

        if (response.getParentID() == this.mItemID) {
            if (response.isSuccess()) {
                mTrackList = response.getTrackList();
                mTrackListDisplay = mTrackList.getListOfFiles();
                mContentLoaded = true;
                setHeaderContent();
                // If the enter animation has already finished the content shows now; otherwise
                // onFragmentAnimationEnded shows it.
                if (getAnimationCompleted()) {
                    showContent();
                }
            }
        }
    }

    void setHeaderContent() {
        if (mTrackList != null) {
            // Audio-only albums get artist, album, date and a quality line such as "320Kbps MP3";
            // everything else just shows the item title.
            if (mTrackList.getContentCount().isAudioOnly()) {
                if (mTrackList.getIsAlbum()) {
                    mContentHeaderCenter.setText(mTrackList.getAlbum());
                    mContentHeaderTop.setText(mTrackList.getArtist());
                    if (!mTrackList.getAlbumDate().isEmpty())
                        mContentHeaderBottom.setText(mTrackList.getAlbumDate());
                    if (!mTrackList.getBitRate().isEmpty())
                        mContentBottomTextBottom.setText(mTrackList.getBitRate() + "Kbps " + mTrackList.getFormat().toUpperCase());
                } else {
                    mContentHeaderCenter.setText(getItemTitle());
                }
            } else {
                mContentHeaderCenter.setText(getItemTitle());
            }
            // Counts every file, not the filtered ones, e.g. "12 <play_tracks text> / <duration>".
            String tracksList = mTrackList.getListOfFiles().size() + " " +
                    getResources().getString(R.string.play_tracks) + " / " +
                    mTrackList.getDuration();
            mContentBottomTextTop.setText(tracksList);
        }
    }

    /**
     * Applies the list's preferred view mode before binding, so the first adapter already has the
     * right layout.
     */
    void showContent() {
        mContentShown = true;
        setLocalViewMode(mTrackList.getPreferredViewmode());
        bindAdapter();
    }

    void setLocalViewMode(ListViewMode viewMode) {
        setViewMode(viewMode);
        setMenuViewModeIcon();
    }

    void getHeaderImage() {
        // Requests a square thumbnail the size of a grid column, passing the header background
        // colour to the thumbnail URL.
        int size = getResources().getDimensionPixelSize(R.dimen.grid_column_size);

        String url = PathManager.getInstance(getActivity())
                .getBrowseThumbUrl(this.mItemID, size, Convert.ColorResourceToString(R.color.color_trackheader_bg));
        Picasso.with(getActivity())
                .load(url)
                .placeholder(R.drawable.placeholder_gallery_audio)
                .resize(size, size)
                .centerInside()
                .into(mBgImageTarget);

    }

    @Override
    protected void onFragmentAnimationEnded() {
        // Either piece of work may finish before the animation; whichever did is shown here, and
        // the shown flags stop a repeat.
        if (mContentLoaded) {
            if (!mContentShown) {
                showContent();
            }
        }
        if (mImageProcessingCompleted) {
            if (!mCoverAnimationsShown) {
                showCoverArtAnimations();
            }
        }

    }

    void showCoverArtAnimations() {
        mCoverAnimationsShown = true;
        // The small cover fades in quickly (100 ms) and the blurred background slowly (1000 ms).
        ViewPropertyAnimator smallImageAnimation = mContentSmallImage.animate().setDuration(100)
                .alpha(1).setInterpolator(new AccelerateInterpolator());

        ViewPropertyAnimator bgImageAnimation = mContentBgImage.animate().alpha(1)
                .setDuration(1000).setInterpolator(new DecelerateInterpolator());
        smallImageAnimation.start();
        bgImageAnimation.start();

    }

    /**
     * #### Shows the loaded header image and starts blurring it for the background.
     */
    public class downloadTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The sharp bitmap goes straight to the small cover; the blur is done off the main
            // thread.
            mContentSmallImage.setImageBitmap(bitmap);
            AsyncBlurTask task = new AsyncBlurTask();
            task.execute(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    private class AsyncBlurTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap input = params[0];

            // Blurring a quarter-size copy (400×400 becomes 100×100) touches only one sixteenth of
            // the pixels.
            Bitmap inputCopy = Bitmap.createScaledBitmap(params[0], input.getWidth() / 4,
                    input.getHeight() / 4, false);
            // Radius 7; the dark-theme flag is passed to the blur.
            return BlurUtil.blurBitmap(inputCopy, 7, PreferenceUtil.getTheme().equals(AppTheme.Dark), false);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            mContentBgImage.setImageBitmap(bitmap);
            mContentBgImage.invalidate();
            // Marks the image ready, then animates now or leaves it to onFragmentAnimationEnded.
            mImageProcessingCompleted = true;
            if (getAnimationCompleted()) {
                showCoverArtAnimations();
            }
        }
    }
}
