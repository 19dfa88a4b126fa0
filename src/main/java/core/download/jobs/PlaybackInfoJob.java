/*
 * Parses playback status from the server's values into the PlayBackInfo of a PlaybackInfoResponse.
 * State, file key, positions, volume and rating are converted to numbers, and display strings are
 * copied as text.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.classes.PlayBackInfo;
import core.classes.PlaybackState;
import core.download.reponse.PlaybackInfoResponse;
import core.util.Convert;

import java.io.InputStream;

public class PlaybackInfoJob extends BaseNetworkJob
{

    public PlaybackInfoJob(int pri, String url)
    {
        super(pri, url, new PlaybackInfoResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {

        // Parses first; every field below is read from the values collected here.
        super.runParser(inputStream);
        PlaybackInfoResponse response = (PlaybackInfoResponse)resp;

        PlayBackInfo data = response.getInfo();

        // With no values nothing is set and setDataReceived is not called.
        if( getResponseValuesCount() > 0 )
        {
            // State arrives as a number and is mapped to the enum through PlaybackState.fromValue.
            data.setPlaybackState(PlaybackState.fromValue(Convert.StringToInt(getValue("State"))));
            data.setFileKey(Convert.StringToInt(getValue("FileKey")));
            data.setPositionMS(Convert.StringToDouble(getValue("PositionMS")));
            data.setDurationMS(Convert.StringToDouble(getValue("DurationMS")));
            data.setTotalTimeDisplay(getValue("TotalTimeDisplay"));
            data.setPlayingNowPosition(Convert.StringToInt(getValue("PlayingNowPosition")));
            data.setPlayingNowTracks(Convert.StringToInt(getValue("PlayingNowTracks")));
            data.setVolume(Convert.StringToDouble(getValue("Volume")));
            data.setRating(Convert.StringToInt(getValue("Rating")));
            data.setName(getValue("Name"));
            data.setArtist(getValue("Artist"));
            data.setAlbum(getValue("Album"));
            data.setPositionDisplay(getValue("PlayingNowPositionDisplay"));
            data.setVolumeDisplay(getValue("VolumeDisplay"));
            data.setStatus(getValue("Status"));

            // LinkedZones is kept as the raw string.
            data.setLinkedZones(getValue("LinkedZones"));

            data.setDataReceived(true);
        }
    }
}
