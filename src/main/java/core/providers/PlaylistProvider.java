/*
 * Builds remote-server requests for playback and playlist actions, plus one Last.fm lookup, and
 * hands each one to the app's job manager as a HIGH-priority background job. Every method is
 * static and returns nothing, so results come back through the response object or specialised job
 * each method attaches. Apart from getLastFmData, every request path goes through
 * PathManager.getFormattedQuery before it is queued. No state is shared between calls, so the
 * methods can be called in any order.
 */
package core.providers;

import android.content.Context;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import core.classes.PlayMode;
import core.classes.PlayModeUtil;
import core.classes.Util;
import core.download.jobs.AddPlaylistJob;
import core.download.jobs.GenericNetworkJob;
import core.download.jobs.JobPriority;
import core.download.jobs.LastFmJob;
import core.download.jobs.MetaDataJob;
import core.download.jobs.PlaylistTreeJob;
import core.download.jobs.SavePlaylistJob;
import core.download.reponse.AddToPlaylistResponse;
import core.download.reponse.ClearPlaylistEvent;
import core.download.reponse.NullResponse;
import core.download.reponse.PlayFilesResponse;
import core.download.reponse.PlaylistLoadedEvent;
import core.download.reponse.ShufflePlaylistResponse;
import core.download.reponse.setPlaylistIndexEvent;
import core.util.PreferenceUtil;

public class PlaylistProvider {

    /**
     * Fallback base for Last.fm lookups, used when the Last.fm URL preference has no value;
     * getLastFmData appends its parameters with '&', so whatever base is used must already carry
     * its own query string.
     */
    static String LASTFM_URL = "http://ws.audioscrobbler.com/2.0/?api_key=YOUR_LASTFM_API_KEY";

    public static void playFiles(Context context, int parentId, int index, boolean shuffle, PlayMode playMode) {
        String request = "Browse/Files?Action=play&ID=" + parentId;
        request = PathManager.getInstance(context).getFormattedQuery(request, true);
        // The play-mode suffix is added after getFormattedQuery, so it goes onto the already
        // formatted URL instead of through it; playSearchValues does these two steps in the
        // reverse order.
        request += PlayModeUtil.GetPlayModeURL(playMode, shuffle, index);
        // The requested mode travels with the response event so the handler still has it after the
        // server replies.
        PlayFilesResponse event = new PlayFilesResponse();
        event.setMode(playMode);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, event);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void playSearchValues(Context context, String searchField, String searchTerm, int index, PlayMode mode) {
        // A null or empty field searches the term on its own; otherwise the query filters as
        // [field]=[term], so field Artist gives query=[Artist]=[encoded term]. Both forms sort by
        // Album, then Disc #, then Track #, where %20 and %23 are the percent-encoded space and
        // '#'.
        String request = (searchField == null || searchField.isEmpty()) ?
                "Files/Search?query=" + Util.urlEncode(searchTerm) + "%20~sort=[Album],[Disc%20%23],[Track%20%23]&Action=play" :
                "Files/Search?query=[" + Util.urlEncode(searchField) + "]=[" + Util.urlEncode(searchTerm) + "]%20~sort=[Album],[Disc%20%23],[Track%20%23]&Action=play";
        // Shuffle is passed as false here, so only the mode and index shape the suffix.
        request += PlayModeUtil.GetPlayModeURL(mode, false, index);
        request = PathManager.getInstance(context).getFormattedQuery(request, true);
        PlayFilesResponse event = new PlayFilesResponse();
        event.setMode(mode);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, event);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void getMetadata(Context context, int parentId, int currentIndex) {
        // A positive parentId reads from that folder's file list, while zero or a negative value
        // uses the current playback playlist. For example, parentId 0 and currentIndex 3 build
        // Playback/Playlist?Action=mpl&activeFileOnly=1&ActiveFile=3 before formatting. The
        // trailing '?' or '&' lets the same suffix join either base.
        String request = (parentId > 0) ? "Browse/Files?ID=" + parentId + "&" : "Playback/Playlist?";
        request = PathManager.getInstance(context).getFormattedQuery(request + "Action=mpl&activeFileOnly=1&ActiveFile=" + currentIndex, false);
        MetaDataJob job = new MetaDataJob(JobPriority.HIGH, request);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void getLastFmData(Context context, String artistName) {
        // The context parameter is unused here and PathManager is skipped: the URL is the
        // preference value, or LASTFM_URL when the preference is unset, followed by the method and
        // the URL-encoded artist name.
        String request = PreferenceUtil.getPreferenceAsString(R.string.pref_key_lastfm_url, LASTFM_URL) + "&method=artist.getinfo&artist=" + Util.urlEncode(artistName);
        LastFmJob job = new LastFmJob(JobPriority.HIGH, request);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void clearPlaylist(Context context) {
        String request = PathManager.getInstance(context).getFormattedQuery("Playback/ClearPlaylist", true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new ClearPlaylistEvent());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void setPlaylistIndex(Context context, int index) {
        String request = PathManager.getInstance(context).getFormattedQuery("Playback/PlayByIndex?Index=" + index, true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new setPlaylistIndexEvent());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void movePlaylistItem(Context context, int source, int destination) {
        // Source and target indexes are sent as given, with no range check against the playlist
        // length.
        String request = PathManager.getInstance(context).getFormattedQuery("Playback/EditPlaylist?action=Move&source=" + source + "&target=" + destination, true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new NullResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void removePlaylistItem(Context context, int index) {
        // As with moves, the index is not checked locally, so an out-of-range value reaches the
        // server unchanged.
        String request = PathManager.getInstance(context).getFormattedQuery("Playback/EditPlaylist?action=Remove&source=" + index, true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new NullResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void playDoctorFromCurrentPlaylist(Context context) {
        String request = PathManager.getInstance(context).getFormattedQuery("Playback/Playlist?Action=Play&PlayDoctor=1", true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new NullResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void loadPlaylist(Context context, int playlistId) {
        // action=play combined with ActiveFile=0 asks the server to play the loaded playlist
        // starting at index 0.
        String request = PathManager.getInstance(context).getFormattedQuery("Playlist/Files?PlaylistType=ID&action=play&ActiveFile=0&playlist=" + playlistId, true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new PlaylistLoadedEvent());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void deletePlaylist(Context context, int playlistId) {
        String request = PathManager.getInstance(context).getFormattedQuery("Playlist/Delete?PlaylistType=ID&playlist=" + playlistId, true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new NullResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void addFileToPlaylist(Context context, int playlistId, int fileId) {
        String request = PathManager.getInstance(context).getFormattedQuery("Playlist/AddFile?playlist=" + playlistId + "&PlaylistType=ID&FileType=Key&File=" + fileId, true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new AddToPlaylistResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void saveNowPlayingAsPlaylist(Context context, String playlistPath) {
        // The name is URL-encoded so that spaces or separators in the path cannot break the query
        // string.
        String request = PathManager.getInstance(context).getFormattedQuery("Playback/Playlist?action=save&savemode=playlist&savename=" + Util.urlEncode(playlistPath), true);
        SavePlaylistJob job = new SavePlaylistJob(JobPriority.HIGH, request);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void addPlaylist(Context context, String playlistPath) {
        // The request asks for CreateMode=Overwrite, and the path is URL-encoded for the same
        // reason as in saveNowPlayingAsPlaylist.
        String request = PathManager.getInstance(context).getFormattedQuery("Playlists/Add?Type=Playlist&CreateMode=Overwrite&path=" + Util.urlEncode(playlistPath), true);
        AddPlaylistJob job = new AddPlaylistJob(JobPriority.HIGH, request);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void shufflePlaylist(Context context) {
        // Shuffling goes through the generic MCC control endpoint rather than a playlist endpoint,
        // and ShufflePlaylistResponse carries the reply.
        String request = PathManager.getInstance(context).getFormattedQuery("Control/MCC?Command=10005&Parameter=2", true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new ShufflePlaylistResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    public static void getPlaylistTree(Context context) {
        String request = PathManager.getInstance(context).getFormattedQuery("Playlists/List", true);
        PlaylistTreeJob job = new PlaylistTreeJob(JobPriority.HIGH, request);
        App.getInstance().getJobManager().addJobInBackground(job);
    }
}
