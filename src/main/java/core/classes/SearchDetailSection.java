/*
 * One section of search results. The five-argument constructor describes an album section with
 * album, artist and album id. The three-argument one describes a section marked various, with
 * artist left empty and album id 0.
 */
package core.classes;

public class SearchDetailSection {
    private int sectionKey;
    private String sectionId;
    private String album;
    /**
     * The empty default survives only in the three-argument constructor; the other one overwrites
     * it with whatever artist it is given, null included.
     */
    private String artist = "";
    private int albumID;
    private boolean various;

    public SearchDetailSection(int sectionKey, String sectionId, String album, String artist, int albumID) {
        this.sectionKey = sectionKey;
        this.sectionId = sectionId;
        this.album = album;
        this.artist = artist;
        this.albumID = albumID;
    }

    /**
     * The section of items that are not audio (videos, images, documents)
     */
    public SearchDetailSection(int sectionKey, String sectionId, String albumText) {
        this.sectionKey = sectionKey;
        this.sectionId = sectionId;
        this.album = albumText;
        // Marks the catch-all section that is not tied to one album or artist.
        this.various = true;
    }

    public int getSectionKey() {
        return sectionKey;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public int getAlbumID() {
        return albumID;
    }

    public boolean isVarious() {
        return various;
    }
}
