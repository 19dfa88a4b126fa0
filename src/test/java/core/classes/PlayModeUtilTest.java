/*
 * Checks the query fragment PlayModeUtil.GetPlayModeURL builds for ten play modes with file key 7
 * and shuffle off, plus one case with shuffle on.
 */
package core.classes;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The play-mode parameters appended to an MCWS play request (ActiveFile is a file key). */
public class PlayModeUtilTest {

    @Test
    public void playModeParameters() {
        // Each row pairs a PlayMode constant name with the exact fragment expected for file key 7;
        // an empty string means the mode adds nothing.
        String[][] expected = {
                {"PlaySingleNow", "&ActiveFileOnly=1&ActiveFile=7"},
                {"PlaySingleNext", "&ActiveFileOnly=1&PlayMode=NextToPlay&ActiveFile=7"},
                {"AddSingleToPlaylist", "&ActiveFileOnly=1&PlayMode=Add&ActiveFile=7"},
                {"PlayAllNow", "&ActiveFile=7"},
                {"ShufflePlayAll", "&ActiveFile=7&shuffle=1"},
                {"PlayAllNext", "&PlayMode=NextToPlay&ActiveFile=7"},
                {"AddAllToPlayList", "&PlayMode=Add&ActiveFile=7"},
                {"PlaydoctorSingle", "&ActiveFileOnly=1&Playdoctor=1&ActiveFile=7"},
                {"PlaydoctorAll", "&Playdoctor=1"},
                {"DeleteFromHDD", ""},
        };
        // The name is used both as the assertion message and, through valueOf, as the mode, so a
        // misspelled name throws IllegalArgumentException.
        for (String[] e : expected)
            assertEquals(e[0], e[1], PlayModeUtil.GetPlayModeURL(PlayMode.valueOf(e[0]), false, 7));
        // With shuffle on, "&shuffle=1" goes after the ActiveFile part, here even for an
        // add-to-playlist mode.
        assertEquals("&PlayMode=Add&ActiveFile=7&shuffle=1", PlayModeUtil.GetPlayModeURL(PlayMode.AddAllToPlayList, true, 7));
    }
}
