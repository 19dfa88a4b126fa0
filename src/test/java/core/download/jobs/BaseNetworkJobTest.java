package core.download.jobs;

import core.classes.ContentItemDetailed;
import core.classes.ErrorMode;
import core.classes.FileInfo;
import core.classes.ItemContentType;
import core.classes.ListViewMode;
import core.classes.MetaData;
import core.classes.PlayBackDevice;
import core.classes.Playlist;
import core.classes.PlaylistNodeType;
import core.classes.TrackList;
import core.download.parsers.AssetListParser;
import core.download.parsers.MetaDataParser;
import core.download.parsers.PlayListTreeParser;
import core.download.parsers.SearchDetailParser;
import core.download.parsers.TrackListParser;
import core.download.reponse.*;
import core.providers.PathManager;
import com.squareup.okhttp.ConnectionPool;
import standin.Device;
import standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The jobs' parsers on replies recorded in the formats an MCWS server sends. */
@RunWith(RobolectricTestRunner.class)
public class BaseNetworkJobTest {

    /** The job's response after parsing the body, as onRun does on a 2xx reply. */
    @SuppressWarnings("unchecked")
    private static <R> R feed(BaseNetworkJob job, String body) {
        // Success is set before parsing, so a parser that rejects the body must clear it itself,
        // as the alive test relies on.
        job.response.setIsSuccess(true);
        job.OnParserStart(job.response, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        // The unchecked cast means asking for the wrong response type fails with a
        // ClassCastException at the call site.
        return (R) job.response;
    }

    /** An item map reply: name, value, name, value... */
    private static String items(String... nv) {
        // Names and values are inserted without escaping, so callers pass text that is already
        // valid XML.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Response Status=\"OK\">\n");
        // Arguments are taken in pairs; an odd count throws ArrayIndexOutOfBoundsException at the
        // last name.
        for (int i = 0; i < nv.length; i += 2)
            sb.append("<Item Name=\"").append(nv[i]).append("\">").append(nv[i + 1]).append("</Item>\n");
        return sb.append("</Response>\n").toString();
    }

    /** An MPL reply (Playlists/List has the same form in a Response): one "Field=value|Field=value" a file. */
    private static String mpl(String root, String... files) {
        // The root "MPL" gets the file-list attributes, and any other root gets Status="OK" as a
        // Response does.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<" + root
                + (root.equals("MPL") ? " Version=\"2.0\" Title=\"MCWS - Files\" PathSeparator=\"\\\">\n" : " Status=\"OK\">\n"));
        for (String file : files) {
            sb.append("<Item>\n");
            // Each "Field=value" is split at its first '=', so a value may itself contain '='.
            // "Key=1|Name=Shore" gives the fields Key=1 and Name=Shore. Values are not escaped, so
            // "&amp;" stays an entity for the parser to decode.
            for (String f : file.split("\\|"))
                sb.append("<Field Name=\"").append(f.substring(0, f.indexOf('='))).append("\">").append(f.substring(f.indexOf('=') + 1)).append("</Field>\n");
            sb.append("</Item>\n");
        }
        return sb.append("</").append(root).append(">\n").toString();
    }

    @Test
    public void browseKeepsChildrenOfTheSameName() {
        // The name "Greatest Hits" appears twice with different ids, and both entries must
        // survive; the third keeps id 3002.
        BrowseListResponse r = feed(new BrowseListJob(0, "", new BrowseListResponse()),
                items("Greatest Hits", "3000", "Harbour Lights", "3001", "Greatest Hits", "3002"));
        assertTrue(r.isSuccess());
        assertEquals(3, r.getList().size());
        assertEquals("Greatest Hits", r.getList().get(2).getName());
        assertEquals(3002, r.getList().get(2).getId());
    }

    @Test
    public void trackListOfOneAlbumAndOfMixedMedia() {
        // Both files share the album and album artist but have different artists, which makes an
        // album with several artists; the second name also carries an entity.
        TrackList album = ((TrackListResponse) feed(new TrackListJob(0, "", new TrackListResponse()), mpl("MPL",
                "Key=1|Name=Harbour Lights|Artist=Ada Lane|Album Artist=Ada Lane|Album=Harbour Lights|Date=41803|Track #=1|Duration=215.4|Media Type=Audio",
                "Key=2|Name=Salt &amp; Wind|Artist=Guest|Album Artist=Ada Lane|Album=Harbour Lights|Date=41803|Track #=2|Duration=187.0|Media Type=Audio")))
                .getTrackList();
        assertTrue(album.getIsAlbum());
        assertTrue(album.isAlbumHasMultipleArtists());
        // The duration shown is the sum, 215.4 + 187.0 = 402.4 s, which reads as 06:42.
        assertEquals("Ada Lane 2014 06:42", album.getArtist() + " " + album.getAlbumDate() + " " + album.getDuration());
        assertEquals("Salt & Wind", album.getListOfFiles().get(1).getName());
        assertEquals(2, album.getListOfFiles().get(1).getTrackNr());

        // Files without album fields and of image or video type must not form an album; the first
        // image makes the list prefer the gallery view.
        TrackList mixed = ((TrackListResponse) feed(new TrackListJob(0, "", new TrackListResponse()),
                mpl("MPL", "Key=7|Name=Shore|Media Type=Image", "Key=8|Name=Dunes|Media Type=Video"))).getTrackList();
        assertFalse(mixed.getIsAlbum());
        assertEquals(ItemContentType.Images, mixed.getListOfFiles().get(0).getContentType());
        assertEquals(ListViewMode.Gallery, mixed.getPreferredViewmode());
    }

    @Test
    public void searchDetailsGroupsAlbumsAndPutsOtherMediaApart() {
        // Four files: two from one album, one from another, and one video, which must give three
        // section headers.
        SearchDetailsResponse r = feed(new SearchDetailsJob(0, ""), mpl("MPL",
                "Key=1|Album Artist=Ada Lane|Album=Harbour Lights|Media Type=Audio",
                "Key=2|Album Artist=Ada Lane|Album=Harbour Lights|Media Type=Audio",
                "Key=5|Album Artist=Bo Krantz|Album=Rails|Media Type=Audio",
                "Key=8|Name=Dunes|Media Type=Video"));
        assertEquals(3, r.getHeaders().size());
        assertEquals(r.getItems().get(0).getSectionID(), r.getItems().get(1).getSectionID());
        // The album header's id is expected to be 1, the key of the album's first file.
        assertEquals(1, r.getHeaders().get(r.getItems().get(0).getSectionID()).getAlbumID());
        // Non-audio files share a header whose album text is the fixed label "Movies, images and
        // documents".
        assertEquals("Movies, images and documents", r.getHeaders().get(r.getItems().get(3).getSectionID()).getAlbum());
    }

    @Test
    public void playlistTreeNestsGroups() {
        // Nesting follows the backslash-separated Path: Rock\Old\Sixties lies under Rock and then
        // Old, so the tree has only two roots, Rock and Recent.
        List<Playlist> tree = ((PlaylistTreeResponse) feed(new PlaylistTreeJob(0, ""), mpl("Response",
                "ID=100|Name=Rock|Path=Rock|Type=Group", "ID=101|Name=Old|Path=Rock\\Old|Type=Group",
                "ID=102|Name=Sixties|Path=Rock\\Old\\Sixties|Type=Playlist", "ID=103|Name=Recent|Path=Recent|Type=Smartlist")))
                .getPlaylistTree();
        assertEquals(2, tree.size());
        assertEquals(PlaylistNodeType.Group, tree.get(0).getType());
        assertEquals(102, tree.get(0).getChildList().get(0).getChildList().get(0).getId());
        assertEquals(PlaylistNodeType.SmartList, tree.get(1).getType());
    }

    @Test
    public void metadataOfOneFile() {
        // A single file with no XML declaration and no whitespace between elements.
        MetaDataResponse r = feed(new MetaDataJob(0, ""), "<MPL Version=\"2.0\" Title=\"MCWS - Files\"><Item>"
                + "<Field Name=\"Key\">1</Field><Field Name=\"Name\">Harbour Lights</Field><Field Name=\"Comment\"></Field>"
                + "<Field Name=\"Media Type\">Audio</Field><Field Name=\"Date\">41803</Field><Field Name=\"Duration\">215.4</Field>"
                + "<Field Name=\"File Size\">23512000</Field><Field Name=\"Filename\">C:\\Music\\01.flac</Field></Item></MPL>");
        assertEquals(1, r.getData().getFileKey());
        List<String> shown = new ArrayList<>();
        for (MetaData m : r.getData().getListOfMetadata())
            shown.add(m.getKey() + "=" + m.getValue());
        // Key becomes the file key instead of an entry, and the empty Comment stays as an empty
        // value. Rating and Track # are appended although the body lacks them. 215.4 s shows as
        // 03:35, and 23512000 bytes as 23.5 MB, so the size is divided by 1,000,000 and rounded to
        // one decimal.
        assertEquals("[Name=Harbour Lights, Comment=, Media Type=Audio, Date=2014, Duration=03:35, File Size=23.5 MB, "
                + "Filename=C:\\Music\\01.flac, Rating=0, Track #=]", shown.toString());
    }

    /** Runs a handler under a SAX parser that hands a text over in pieces, as one may (here at each entity). */
    private static void sax(DefaultHandler handler, String body) throws Exception {
        // Namespace awareness is switched on before the parser is built, and the body is parsed
        // into the handler directly.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), handler);
    }

    @Test
    public void theParsersKeepATextThatComesInPieces() throws Exception {
        // Every parser gets the escaped form and must report the decoded one.
        String name = "Salt &amp; Wind", kept = "Salt & Wind";
        TrackListResponse tracks = new TrackListResponse();
        // A single track of 215 s, so the list's duration is also 03:35.
        sax(new TrackListParser(tracks), mpl("MPL", "Key=1|Name=" + name + "|Album=" + name + "|Duration=215|Media Type=Audio"));
        ContentItemDetailed track = tracks.getTrackList().getListOfFiles().get(0);
        assertEquals(kept + "|" + kept + "|03:35", track.getName() + "|" + track.getAlbum() + "|" + tracks.getTrackList().getDuration());

        SearchDetailsResponse search = new SearchDetailsResponse();
        sax(new SearchDetailParser(search), mpl("MPL", "Key=1|Album=" + name + "|Media Type=Audio"));
        assertEquals(kept, search.getHeaders().get(search.getItems().get(0).getSectionID()).getAlbum());

        PlaylistTreeResponse lists = new PlaylistTreeResponse();
        // The child's Path begins with the escaped parent name, so it must match the parent only
        // after both are decoded; the child's id, 101, shows it was placed under that parent.
        sax(new PlayListTreeParser(lists), mpl("Response", "ID=100|Name=" + name + "|Path=" + name + "|Type=Group",
                "ID=101|Name=Old|Path=" + name + "\\Old|Type=Playlist"));
        assertEquals(kept + " 101", lists.getPlaylistTree().get(0).getName() + " " + lists.getPlaylistTree().get(0).getChildList().get(0).getId());

        MetaDataParser meta = new MetaDataParser();
        // Lyrics add a line break after the entity, so joined text must keep the newline too.
        sax(meta, mpl("MPL", "Key=1|Name=" + name + "|Lyrics=One &amp; two\nthree"));
        assertEquals(kept + "|One & two\nthree", meta.getMetaData().getName() + "|" + meta.getMetaData().getLyrics());

        AssetListResponse assets = new AssetListResponse();
        sax(new AssetListParser(assets), mpl("MPL", "Key=1|Name=" + name + ".pdf|File Type=pdf"));
        assertEquals(kept + ".pdf", assets.getTrackList().getListOfFiles().get(0).getName());
    }

    @Test
    public void savingATagOnSeveralFilesReusesOneConnection() throws Throwable {
        StandIns s = Device.standIns();
        PathManager.getInstance(RuntimeEnvironment.getApplication()).setServerPath(s.getServerPath(), s.mediaCenter.getToken());
        ConnectionPool pool = ConnectionPool.getDefault(); // the one OkClient's client takes
        // The pool's count before the job; extra connections are measured against it.
        int before = pool.getConnectionCount();
        // One tag value is written to three file keys.
        MetaDataSaveJob job = new MetaDataSaveJob(0, "Comment", "Sea air", Arrays.asList("1", "2", "3"));
        // onRun is called directly, so the requests finish before the assertions.
        job.onRun();
        assertTrue(job.response.isSuccess());
        assertEquals("Sea air", s.mediaCenter.getTags(3).get("Comment"));
        // At most one new pooled connection means the three saves did not each open their own.
        assertTrue(pool.getConnectionCount() + " connections", pool.getConnectionCount() <= before + 1);
    }

    @Test
    public void fileInfoOfTheCurrentFile() {
        // The response is created for file 6, matching the key in the body.
        FileInfo info = ((FileInfoResponse) feed(new FileInfoJob(0, "", new FileInfoResponse(6)),
                mpl("MPL", "Key=6|Name=Shore|Media Type=Image"))).getInfo();
        assertEquals("Shore", info.getTitle());
        assertEquals(ItemContentType.Images, info.getContentType());
    }

    @Test
    public void zonesAndDevices() {
        // Two zones, with current id 10002 at index 1; the zone with that id must be Kitchen.
        ZonesListResponse zones = feed(new ZoneListJob(0, ""), items("NumberZones", "2", "CurrentZoneID", "10002", "CurrentZoneIndex", "1",
                "ZoneName0", "Player", "ZoneID0", "10001", "ZoneGUID0", "{a}",
                "ZoneName1", "Kitchen", "ZoneID1", "10002", "ZoneGUID1", "{b}"));
        assertEquals(10002, zones.getZones().getCurrentZoneID());
        assertEquals("Kitchen", zones.getZones().getZoneFromId(10002).getName());

        // Three devices, of which the second has an empty name.
        List<PlayBackDevice> devices = ((ZoneGetPlaybackDevicesResponse) feed(new ZoneGetPlaybackDevicesJob(0, ""), items("NumberDevices", "3",
                "DeviceName0", "Speakers", "DevicePlugin0", "WASAPI", "DeviceName1", "", "DevicePlugin1", "ASIO",
                "DeviceName2", "DAC", "DevicePlugin2", "WASAPI"))).getDeviceList();
        // The expected order is DAC, Speakers, then the nameless device, which reads as "z". Each
        // keeps the id of its index in the reply and its plugin.
        assertEquals("DAC 2, Speakers 0, z 1 ASIO", devices.get(0).getName() + " " + devices.get(0).getId() + ", " + devices.get(1).getName() + " "
                + devices.get(1).getId() + ", " + devices.get(2).getName() + " " + devices.get(2).getId() + " " + devices.get(2).getPlugin());
    }

    @Test
    public void accessKeyLookupGivesAddressesOrAnInvalidKey() {
        // A successful lookup: the local list comes back as written, together with the port and
        // the external address.
        AccessKeyResponse r = feed(new AccessKeyJob(0, ""), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response Status=\"OK\">"
                + "<keyid>ABCDEF</keyid><ip>1.2.3.4</ip><port>52199</port><localiplist>192.168.1.5,10.0.0.2</localiplist>"
                + "<macaddresslist>00-11-22-33-44-55</macaddresslist></Response>");
        assertTrue(r.isSuccess());
        assertEquals("192.168.1.5,10.0.0.2 52199 1.2.3.4", r.getStringOfIPs() + " " + r.getPort() + " " + r.getExternalIp());

        // A reply with Status="Error" must clear success and report the status failure mode.
        r = feed(new AccessKeyJob(0, ""), "<Response Status=\"Error\"><msg>Invalid access key: XYZ</msg></Response>");
        assertFalse(r.isSuccess());
        assertEquals(ErrorMode.QuavaVexStatusFailed, r.getErrorMode());
    }

    @Test
    public void aliveReadsTheVersionAndRefusesWhatIsNotMcws() {
        // The main version is the part before the first dot, so 20.0.114 gives 20.
        AliveResponse r = feed(new AliveJob(0, ""), items("ProgramVersion", "20.0.114", "FriendlyName", "Living Room", "AccessKey", "ABCDEF"));
        assertEquals(20, r.getProgramMainVersion());

        // Both an HTML page and plain text must end as a parser failure, overturning the success
        // that feed set.
        for (String body : new String[]{"<html><body>Router login</body></html>", "Router login"}) {
            r = feed(new AliveJob(0, ""), body);
            assertFalse(body, r.isSuccess());
            assertEquals(body, ErrorMode.ParserFailure, r.getErrorMode());
        }
    }
}
