/*
 * Callbacks a playlist picker uses to report a choice and read the id, name and mode it works on.
 */
package com.quavavex.jremote.Activities;

import core.classes.Playlist;
import core.classes.PlaylistOperationMode;

public interface PlayListListener {
    void onItemSelected(Playlist item, boolean editMode);
    int getItemID();
    String getItemName();
    PlaylistOperationMode getMode();
}
