/*
 * Lets the user walk a playlist tree from the server, then load, save or add to a playlist
 * according to the mode passed in. The tree is requested through PlaylistProvider, and the reply
 * comes back as a PlaylistTreeResponse event on the main thread. Each group the user opens adds a
 * child list fragment to the child back stack, tagged with that group's path. The user either
 * picks a leaf or types a name and presses save. That records the target playlist and sends the
 * matching request, and the success event ends the host activity with a result intent.
 */
package com.quavavex.jremote.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quavavex.jremote.Activities.PlayListListener;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.Playlist;
import core.classes.PlaylistNodeType;
import core.classes.PlaylistOperationMode;
import core.classes.Util;
import core.download.reponse.AddPlaylistResponse;
import core.download.reponse.AddToPlaylistResponse;
import core.download.reponse.PlaylistTreeResponse;
import core.download.reponse.SavePlaylistResponse;
import core.providers.PlaylistProvider;

import java.util.List;

public class PlaylistRootFragment extends BaseFragment implements PlayListListener {

	public static String TAG = "PlaylistMaster";
    /**
     * Decoded from the arguments in onCreate. It decides what a leaf selection does and whether
     * the name header is shown.
     */
    private PlaylistOperationMode mMode;
    private int mItemID;
    private String mItemName;
    private int mCurrentPlaylistId;
    private String mCurrentPlaylistName;
    private String mCurrentPlaylistPath;
	/**
	 * Path of the group now on screen, or null at the root. It prefixes newly typed names and
	 * forms the suffix of each child back stack tag.
	 */
	private String mRetainLevelPath;

    private View mPlaylistHeader;
    private EditText mEditTextNewPath;
    private Button mSaveButton;

    /**
     * Cached tree. With the retained instance it survives view recreation, so onViewCreated does
     * not fetch it again.
     */
    List<Playlist> mPlaylistRoot;


	/**
	 * The mode is stored as its int value and decoded again with fromValue in onCreate; the keys
	 * must match those read there.
	 */
	public static PlaylistRootFragment newInstance(int itemID, PlaylistOperationMode mode, String itemName){
		PlaylistRootFragment fragment = new PlaylistRootFragment();
		Bundle args = new Bundle();
        args.putInt("ARGS_ID", itemID);
        args.putInt("ARGS_MODE", mode.getValue());
        args.putString("ARGS_TITLE", itemName);
        fragment.setArguments(args);
		return fragment;
	}

    @Override
    public PlaylistOperationMode getMode() {
        return mMode;
    }

    @Override
    public int getItemID() {
        return mItemID;
    }

    @Override
    public String getItemName() {
        return mItemName;
    }

	@Override
	protected String getFragmentTitle() {
		return "";
	}

	@Override
    protected boolean enableEventBus(){
        return true;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the cached tree, mode and level path across configuration
		// changes.
		setRetainInstance(true);
        setDisableAnimationListener(true);

		mItemID = getArguments().getInt("ARGS_ID");
        mItemName = getArguments().getString("ARGS_TITLE");
        mMode = PlaylistOperationMode.fromValue(getArguments().getInt("ARGS_MODE"));

        // getRootTitle switches on mMode, so this must follow the decoding just above.
        setFragmentTitle(getRootTitle());
		getChildFragmentManager().addOnBackStackChangedListener(getListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_playlist_master, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        mPlaylistHeader = view.findViewById(R.id.playlist_header);

        // In Load mode the edit field and save button are never looked up and stay null, since
        // only the header holding them uses them.
        if(mMode == PlaylistOperationMode.Load) {
            mPlaylistHeader.setVisibility(View.GONE);
        }
        else {
            mEditTextNewPath = (EditText) view.findViewById(R.id.editText_name);
            mSaveButton = (Button) view.findViewById(R.id.button_save);

            mSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = mEditTextNewPath.getText().toString();
                    String path = name;
                    // Builds a backslash path under the current group. For example, typing "Best"
                    // inside "Music\Rock" gives "Music\Rock\Best", while at the root the path is
                    // just "Best".
                    if(!Util.nullOrEmpty(mRetainLevelPath)){
                        path = mRetainLevelPath + "\\" + name;
                    }
                    Playlist item = new Playlist();
                    item.setPath(path);
                    item.setName(name);
                    // isNewPath true marks a name the server does not have yet. In Add mode it
                    // routes to addPlaylist instead of addItemToPlaylist.
                    onItemSelected(item, true);
                }
            });
        }

        // Only fetched when nothing is cached, so a recreated view does not send a second tree
        // request.
        if(mPlaylistRoot == null){
            loadRootPlaylistTree();
        }
	}

	@Override
	public void onItemSelected(Playlist item, boolean isNewPath) {
		
		// Groups drill down. The level path is set before showNextLevel because the new child's
		// tag is built from it.
		if(item.getType() == PlaylistNodeType.Group){
			mRetainLevelPath = item.getPath();
			showNextLevel(item.getChildList(), false, item.getName());
		}
		else {
            // These three fields feed the request sent below and the result intent built in
            // exitActivity.
            mCurrentPlaylistName = item.getName();
            mCurrentPlaylistPath = item.getPath();
            mCurrentPlaylistId = item.getId();

            switch(mMode){
                case Load:
                    loadList();
                    break;

                case Save:
                    saveNowPlayingAsPlaylist();
                    break;

                case Add:
                    // For a new name, the playlist is created first and its AddPlaylistResponse
                    // then adds the item. An existing playlist gets the item straight away using
                    // its id.
                    if(isNewPath)
                        addPlaylist();
                    else
                        addItemToPlaylist();
                    break;
            }
		}
	}

    /**
     * Stays empty if the mode matches none of the cases.
     */
    String getRootTitle(){
        String title = "";
        switch(mMode){
            case Load:
                title = getResources().getString(R.string.pop_playlist_load);
                break;

            case Save:
                title = getResources().getString(R.string.pop_playlist_save);
                break;

            case Add:
                title = getResources().getString(R.string.pop_playlist_add);
                break;
        }
        return title;
    }

	void loadRootPlaylistTree() {
        PlaylistProvider.getPlaylistTree(App.getContext());
	}

    /**
     * Delivered by the event bus enabled through enableEventBus. A failed response leaves the
     * screen without any list.
     */
    public void onEventMainThread(PlaylistTreeResponse response){
        if(response.isSuccess()) {
            mPlaylistRoot = response.getPlaylistTree();
            showNextLevel(response.getPlaylistTree(), true, getRootTitle());
        }
    }

	void showNextLevel(List<Playlist> itemList, boolean isRootView, String title){
		// A null level path concatenates to "PLAYLIST_null", which the back stack listener turns
		// back into null.
		String tag = "PLAYLIST_" + mRetainLevelPath;

		FragmentManager fragmentManager = getChildFragmentManager();
	    FragmentTransaction ft = fragmentManager.beginTransaction();
	    
	    // Only deeper levels are animated; the first root list appears without animation.
	    if(!isRootView)
	    	Util.setFragmentAnimation(ft, false);
	    
	    // The previous level is hidden, not removed, so popping the back stack shows it again.
	    Fragment active = getActiveChildFragment();
	    if(active != null)
	    	ft.hide(active);

		PlayListFragment fragment = PlayListFragment.newInstance(isRootView, title);
		fragment.setListViewSource(itemList);
		fragment.setListener(this);

        // In Add mode the root title also carries the item being added.
        if(isRootView && mMode == PlaylistOperationMode.Add)
            fragment.setFragmentTitle(title, mItemName);
        else
            fragment.setFragmentTitle(title);
	    
	    ft.add(R.id.container, fragment, tag);
	    // The back stack entry name equals the tag, and the listener reads the level path back
	    // from it.
	    ft.addToBackStack(tag);
	    ft.commit();
	}

    void loadList() {
        PlaylistProvider.loadPlaylist(App.getContext(), mCurrentPlaylistId);
	    // Exits right after sending the request without waiting for any reply.
	    exitActivity();
    }

    void addPlaylist() {
        PlaylistProvider.addPlaylist(App.getContext(), mCurrentPlaylistPath);
    }

    public void onEventMainThread(AddPlaylistResponse response){
        // Ids below 1 count as failure. The toast shows and the user stays on this screen.
        if(response.getPlaylistID() < 1) {
            android.widget.Toast.makeText(getActivity(), "New playlist failed", android.widget.Toast.LENGTH_LONG).show();
        }
        else{
            // Storing the new id first makes addItemToPlaylist target the playlist just created.
            mCurrentPlaylistId = response.getPlaylistID();
            addItemToPlaylist();
        }
    }

    void addItemToPlaylist() {
        PlaylistProvider.addFileToPlaylist(App.getContext(), mCurrentPlaylistId, mItemID);
    }

    /**
     * Ends the Add flow for both new and existing playlists.
     */
    public void onEventMainThread(AddToPlaylistResponse response){
        if(!response.isSuccess()) {
            android.widget.Toast.makeText(getActivity(), "Add failed", android.widget.Toast.LENGTH_LONG).show();
        }
        else{
            exitActivity();
        }
    }

    void saveNowPlayingAsPlaylist(){
        PlaylistProvider.saveNowPlayingAsPlaylist(App.getContext(), mCurrentPlaylistPath);
    }

    public void onEventMainThread(SavePlaylistResponse savePlaylistResponse){
        // As with adding, an id below 1 means the save failed.
        if(savePlaylistResponse.getPlaylistID() < 1) {
            android.widget.Toast.makeText(getActivity(), "Save failed", android.widget.Toast.LENGTH_LONG).show();
        }
        else {
            exitActivity();
        }
    }

    // Back restores the level path of the group now on top
    @Override
    protected FragmentManager.OnBackStackChangedListener getListener() {
        // The inherited listener still runs first, so its title handling is kept.
        final FragmentManager.OnBackStackChangedListener titleListener = super.getListener();
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                titleListener.onBackStackChanged();
                FragmentManager fm = getChildFragmentManager();
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    // Strips the tag prefix. "PLAYLIST_Music\Rock" gives "Music\Rock", and
                    // "PLAYLIST_null" gives null. With an empty back stack the path is left
                    // unchanged.
                    String path = fm.getBackStackEntryAt(count - 1).getName().substring("PLAYLIST_".length());
                    mRetainLevelPath = path.equals("null") ? null : path;
                }
            }
        };
    }

    /**
     * Returns RESULT_OK with the mode, the chosen playlist's name and path, and the item name to
     * the activity that started this screen, then closes it.
     */
    void exitActivity() {
        Intent data = new Intent();
        data.putExtra("ARGS_MODE", mMode.getValue());
        data.putExtra("ARGS_TITLE", mCurrentPlaylistName);
        data.putExtra("ARGS_PATH", mCurrentPlaylistPath);
        data.putExtra("ARGS_FILENAME", mItemName);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
