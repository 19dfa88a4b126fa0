/*
 * Counts audio, image and video items, which start at 0 and only go up, with no reset. The three
 * "only" flags are set separately and are not worked out from the counts, so whoever sets them
 * must keep them in line with the counts.
 */
package core.classes;

public class TrackListCounter {

    int audioCount;
    int imageCount;
    int videoCount;
    /**
     * Each flag defaults to false, even when only one count is non-zero.
     */
    boolean isImagesOnly;
    boolean isVideoOnly;
    boolean isAudioOnly;

    public int getAudioCount() {
        return audioCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void increaseImageCount() {
        imageCount++;
    }

    public void increaseVideoCount() {
        videoCount++;
    }

    public void increaseAudioCount(){ audioCount++; }

    public boolean isImagesOnly() {
        return isImagesOnly;
    }

    public void setImagesOnly(boolean imagesOnly) {
        isImagesOnly = imagesOnly;
    }

    public boolean isVideoOnly() {
        return isVideoOnly;
    }

    public void setVideoOnly(boolean videoOnly) {
        isVideoOnly = videoOnly;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
    }
}
