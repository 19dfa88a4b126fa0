package core.player;

import core.classes.ContentItemDetailed;
import core.classes.PlaybackState;

/**
 * interface    IControllableDevice
 * name:        IControllableDevice
 *              Methods required for a device that can be controlled by the remote control
 */

public interface IControllableDevice {

    public void play();

    public void pause();

    public void stop();

    public void skip(int amount, boolean forward);

    public double getCurrentPosition();

    /**
     * This takes the same double position type that getCurrentPosition returns.
     */
    public void setPosition(double position);

    public String getFormat();

    public String getFormatString();

    /**
     * The value is compared with PlaybackState values, in the way DurationHandler compares them.
     */
    public PlaybackState getCurrentPlaybackState();

    public void setVolume(double volume);

    public double getVolume();

    public double getVolumeIncrement();

    public boolean isPlaying();

    public void playItem(ContentItemDetailed currentVideoItem);
}
