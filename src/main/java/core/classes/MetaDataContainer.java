/*
 * Gathers what is known about one file: its list of tags, plus key, rating, play count, content
 * type, lyrics, names and file name. Callers fill it through setters and through the list that
 * getListOfMetadata hands out, then read it back.
 */
package core.classes;

import java.util.ArrayList;
import java.util.List;

public class MetaDataContainer {
    /**
     * getListOfMetadata returns this very list, so callers add tags to it directly; there is no
     * setter that would replace it.
     */
    private List<MetaData> listOfMetadata = new ArrayList<>();
    /**
     * Defaults to 0 until setFileKey is called.
     */
    private int fileKey;
    private int rating;
    private int playCount;
    /**
     * Starts as None until a caller sets a type.
     */
    private ItemContentType contentType = ItemContentType.None;
    private boolean hasTrackNumber;
    /**
     * The text fields start empty rather than null, so their getters return non-null unless a
     * setter was passed null.
     */
    private String lyrics = "";
    private String name = "";
    private String artistName = "";
    private String fileName = "";

    public List<MetaData> getListOfMetadata() {
        return listOfMetadata;
    }

    public int getFileKey() {
        return fileKey;
    }

    public void setFileKey(int fileKey) {
        this.fileKey = fileKey;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public ItemContentType getContentType() {
        return contentType;
    }

    public void setContentType(ItemContentType contentType) {
        this.contentType = contentType;
    }

    public boolean isHasTrackNumber() {
        return hasTrackNumber;
    }

    public void setHasTrackNumber(boolean hasTrackNumber) {
        this.hasTrackNumber = hasTrackNumber;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
