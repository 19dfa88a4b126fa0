/*
 * Mutable holder for one listing: the files as ContentItemDetailed entries, album-level text
 * fields, flags, a preferred view mode and a TrackListCounter. Getters return the stored
 * references, so a caller that adds to getListOfFiles or increments getContentCount changes this
 * object directly. The string fields start as "" so their getters return empty text, not null,
 * until a setter passes null.
 */
package core.classes;

import java.util.ArrayList;
import java.util.List;

public class TrackList {

    /**
     * All three flags default to false until set.
     */
    boolean isAlbum;
    boolean isMultiDiscAlbum;
    boolean albumHasMultipleArtists;
    String duration = "";
    String Format = "";
    String Artist = "";
    String Album = "";
    String AlbumDate = "";
    String BitRate = "";

    /**
     * Has no initializer, so it stays null until setPreferredViewmode is called.
     */
    ListViewMode preferredViewmode;

    /**
     * The default empty list means getListOfFiles never returns null unless setListOfFiles is
     * given null.
     */
    List<ContentItemDetailed> listOfFiles = new ArrayList<ContentItemDetailed>();
    /**
     * Has no setter, so the same counter lives as long as this TrackList and its counts are kept
     * when the file list is replaced.
     */
    TrackListCounter contentCount = new TrackListCounter();

    public ListViewMode getPreferredViewmode() {
        return preferredViewmode;
    }

    public void setPreferredViewmode(ListViewMode preferredViewmode) {
        this.preferredViewmode = preferredViewmode;
    }

    public boolean getIsAlbum() {
        return isAlbum;
    }

    public void setIsAlbum(boolean isAlbum) {
        this.isAlbum = isAlbum;
    }

    public boolean isMultiDiscAlbum() {
        return isMultiDiscAlbum;
    }

    public void setMultiDiscAlbum(boolean multiDiscAlbum) {
        isMultiDiscAlbum = multiDiscAlbum;
    }

    public boolean isAlbumHasMultipleArtists() {
        return albumHasMultipleArtists;
    }

    public void setAlbumHasMultipleArtists(boolean albumHasMultipleArtists) {
        this.albumHasMultipleArtists = albumHasMultipleArtists;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return Format;
    }

    public void setFormat(String format) {
        Format = format;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    public String getAlbum() {
        return Album;
    }

    public void setAlbum(String album) {
        Album = album;
    }

    public String getAlbumDate() {
        return AlbumDate;
    }

    public void setAlbumDate(String albumDate) {
        AlbumDate = albumDate;
    }

    public String getBitRate() {
        return BitRate;
    }

    public void setBitRate(String bitRate) {
        BitRate = bitRate;
    }

    public TrackListCounter getContentCount() {
        return contentCount;
    }

    /**
     * Returns the field itself, so changes made through the returned list show up here.
     */
    public List<ContentItemDetailed> getListOfFiles() {
        return listOfFiles;
    }

    public void setListOfFiles(List<ContentItemDetailed> listOfFiles) {
        this.listOfFiles = listOfFiles;
    }



}
