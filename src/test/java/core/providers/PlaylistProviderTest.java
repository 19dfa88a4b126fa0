package core.providers;

import core.classes.PlayMode;
import core.player.PlayerManager;
import standin.Device;
import standin.MediaCenterServer;
import standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The MCWS play URLs the providers build through PathManager, and what the server plays from them. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistProviderTest {
    private final android.content.Context mContext = RuntimeEnvironment.getApplication();
    private MediaCenterServer mMc;
    private String mTokenZone;

    @Before
    public void connect() throws Exception {
        StandIns s = Device.standIns();
        mMc = s.mediaCenter;
        PathManager.getInstance(mContext).setServerPath(s.getServerPath(), mMc.getToken());
        // Read once per test; every request must carry this token and zone.
        mTokenZone = "Token=" + mMc.getToken() + "&Zone=" + PlayerManager.getInstance().getCurrentZoneId() + "&ZoneType=id";
    }

    /** The request for the command that the call makes the server get (the first request of a run waits for TLS set-up). */
    private String sent(Runnable call, String command) throws Exception {
        // Requests logged before the call are skipped, so a match can come only from this call.
        int before = mMc.getLog().size();
        call.run();
        // Up to five settles; the first matching request is returned.
        for (int i = 0; i < 5; i++) {
            new Device().settle();
            List<String> log = mMc.getLog();
            for (String request : log.subList(before, log.size()))
                if (request.startsWith("/MCWS/v1/" + command))
                    return request;
        }
        throw new AssertionError("Not sent: " + command + " in " + mMc.getLog());
    }

    private List<Integer> playingNow() { return mMc.getCurrentZone().playingNow; }

    @Test
    public void playFilesOfABrowseNode() throws Exception {
        // 2000 is the album Harbour Lights (1, 2, 3), 2001 Night Ferry (4, 5), 2002 Quiet Rooms (9, 10)
        assertEquals("/MCWS/v1/Browse/Files?Action=play&ID=2000&" + mTokenZone + "&ActiveFileOnly=1&ActiveFile=2",
                sent(() -> PlaylistProvider.playFiles(mContext, 2000, 2, false, PlayMode.PlaySingleNow), "Browse/Files"));
        // ActiveFileOnly=1 plays just file 2 of the album.
        assertEquals(Arrays.asList(2), playingNow());

        assertTrue(sent(() -> PlaylistProvider.playFiles(mContext, 2001, 0, false, PlayMode.AddAllToPlayList), "Browse/Files")
                .endsWith(mTokenZone + "&PlayMode=Add&ActiveFile=0"));
        assertTrue(sent(() -> PlaylistProvider.playFiles(mContext, 2002, 0, false, PlayMode.PlayAllNext), "Browse/Files")
                .endsWith("&PlayMode=NextToPlay&ActiveFile=0"));
        // Add appended 4, 5 after 2, and NextToPlay put 9, 10 right after the playing 2, giving 2,
        // 9, 10, 4, 5.
        assertEquals(Arrays.asList(2, 9, 10, 4, 5), playingNow());

        assertTrue(sent(() -> PlaylistProvider.playFiles(mContext, 2000, 0, false, PlayMode.ShufflePlayAll), "Browse/Files")
                .endsWith("&ActiveFile=0&shuffle=1"));
        // Shuffle replaces the list with the album's three files; their order is not checked.
        assertEquals(3, playingNow().size());
    }

    @Test
    public void playSearchValues() throws Exception {
        // An empty field gives a bare value query; a space is sent as %20 and '#' as %23.
        assertEquals("/MCWS/v1/Files/Search?query=Night%20Ferry%20~sort=[Album],[Disc%20%23],[Track%20%23]&Action=play&ActiveFile=5&" + mTokenZone,
                sent(() -> PlaylistProvider.playSearchValues(mContext, "", "Night Ferry", 5, PlayMode.PlayAllNow), "Files/Search"));
        assertEquals(Arrays.asList(4, 5), playingNow());
        // File 5 is second in [4, 5], so the index is 1.
        assertEquals(1, mMc.getCurrentZone().index);

        assertTrue(sent(() -> PlaylistProvider.playSearchValues(mContext, "Album Artist", "Mira Holt", 10, PlayMode.PlaySingleNext), "Files/Search")
                .startsWith("/MCWS/v1/Files/Search?query=[Album%20Artist]=[Mira%20Holt]%20~sort="));
        // PlaySingleNext adds only file 10, after the playing 5, which is last.
        assertEquals(Arrays.asList(4, 5, 10), playingNow());

        assertEquals("/MCWS/v1/Playback/Playlist?Action=Play&PlayDoctor=1&" + mTokenZone,
                sent(() -> PlaylistProvider.playDoctorFromCurrentPlaylist(mContext), "Playback/Playlist?Action=Play"));
    }

    @Test
    public void aPlayedFileCountsByItsKey() throws Exception {
        assertEquals("/MCWS/v1/File/Played?FileType=Key&File=3&" + mTokenZone,
                sent(() -> PlaybackProvider.updatePlayCount(mContext, 3), "File/Played"));
    }
}
