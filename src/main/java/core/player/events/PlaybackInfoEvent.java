/*
 * Wraps a single PlayBackInfo so it can be posted as one event object.
 */
package core.player.events;

import core.classes.PlayBackInfo;

public class PlaybackInfoEvent
{
    private PlayBackInfo mInfo;

    public PlaybackInfoEvent(PlayBackInfo info)
    {
        mInfo = info;
    }

    public PlayBackInfo getInfo()
    {
        return mInfo;
    }
}
