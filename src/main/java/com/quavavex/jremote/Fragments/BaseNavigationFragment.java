/*
 * Shared base for library fragments that show one item's children in a GridView, read from the
 * "item_id" and "item_title" arguments. Subclasses supply an adapter for each view mode and handle
 * taps, long presses and play mode choices. This class turns grid positions into data indexes,
 * binds the adapter with a column count fitted to the width, and cycles the view mode from the
 * menu. It also tracks whether the fragment is shown and can slide the toolbar or set its
 * background alpha; it takes the toolbar from the IActivity host in onAttach.
 */
package com.quavavex.jremote.Fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.quavavex.jremote.Activities.IActivity;
import com.quavavex.jremote.Adapters.MultiListAdapter;
import com.quavavex.jremote.R;

import core.classes.ListViewMode;
import core.classes.PlayModeSelection;
import core.classes.PlayModeUtil;

/**
 * Base of the library screens: a grid of one library item's children (list or gallery)
 * under the activity's toolbar
 */
public abstract class BaseNavigationFragment extends BaseFragment implements NavigationFragmentActions {

    protected int mItemID;
    protected GridView mListView;
    protected Toolbar mToolbar;
    protected Drawable mToolbarBackground;
    /**
     * Alpha last applied to the toolbar background, from 0 to 255; resetToolbarAlpha makes it
     * fully opaque.
     */
    protected int mToolbarAlpha;
    /**
     * True while the fragment is resumed and not hidden; onResume and onHiddenChanged keep it
     * current.
     */
    protected boolean mIsVisible;
    protected ListViewMode mCurrentViewMode;
    protected Menu mMenu;

    protected abstract MultiListAdapter getAdapterForViewMode(ListViewMode mode);

    protected abstract void onItemSelected(int position, Boolean isGallery);

    protected abstract void onPlayModeContextMenuRequested(int position);

    protected abstract void onPlayModeOptionSelected(PlayModeSelection selection);

    /**
     * Called after every bind so that subclasses can act on the new adapter; it does nothing by
     * default.
     */
    protected void onAdapterSet(MultiListAdapter adapter) {
    }

    protected void onViewModeChanged() {
        bindAdapter();
    }

    @Override
    protected String getFragmentTitle() {
        return getItemTitle();
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    public String getItemTitle() {
        return getArguments().getString("item_title");
    }

    @Override
    public void onDialogPlayModeOptionSelected(PlayModeSelection selection) {
        onPlayModeOptionSelected(selection);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement IActivity or this cast throws. A null toolbar is allowed:
        // toggleToolbar then does nothing, and getToolbarHeight falls back to the theme.
        mToolbar = ((IActivity) activity).getToolbar();
        mToolbarBackground = mToolbar != null ? mToolbar.getBackground() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt gives 0 when "item_id" is absent.
        mItemID = getArguments().getInt("item_id");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses isHidden because a fragment can be resumed while a transaction keeps it hidden.
        mIsVisible = !isHidden();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsVisible = !hidden;
    }

    /**
     * Turns a grid position into an index of the data list (header rows come first)
     */
    int toDataIndex(int position) {
        // A header takes a whole row, so each header uses numColumns positions. With one header
        // and 3 columns, position 5 maps to 5 - 3 = 2; positions inside header rows come out
        // negative.
        int headers = mListView instanceof ObservableGridView ? ((ObservableGridView) mListView).getHeaderViewCount() : 0;
        return position - headers * Math.max(1, mListView.getNumColumns());
    }

    protected void setListView(GridView grid) {
        mListView = grid;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a header row reaches onItemSelected with a negative index.
                onItemSelected(toDataIndex(position), mCurrentViewMode == ListViewMode.Gallery);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int index = toDataIndex(position);
                // A long press on a header row returns false, which leaves the event unconsumed.
                if (index < 0)
                    return false;
                onPlayModeContextMenuRequested(index);
                return true;
            }
        });
    }

    /**
     * @return Listener for a row's "more" button, whose tag holds the row position
     */
    protected View.OnClickListener getContextClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must hold an Integer row position, or this cast fails.
                onPlayModeContextMenuRequested((Integer) v.getTag());
            }
        };
    }

    protected int getToolbarHeight() {
        // Uses the measured height once the toolbar is laid out. Before that it takes the theme's
        // actionBarSize in pixels, or 0 if that attribute doesn't resolve.
        if (mToolbar != null && mToolbar.getHeight() > 0)
            return mToolbar.getHeight();
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        return 0;
    }

    protected void resetToolbarAlpha() {
        mToolbarAlpha = 255;
        if (mToolbarBackground != null)
            mToolbarBackground.setAlpha(255);
    }

    protected void toggleToolbar(boolean show) {
        if (mToolbar == null)
            return;
        // Hiding moves the toolbar up by its bottom edge so that it leaves the screen entirely; no
        // animation starts when it is already at the target.
        float target = show ? 0 : -mToolbar.getBottom();
        if (mToolbar.getTranslationY() != target)
            mToolbar.animate().translationY(target).setInterpolator(new AccelerateInterpolator()).start();
    }

    protected void setViewMode(ListViewMode mode) {
        // Only stores the mode; callers update the icon and rebind afterwards.
        mCurrentViewMode = mode;
    }

    protected void setMenuViewModeIcon() {
        if (mMenu == null)
            return;
        MenuItem item = mMenu.findItem(R.id.menu_viewmode);
        if (item != null)
            item.setIcon(mCurrentViewMode == ListViewMode.Gallery ? R.drawable.listmode_image : R.drawable.listmode_text);
    }

    /**
     * Binds the adapter of the current view mode to the grid
     */
    protected void bindAdapter() {
        MultiListAdapter adapter = getAdapterForViewMode(mCurrentViewMode);
        // Nothing is bound until both the adapter for the current mode and the grid exist.
        if (adapter == null || mListView == null)
            return;
        int columns = 1;
        if (mCurrentViewMode == ListViewMode.Gallery) {
            // The grid width is 0 before layout, so the screen width is used instead. A width of
            // 1080 with a column size of 300 gives 3 columns and an item height of 360; a very
            // narrow width still gets 1 column.
            int width = mListView.getWidth() > 0 ? mListView.getWidth() : getResources().getDisplayMetrics().widthPixels;
            columns = Math.max(1, width / getResources().getDimensionPixelSize(R.dimen.grid_column_size));
            adapter.setItemHeight(width / columns);
        }
        mListView.setNumColumns(columns);
        adapter.setNumColumns(columns);
        // The cast requires each MultiListAdapter returned to also be a ListAdapter.
        mListView.setAdapter((ListAdapter) adapter);
        onAdapterSet(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        // Skips inflating when the menu already has a view mode item, so the item is not added
        // twice.
        if (menu.findItem(R.id.menu_viewmode) == null)
            inflater.inflate(R.menu.viewmode, menu);
        setMenuViewModeIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_viewmode) {
            // Browse lists switch between list and gallery, track lists also have the image list
            ListViewMode next = ListViewMode.Gallery;
            // A track list cycles List, ImageList, Gallery and back to List; a browse view
            // alternates between List and Gallery.
            if (mCurrentViewMode == ListViewMode.Gallery)
                next = ListViewMode.List;
            else if (!isBrowseView() && mCurrentViewMode == ListViewMode.List)
                next = ListViewMode.ImageList;
            setViewMode(next);
            setMenuViewModeIcon();
            onViewModeChanged();
            return true;
        }
        switch (item.getItemId()) {
            case R.id.playmode_single_play:
            case R.id.menu_playmode_single_playnext:
            case R.id.menu_playmode_single_add:
            case R.id.menu_playmode_all_play:
            case R.id.menu_playmode_all_playnext:
            case R.id.menu_playmode_all_add:
                // Each of the six play mode items is passed to PlayModeUtil, and the mode it
                // returns sets the play mode icon in mMenu.
                PlayModeUtil.setMenuIconFromPlayMode(PlayModeUtil.setPlayModePreferenceFromMenuId(item), mMenu);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
