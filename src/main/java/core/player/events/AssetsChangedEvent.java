/*
 * Pairs a double file id with a list of track lists as one event; the list reference is kept as
 * passed.
 */
package core.player.events;

import core.classes.TrackList;

import java.util.List;

public class AssetsChangedEvent
{
    List<TrackList> mTrackList;
    double mFileID;
    public AssetsChangedEvent(double fileID,List<TrackList> trackList)
    {
        mFileID = fileID;
        mTrackList = trackList;
    }

    public double getFileID()
    {
        return mFileID;
    }

    public List<TrackList> getTrackList()
    {
        return mTrackList;
    }
}
