/*
 * Declares the operations a player offers to the rest of the app: building and editing the
 * playlist, position and volume, shuffle and repeat modes, and cover images. PlayerManager keeps a
 * remote and a device implementation behind this type and switches between them, marking one
 * active and the other inactive.
 */
package core.player;

import android.graphics.Bitmap;

import core.classes.ContentItemDetailed;
import core.classes.PlayMode;
import core.classes.PlaybackMode;
import core.classes.RepeatMode;
import core.classes.ShuffleMode;

import java.util.List;

/**
 * interface    IPlayer
 * name:        Common Player Methods
 *              These methods will be implemented by each version of the player
 */

public interface IPlayer {

    /**
     * Return the file id of the currently playing file on this player
     *
     * @return double
     */
    public double getCurrentFileId();

    public double getCurrentFileIndex();

    public ContentItemDetailed getCurrentVideoItem();

    public ContentItemDetailed getNextVideoItem();

    public void decreaseVolume();

    public void increaseVolume();

    public void setVolume(double newValue);

    public void setPositionJump(int ms, boolean forward);

    public void setPosition(double time);

    public void setPlayBackAction(PlaybackMode mode);

    public void playFiles(List<ContentItemDetailed> newContentItems, int parentID, int fileID, boolean shuffle, PlayMode mode);

    public void playSearchValues(String searchOn, String searchFor, int startAtID, PlayMode attribute);

    public void playPlaylistItem(int index);

    public void clearNowPlaying();

    public void clearPlaylist();

    public void setRating(int fileID, int ratingVote);

    public void forcePlaylistUpdate(boolean selectedItemToFront);

    public void shufflePlaylist();

    public String getPlaylistPlaytime();

    public void playlistRemoveItem(int position);

    public void playlistMoveItem(int fromPos, int toPos);

    public void loadPlaylist(int playlistID);

    public void pushAssets();

    /**
     * PlayerManager.setPlayer calls this on the player being switched away from, before activating
     * the other one.
     */
    public void setInactive();

    /**
     * PlayerManager.setPlayer calls this on the newly selected player, after the other one is set
     * inactive.
     */
    public void setActive();

    public int getCurrentPlaylistIndex();

    public List<ContentItemDetailed> getPlaylist();

    public RepeatMode getRepeatMode();

    public void forceInfoUpdate();

    public ShuffleMode getShuffleMode();

    public void setShuffleMode(boolean saveForAssets, ShuffleMode attribute);

    public void setRepeatMode(boolean saveForAssets, RepeatMode attribute);

    public void setZoneChanged();

    public boolean isPlaylistAlbum();

    public Bitmap getLargeCover();

    public Bitmap getBlurredCover();

    /**
     * PlayerManager calls this on both players when a ConnectStatusEvent reports a lost
     * connection.
     */
    public void setDisconnected();

    public void setPlayDoctorFromPlaylist();

    public void reloadPlaylist();
}
