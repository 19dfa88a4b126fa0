package core.classes;

/**
 * Selects the source a track list is built from.
 */
public enum TrackListGetMode {
    //Get a collection of files, most probably from current browsed path
    FromParent,

    //Get a collection of files from a playlist identifier, most probably from play history
    FromPlaylist
}
