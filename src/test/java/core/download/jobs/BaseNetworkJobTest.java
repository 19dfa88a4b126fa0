package core.download.jobs;

import core.classes.ContentItemDetailed;
import core.classes.ErrorMode;
import core.classes.FileInfo;
import core.classes.ItemContentType;
import core.classes.ListViewMode;
import core.classes.MetaDataContainer;
import core.classes.PlayBackDevice;
import core.classes.Playlist;
import core.classes.PlaylistNodeType;
import core.classes.TrackList;
import core.classes.ZoneList;
import core.download.reponse.AccessKeyResponse;
import core.download.reponse.AliveResponse;
import core.download.reponse.BrowseListResponse;
import core.download.reponse.FileInfoResponse;
import core.download.reponse.SearchDetailsResponse;
import core.download.reponse.TrackListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The jobs' parsers on replies recorded in the formats an MCWS server sends. */
@RunWith(RobolectricTestRunner.class)
public class BaseNetworkJobTest {

    private static <J extends BaseNetworkJob> J feed(J job, String body) {
        job.response.setIsSuccess(true); // as onRun does on a 2xx reply, before parsing
        job.OnParserStart(job.response, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        return job;
    }

    /** An item map reply: name, value, name, value... */
    private static String items(String... nv) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Response Status=\"OK\">\n");
        for (int i = 0; i < nv.length; i += 2)
            sb.append("<Item Name=\"").append(nv[i]).append("\">").append(nv[i + 1]).append("</Item>\n");
        return sb.append("</Response>\n").toString();
    }

    /** An MPL reply: one string of "Field=value|Field=value" a file. */
    private static String mpl(String... files) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<MPL Version=\"2.0\" Title=\"MCWS - Files\" PathSeparator=\"\\\">\n");
        for (String file : files) {
            sb.append("<Item>\n");
            for (String f : file.split("\\|"))
                sb.append("<Field Name=\"").append(f.substring(0, f.indexOf('='))).append("\">").append(f.substring(f.indexOf('=') + 1)).append("</Field>\n");
            sb.append("</Item>\n");
        }
        return sb.append("</MPL>\n").toString();
    }

    @Test
    public void browseKeepsChildrenOfTheSameName() {
        BrowseListJob job = feed(new BrowseListJob(0, "", new BrowseListResponse()),
                items("Greatest Hits", "3000", "Harbour Lights", "3001", "Greatest Hits", "3002"));
        BrowseListResponse r = (BrowseListResponse) job.response;
        assertEquals(3, r.getList().size());
        assertEquals("Greatest Hits", r.getList().get(2).getName());
        assertEquals(3002, r.getList().get(2).getId());
        assertTrue(r.isSuccess());
    }

    @Test
    public void trackListOfOneAlbumAndOfMixedMedia() {
        TrackListJob album = feed(new TrackListJob(0, "", new TrackListResponse()), mpl(
                "Key=1|Name=Harbour Lights|Artist=Ada Lane|Album Artist=Ada Lane|Album=Harbour Lights|Date=41803|Track #=1|Duration=215.4|File Type=flac|Media Type=Audio",
                "Key=2|Name=Salt &amp; Wind|Artist=Guest|Album Artist=Ada Lane|Album=Harbour Lights|Date=41803|Track #=2|Duration=187.0|File Type=flac|Media Type=Audio"));
        TrackList list = ((TrackListResponse) album.response).getTrackList();
        assertTrue(list.getIsAlbum());
        assertEquals("Ada Lane", list.getArtist());
        assertEquals("2014", list.getAlbumDate());
        assertEquals("06:42", list.getDuration());
        assertTrue(list.isAlbumHasMultipleArtists());
        ContentItemDetailed second = list.getListOfFiles().get(1);
        assertEquals("Salt & Wind", second.getName());
        assertEquals(2, second.getTrackNr());
        assertEquals(1, second.getListIndex());

        TrackListJob mixed = feed(new TrackListJob(0, "", new TrackListResponse()), mpl(
                "Key=7|Name=Shore|Media Type=Image|File Type=jpg", "Key=8|Name=Dunes|Media Type=Video|File Type=mkv"));
        list = ((TrackListResponse) mixed.response).getTrackList();
        assertFalse(list.getIsAlbum());
        assertEquals(ItemContentType.Images, list.getListOfFiles().get(0).getContentType());
        assertEquals(1, list.getContentCount().getImageCount());
        assertEquals(ListViewMode.Gallery, list.getPreferredViewmode());
    }

    @Test
    public void searchDetailsGroupsAlbumsAndPutsOtherMediaApart() {
        SearchDetailsJob job = feed(new SearchDetailsJob(0, ""), mpl(
                "Key=1|Name=Harbour Lights|Album Artist=Ada Lane|Album=Harbour Lights|Media Type=Audio",
                "Key=2|Name=Salt Wind|Album Artist=Ada Lane|Album=Harbour Lights|Media Type=Audio",
                "Key=5|Name=Night Train|Album Artist=Bo Krantz|Album=Rails|Media Type=Audio",
                "Key=8|Name=Dunes|Media Type=Video"));
        SearchDetailsResponse r = (SearchDetailsResponse) job.response;
        assertEquals(4, r.getItems().size());
        assertEquals(3, r.getHeaders().size());
        assertEquals(r.getItems().get(0).getSectionID(), r.getItems().get(1).getSectionID());
        assertEquals(1, r.getHeaders().get(r.getItems().get(0).getSectionID()).getAlbumID());
        assertEquals("Movies, images and documents", r.getHeaders().get(r.getItems().get(3).getSectionID()).getAlbum());
    }

    @Test
    public void playlistTreeNestsGroups() {
        String body = "<Response Status=\"OK\">"
                + "<Item><Field Name=\"ID\">100</Field><Field Name=\"Name\">Rock</Field><Field Name=\"Path\">Rock</Field><Field Name=\"Type\">Group</Field></Item>"
                + "<Item><Field Name=\"ID\">101</Field><Field Name=\"Name\">Old</Field><Field Name=\"Path\">Rock\\Old</Field><Field Name=\"Type\">Group</Field></Item>"
                + "<Item><Field Name=\"ID\">102</Field><Field Name=\"Name\">Sixties</Field><Field Name=\"Path\">Rock\\Old\\Sixties</Field><Field Name=\"Type\">Playlist</Field></Item>"
                + "<Item><Field Name=\"ID\">103</Field><Field Name=\"Name\">Recent</Field><Field Name=\"Path\">Recent</Field><Field Name=\"Type\">Smartlist</Field></Item>"
                + "</Response>";
        PlaylistTreeJob job = feed(new PlaylistTreeJob(0, ""), body);
        List<Playlist> tree = ((core.download.reponse.PlaylistTreeResponse) job.response).getPlaylistTree();
        assertEquals(2, tree.size());
        Playlist rock = tree.get(0);
        assertEquals(PlaylistNodeType.Group, rock.getType());
        Playlist sixties = rock.getChildList().get(0).getChildList().get(0);
        assertEquals(102, sixties.getId());
        assertEquals(PlaylistNodeType.SmartList, tree.get(1).getType());
    }

    @Test
    public void metadataOfOneFile() {
        MetaDataJob job = feed(new MetaDataJob(0, ""), "<MPL Version=\"2.0\" Title=\"MCWS - Files\"><Item>"
                + "<Field Name=\"Key\">1</Field><Field Name=\"Name\">Harbour Lights</Field><Field Name=\"Comment\"></Field>"
                + "<Field Name=\"Media Type\">Audio</Field><Field Name=\"Date\">41803</Field><Field Name=\"Duration\">215.4</Field>"
                + "<Field Name=\"File Size\">23512000</Field><Field Name=\"Filename\">C:\\Music\\01.flac</Field></Item></MPL>");
        MetaDataContainer data = ((core.download.reponse.MetaDataResponse) job.response).getData();
        assertEquals(1, data.getFileKey());
        assertEquals(ItemContentType.Audio, data.getContentType());
        List<String> shown = new ArrayList<>();
        for (core.classes.MetaData m : data.getListOfMetadata())
            shown.add(m.getKey() + "=" + m.getValue());
        assertEquals("[Name=Harbour Lights, Comment=, Media Type=Audio, Date=2014, Duration=03:35, File Size=23.5 MB, "
                + "Filename=C:\\Music\\01.flac, Rating=0, Track #=]", shown.toString());
    }

    @Test
    public void fileInfoOfTheCurrentFile() {
        FileInfoJob job = feed(new FileInfoJob(0, "", new FileInfoResponse(6)), mpl(
                "Key=6|Name=Shore|Artist=Ada Lane|Album=Stills|File Type=jpg|Media Type=Image|Rating=4|Filename=C:\\Pictures\\shore.jpg"));
        FileInfo info = ((FileInfoResponse) job.response).getInfo();
        assertEquals("Shore", info.getTitle());
        assertEquals(4, info.getRating());
        assertEquals(ItemContentType.Images, info.getContentType());
        assertEquals("", info.getSampleRate());
    }

    @Test
    public void zonesAreReadByPosition() {
        ZoneListJob job = feed(new ZoneListJob(0, ""), items("NumberZones", "2", "CurrentZoneID", "10002", "CurrentZoneIndex", "1",
                "ZoneName0", "Player", "ZoneID0", "10001", "ZoneGUID0", "{a}", "ZoneDLNA0", "0",
                "ZoneName1", "Kitchen", "ZoneID1", "10002", "ZoneGUID1", "{b}", "ZoneDLNA1", "0"));
        ZoneList zones = ((core.download.reponse.ZonesListResponse) job.response).getZones();
        assertEquals(10002, zones.getCurrentZoneID());
        assertEquals(2, zones.getZones().size());
        assertEquals("Kitchen", zones.getZoneFromId(10002).getName());
    }

    @Test
    public void devicesKeepTheServersIndexes() {
        ZoneGetPlaybackDevicesJob job = feed(new ZoneGetPlaybackDevicesJob(0, ""), items("NumberDevices", "3",
                "DeviceName0", "Speakers", "DevicePlugin0", "WASAPI", "DeviceName1", "", "DevicePlugin1", "ASIO",
                "DeviceName2", "DAC", "DevicePlugin2", "WASAPI"));
        List<PlayBackDevice> devices = ((core.download.reponse.ZoneGetPlaybackDevicesResponse) job.response).getDeviceList();
        assertEquals(3, devices.size());
        assertEquals("DAC", devices.get(0).getName());
        assertEquals(2, devices.get(0).getId());
        assertEquals(0, devices.get(1).getId());
        assertEquals("ASIO", devices.get(2).getPlugin());
        assertEquals(1, devices.get(2).getId());
    }

    @Test
    public void accessKeyLookupGivesAddressesOrAnInvalidKey() {
        AccessKeyJob found = feed(new AccessKeyJob(0, ""), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response Status=\"OK\">"
                + "<keyid>ABCDEF</keyid><ip>1.2.3.4</ip><port>52199</port><localiplist>192.168.1.5,10.0.0.2</localiplist>"
                + "<macaddresslist>00-11-22-33-44-55</macaddresslist></Response>");
        AccessKeyResponse r = (AccessKeyResponse) found.response;
        assertTrue(r.isSuccess());
        assertEquals("192.168.1.5,10.0.0.2", r.getStringOfIPs());
        assertEquals("52199", r.getPort());
        assertEquals("1.2.3.4", r.getExternalIp());

        AccessKeyJob invalid = feed(new AccessKeyJob(0, ""), "<Response Status=\"Error\"><msg>Invalid access key: XYZ</msg></Response>");
        assertFalse(invalid.response.isSuccess());
        assertEquals(ErrorMode.QuavaVexStatusFailed, invalid.response.getErroMode());
    }

    @Test
    public void aliveReadsTheVersionAndRefusesWhatIsNotMcws() {
        AliveJob alive = feed(new AliveJob(0, ""), items("RuntimeGUID", "{x}", "LibraryVersion", "24", "ProgramName", "JRiver Media Center",
                "ProgramVersion", "20.0.114", "FriendlyName", "Living Room", "AccessKey", "ABCDEF"));
        AliveResponse r = (AliveResponse) alive.response;
        assertEquals(20, r.getProgramMainVersion());
        assertEquals("Living Room", r.getFriendlyName());

        for (String body : new String[]{"<html><body>Router login</body></html>", "Router login"}) {
            AliveJob other = feed(new AliveJob(0, ""), body);
            assertFalse(body, other.response.isSuccess());
            assertEquals(body, ErrorMode.ParserFailure, other.response.getErroMode());
        }
    }
}
