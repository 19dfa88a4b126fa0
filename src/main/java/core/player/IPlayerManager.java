/*
 * Callbacks that players send back to their manager. PlayerManager's PlayEventDelegate implements
 * them, turning position updates into calls on progress listeners and several others into EventBus
 * posts. DurationHandler reports its timer ticks through setPositionChanged.
 */
package core.player;

import core.classes.PlayBackInfo;
import core.classes.RepeatMode;
import core.classes.ShuffleMode;
import core.classes.TrackList;

/**
 * interface    IPlayerManager
 * name:        Common Callback Methods for all players
 *              These methods will be callbacks from each player
 */

public interface IPlayerManager {
    /**
     * DurationHandler passes 0 for percentBuffered.
     */
    void setPositionChanged(int curPos, int durationMS, String curTimeString, String totalTimeString, String timeLeftString, double percentBuffered);

    void setCoverImageChanged();

    void setAssetsChanged(double newFileID, TrackList assets);

    void setZoneChanged(Boolean forceUpdate);

    void setPlaylistChanged(int currentPlaylistIndex);

    void setShuffleModeChanged(ShuffleMode attribute);

    void setRepeatModeChanged(RepeatMode attribute);

    void setPlaybackFailed();

    void setLinkedZonesChanged(String zonesId);

    void setInfoReceived(PlayBackInfo info);

    void pollForZoneChange();
}
