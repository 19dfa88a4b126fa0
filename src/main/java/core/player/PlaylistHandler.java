/*
 * Holds the ordered playlist together with a parallel list of item ids, the current index and the
 * current file id. The two lists must match in length and order. Adding, inserting and removing
 * touch both, while shuffle and moveItem reorder only the item list and then rebuild the ids with
 * resetPlaylistNumbers. That method also renumbers each item's list index and decides whether the
 * playlist is one album. A current index of -1 means nothing is selected.
 */
package core.player;

import core.classes.ContentItemDetailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistHandler {

    private List<ContentItemDetailed> mPlaylist = new ArrayList<>();
    private List<Integer> mPlaylistIDs = new ArrayList<>();

    double mCurrentFileID = -1;

    int mCurrentIndex = -1;
    boolean mIsPlaylistAlbum;

    public PlaylistHandler() {

    }

    public double getCurrentFileID() {
        return mCurrentFileID;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public boolean isPlaylistAlbum() {
        return mIsPlaylistAlbum;
    }

    public List<ContentItemDetailed> getPlaylist() {
        return mPlaylist;
    }

    public ContentItemDetailed getCurrentItem() {
        // With no current index a new empty item is returned rather than null.
        return mCurrentIndex > -1 ? mPlaylist.get(mCurrentIndex) : new ContentItemDetailed();
    }

    /**
     * The int is boxed, so indexOf matches by value; the result is -1 if the id is absent.
     */
    public int getPositionFromFileID(int fileID) {
        return mPlaylistIDs.indexOf(fileID);
    }

    public boolean isCurrentTrackLast() {
        return mCurrentIndex == mPlaylist.size() - 1;
    }

    public int getNextIndex() {
        // With 5 items, index 3 gives 4 and index 4 gives -1; index -1 gives 0 when the list has
        // items.
        return mPlaylistIDs.size() > mCurrentIndex + 1 ? mCurrentIndex + 1 : -1;
    }

    public int getPreviousIndex() {
        // Index 0 stays at 0 instead of going below; -1 comes back only for an empty list.
        return mCurrentIndex > 0 ? mCurrentIndex - 1 : mPlaylistIDs.size() > 0 ? 0 : -1;
    }

    public void setCurrentIndex(int index, int fileID) {
        mCurrentIndex = index;
        mCurrentFileID = fileID;
    }

    public void addItem(ContentItemDetailed item) {
        // Items whose id is already listed are skipped.
        if (item != null && !mPlaylistIDs.contains(item.getId())) {
            mPlaylist.add(item);
            mPlaylistIDs.add(item.getId());
        }
    }

    public ContentItemDetailed getItemAtIndex(int index) {
        ContentItemDetailed detailed = null;
        if (mPlaylist.size() - 1 >= index && index > -1) {
            detailed = mPlaylist.get(index);
            detailed.setListIndex(index);
        }
        return detailed;
    }

    public ContentItemDetailed getNextItem() {
        int newIndex = getNextIndex();
        return newIndex > -1 ? getItemAtIndex(newIndex) : null;
    }

    public void resetPlaylistNumbers() {
        int index = 0;
        mPlaylistIDs.clear();
        Boolean isAlbum = true;
        // Album test: the playlist has at most 40 items and all share the first item's album. A
        // single item counts as an album, and over 40 items never does.
        if (mPlaylist.size() == 0) {
            mIsPlaylistAlbum = false;
        } else {
            for (ContentItemDetailed item : mPlaylist) {
                mPlaylistIDs.add(item.getId());
                item.setListIndex(index);
                index++;
            }

            //check it it is one disk
            if (mPlaylist.size() <= 40) {
                String album = mPlaylist.get(0).getAlbum();
                for (int i = mPlaylist.size() - 1; i > 0; i--) {
                    if (!album.equals(mPlaylist.get(i).getAlbum())) {
                        isAlbum = false;
                        break;
                    }
                }
            } else
                isAlbum = false;

            mIsPlaylistAlbum = isAlbum;
        }
    }

    /**
     * Each item goes right after the one inserted before it, keeping their order: with current
     * index 2, items A and B land at 3 and 4. On an empty playlist the first item is added and the
     * rest follow it. The current index is not moved.
     */
    public void appendAfterCurrent(List<ContentItemDetailed> list) {
        int curIndex = mCurrentIndex;
        for (ContentItemDetailed item : list) {
            if (mPlaylistIDs.size() == 0) {
                addItem(item);
                curIndex = 0;
                continue;
            }
            mPlaylist.add(curIndex + 1, item);
            mPlaylistIDs.add(curIndex + 1, item.getId());
            curIndex++;
        }
    }

    public void appendAfterCurrent(ContentItemDetailed item) {
        if (item != null) {
            if (mPlaylistIDs.size() == 0) {
                addItem(item);
            } else {
                // With no current index (-1) the item goes to the front.
                mPlaylist.add(mCurrentIndex + 1, item);
                mPlaylistIDs.add(mCurrentIndex + 1, item.getId());
            }
        }
    }

    public void appendToEnd(ContentItemDetailed item) {
        if (item != null) {
            mPlaylist.add(item);
            mPlaylistIDs.add(item.getId());
        }
    }

    public void shuffle() {
        ContentItemDetailed curPlay = null;
        // The current item is lifted out, the rest are shuffled, and it is put back at 0 so it
        // stays current.
        if (mCurrentIndex > -1) {
            curPlay = mPlaylist.get(mCurrentIndex);
            mPlaylist.remove(curPlay);
        }
        Collections.shuffle(mPlaylist);
        if (curPlay != null) {
            mPlaylist.add(0, curPlay);
            mCurrentIndex = 0;
        }
        resetPlaylistNumbers();
    }

    public boolean moveItem(int fromindex, int toindex) {
        ContentItemDetailed fromIndexItem = mPlaylist.get(fromindex);
        boolean movedOK = false;
        if (fromIndexItem != null) {
            mPlaylist.remove(fromindex);
            // toindex counts positions after the removal, so moving 0 to 2 in A, B, C gives B, C,
            // A. The current index is then found again by file id.
            mPlaylist.add(toindex, fromIndexItem);
            resetPlaylistNumbers();
            movedOK = true;
            for (ContentItemDetailed item : mPlaylist){
                if (item.getId() == mCurrentFileID)
                    mCurrentIndex = mPlaylist.indexOf(item);
            }
        }
        return movedOK;
    }

    /**
     * Removing an item before the current one shifts the index down by one. Otherwise an index
     * past the new end is clamped to the last item, or to -1 when the list is empty.
     */
    public void remove(int index) {
        if (mPlaylistIDs.size() > index) {
            mPlaylist.remove(index);
            mPlaylistIDs.remove(index);
        }
        resetPlaylistNumbers();

        //update currentIndex
        if (index < mCurrentIndex && mCurrentFileID > 0)
            mCurrentIndex--;
        else if (mCurrentIndex >= mPlaylistIDs.size())
            mCurrentIndex = mPlaylistIDs.size() - 1;
    }

    public String getPositionDisplay(){
        // One-based: index 2 of 5 items shows '3 of 5'.
        return (mCurrentIndex + 1) + " of " + mPlaylistIDs.size();
    }

    public void clear() {
        mPlaylist.clear();
        mPlaylistIDs.clear();
        mCurrentIndex = -1;
        mCurrentFileID = -1;
    }


}
