/*
 * Detailed media item that extends ContentItem with display text, album and track data,
 * dimensions, TV series fields, rating and audio technical details. String fields start as empty
 * strings and ints at zero, and the content type defaults to Audio, so a fresh item reads as
 * blanks. Most members are plain accessors. setTrackNr also caches the track number as text, and
 * getAudioFormat derives a display format from format and compression.
 */
package core.classes;

public class ContentItemDetailed extends ContentItem {
    private String textHeader = "";
    private String textBottom = "";
    private String album = "";
    private String Width = "";
    private String height = "";
    private String listNr = "";
    private String duration = "";
    /**
     * Kept apart from the duration string; setting one never updates the other.
     */
    private int durationAsInt;
    private String format = "";
    private String bitrate = "";
    /**
     * Filled only by setTrackNr. A never-set item therefore reports "" here even though trackNr is
     * 0.
     */
    private String trackNrAsString = "";
    private String compression = "";
    private int albumYear;
    private int sectionID;
    /**
     * Boxed Boolean, so the setter accepts null, which would replace the false default.
     */
    private Boolean isTVSeries = false;
    private String season = "";
    private String series = "";
    private String subHeading = "";
    private String bottomText = "";
    private String artist = "";
    private String albumArtist = "";
    private String sampleRate = "";
    private int discNr = 0;
    private int trackNr = 0;
    private int rating = 0;
    private ItemContentType contentType = ItemContentType.Audio;

    public ContentItemDetailed(){
        super();
    }
    /**
     * Passes name and id to the ContentItem constructor; all detail fields keep their defaults.
     */
    public ContentItemDetailed(String name, int id){
        super(name,id);
    }

    public int getSectionID() {
        return sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public Boolean getIsTVSeries() {
        return isTVSeries;
    }

    public void setIsTVSeries(Boolean TVSeries) {
        isTVSeries = TVSeries;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }


    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTextHeader() {
        return textHeader;
    }

    public void setTextHeader(String textHeader) {
        this.textHeader = textHeader;
    }

    public String getTextBottom() {
        return textBottom;
    }

    public void setTextBottom(String textBottom) {
        this.textBottom = textBottom;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        this.Width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getListNr() {
        return listNr;
    }

    public void setListNr(String listNr) {
        this.listNr = listNr;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getDurationAsInt() {
        return durationAsInt;
    }

    public void setDurationAsInt(int durationAsInt) {
        this.durationAsInt = durationAsInt;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getCompression() {
        return compression;
    }

    public void setCompression(String compression) {
        this.compression = compression;
    }

    public int getAlbumYear() {
        return albumYear;
    }

    public void setAlbumYear(int albumYear) {
        this.albumYear = albumYear;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getDiscNr() {
        return discNr;
    }

    public void setDiscNr(int discNr) {
        this.discNr = discNr;
    }

    public int getTrackNr() {
        return trackNr;
    }

    public void setTrackNr(int trackNr) {
        this.trackNr = trackNr;
        // Keeps the text form in step with the int: setting 7 makes getTrackNrAsString return "7".
        trackNrAsString = Integer.toString(trackNr);
    }
    public String getTrackNrAsString() {
        return this.trackNrAsString;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }


    public ItemContentType getContentType() {
        return contentType;
    }

    public void setContentType(ItemContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * For M4A the codec sits in compression, so that is reported instead of the container name.
     * For example, format "m4a" with compression "alac" gives "ALAC", while format "flac" gives
     * "FLAC".
     */
    public String getAudioFormat(){
        // Stays null when format has been set to null, or when format is M4A and compression is
        // null, so callers must handle a null result.
        String audioFormat = null;
        // Matches on the upper-cased format, so "m4a", "M4A" and "m4A" all take this branch.
        if((this.format != null) && "M4A".equals(this.format.toUpperCase())){
            if(this.compression !=null) audioFormat = this.compression.toUpperCase();
        }else if ((this.format != null)){
            audioFormat = this.format.toUpperCase();
        }
        return audioFormat;
    }
}
