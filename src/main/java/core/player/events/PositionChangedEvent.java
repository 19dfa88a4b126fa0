/*
 * Holds one playback position snapshot: current time and duration as ints, with ready-made text
 * for current, total and remaining time, plus download progress. The class stores values only; the
 * sender builds the text, so it is never recomputed from the ints here.
 */
package core.player.events;

public class PositionChangedEvent
{
    int currentTime;
    int duration;
    String currentTimeAsText;
    String durationAsText;
    String remainingAsText;
    /**
     * The scale of this value is set by the sender; nothing here checks or clamps it.
     */
    double downloadProgress;

    public PositionChangedEvent(int currentTime, int duration, String currentTimeAsText, String durationAsText, String remainingAsText, double downloadProgress)
    {
        this.currentTime = currentTime;
        this.duration = duration;
        this.currentTimeAsText = currentTimeAsText;
        this.durationAsText = durationAsText;
        this.remainingAsText = remainingAsText;
        this.downloadProgress = downloadProgress;
    }

    public int getCurrentTime()
    {
        return currentTime;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getCurrentTimeAsText()
    {
        return currentTimeAsText;
    }

    public String getDurationAsText()
    {
        return durationAsText;
    }

    public String getRemainingAsText()
    {
        return remainingAsText;
    }

    public double getDownloadProgress()
    {
        return downloadProgress;
    }
}
