/*
 * Callbacks through which a player asks its controller for the next queued item and reports
 * errors, state changes, playback start, nearing end and position updates.
 */
package core.player;

import core.classes.ContentItemDetailed;

public interface IPlayerController {

    ContentItemDetailed nextItemInQueue();

    void onPlaybackError();

    void onCurrentItemReachingEnd();

    void itemStartedPlaying(ContentItemDetailed item);

    void onPlaybackStateChange();

    void willStartPlaying();

    void positionUpdated(int curPos, int durationMS, String curTimeString, String totalTimeString, String timeLeftString, double percentBuffered);
}
