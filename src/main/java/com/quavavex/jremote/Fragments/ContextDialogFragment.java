/*
 * Shows a dialog listing play actions for one item and reports the chosen action to a listener.
 * The factory stores the title, item id, list index and album flag in the arguments;
 * onCreateDialog reads them back, builds the option list and binds it through a PlayModeAdapter. A
 * click at position p picks option p-1, wraps it in a PlayModeSelection and passes it to the
 * listener. Album mode offers 6 options and single mode offers 7.
 */
package com.quavavex.jremote.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavavex.jremote.Adapters.PlayModeAdapter;
import com.quavavex.jremote.R;

import core.classes.DialogPlayModeListener;
import core.classes.DialogPlayModeOption;
import core.classes.PlayMode;
import core.classes.PlayModeSelection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders a list of actions inside a dialog
 */
public class ContextDialogFragment extends DialogFragment {

    /**
     * Tag under which callers can show or find this dialog.
     */
    public static String TAG = "ContextDialogFragment";
    private ListView mListView;
    private Boolean mIsAlbumMode;
    private int mItemID;
    private int mItemListIndex;
    private String mItemName;
    List<DialogPlayModeOption> mItemList;
    /**
     * Held weakly so the dialog does not keep its listener alive; if setDialogListener was never
     * called, clicks do nothing.
     */
    WeakReference<DialogPlayModeListener> mListener;

    /**
     * Factory method to retrieve an instance of this fragment
     *
     * @return Instance of this class
     */
    public static ContextDialogFragment getInstance(String dialogTitle,
                                                    int itemID, int listIndex, boolean isAlbumMode) {
        ContextDialogFragment fragment = new ContextDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", dialogTitle);
        args.putInt("id", itemID);
        args.putInt("index", listIndex);
        args.putBoolean("albumMode", isAlbumMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogListener(DialogPlayModeListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_dialog_list, null);
        mListView = (ListView) v.findViewById(R.id.listView);

        mIsAlbumMode = getArguments().getBoolean("albumMode");
        mItemID = getArguments().getInt("id");
        mItemListIndex = getArguments().getInt("index");
        mItemName = getArguments().getString("title");

        mItemList = getMenuItems(mIsAlbumMode);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header row, options start at 1
                if (mListener != null && mItemList != null && position > 0 && position <= mItemList.size()){
                    DialogPlayModeOption item = mItemList.get(position-1);
                    // The selection carries the list index given to the factory, so the receiver
                    // can find the item in its own list.
                    PlayModeSelection sel = new PlayModeSelection(mItemID,mItemListIndex,mItemName,item.getMode());
                    mListener.get().onDialogPlayModeOptionSelected(sel);
                }
            }
        });
        // The adapter gets the same list object, so its rows line up with mItemList as the click
        // handler expects.
        PlayModeAdapter adapter = new PlayModeAdapter(getActivity(),mItemID,mItemName,mIsAlbumMode,mItemList);
        mListView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Dialog dialog = builder.setView(v).create();
        // Requested before the dialog is shown, so no title bar appears above the custom list
        // view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Order here is the order shown. Album mode uses the "All" play modes and adds shuffle; single
     * mode adds metadata and add-to-playlist; both end with delete.
     */
    List<DialogPlayModeOption> getMenuItems(Boolean isAlbum) {
        List<DialogPlayModeOption> list = new ArrayList<>();
        Activity activity = getActivity();
        list.add(new DialogPlayModeOption(activity.getString(R.string.pop_playmode_play_now), R.drawable.icon_play, isAlbum ? PlayMode.PlayAllNow : PlayMode.PlaySingleNow));
        list.add(new DialogPlayModeOption(activity.getString(R.string.pop_playmode_play_next), R.drawable.icon_skipnext, isAlbum ? PlayMode.PlayAllNext : PlayMode.PlaySingleNext));
        list.add(new DialogPlayModeOption(activity.getString(R.string.playmode_addto_nowplaying), R.drawable.icon_add, isAlbum ? PlayMode.AddAllToPlayList : PlayMode.AddSingleToPlaylist));
        if (isAlbum)
            list.add(new DialogPlayModeOption(activity.getString(R.string.pop_playmode_shuffle_and_play), R.drawable.playmode_shuffle, PlayMode.ShufflePlayAll));
        list.add(new DialogPlayModeOption(activity.getString(R.string.pop_playlist_playdoctor), R.drawable.zone_list, isAlbum ? PlayMode.PlaydoctorAll: PlayMode.PlaydoctorSingle));
        if (!isAlbum) {
            list.add(new DialogPlayModeOption(activity.getString(R.string.pop_playmode_extra_metadata), R.drawable.icon_info, PlayMode.Metadata));
            list.add(new DialogPlayModeOption(activity.getString(R.string.pop_playmode_add_to_playlist), R.drawable.icon_play, PlayMode.AddToPlaylist));
        }
        list.add(new DialogPlayModeOption(activity.getString(R.string.pop_playmode_extra_delete), R.drawable.icon_delete, isAlbum ? PlayMode.DeleteAllFromHDD : PlayMode.DeleteFromHDD));
        return list;
    }
}
