/*
 * Robolectric tests of the now playing screen, driven through PlayerSteps: skipping, the duration
 * text, seeking, volume, rating, editing and tapping the queue, and the shuffle, repeat and clear
 * popups. Each test works a widget through its own listener, then waits with settle or waitFor and
 * checks both the view and the current zone of s.mediaCenter. setUp opens the screen with
 * nowPlaying, and tearDown closes the PlayerSteps.
 */
package com.quavavex.jremote.Activities;

import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.mobeta.android.dslv.DragSortListView;
import com.quavavex.jremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import core.player.PlayerManager;
import core.player.events.IPlayerProgressReceiver;

import standin.MediaCenterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingActivityTest {
    PlayerSteps p;

    @Before
    public void setUp() throws Exception {
        p = new PlayerSteps().nowPlaying();
    }

    @After
    public void tearDown() throws Exception {
        p.close();
    }

    @Test
    public void nextTrackChangesTheShownTitle() throws Exception {
        assertEquals("Harbour Lights", p.text(R.id.textView_trackname));
        // The position text "2 of 3" shows that the skip has landed before the title and zone
        // index are read.
        p.click(R.id.imageButton_next).d.waitFor("2 of 3");
        assertEquals("Salt Wind", p.text(R.id.textView_trackname));
        assertEquals(1, p.s.mediaCenter.getCurrentZone().index);
    }

    @Test
    public void theDurationOfTheNextTrackIsItsLengthOutsideUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone offset from UTC shows whether the duration text gets shifted by it. The old zone
        // is restored in finally, along with removing the listener, so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        List<String> durations = new ArrayList<>();
        IPlayerProgressReceiver receiver = event -> durations.add(event.getDurationAsText());
        try {
            PlayerManager.getInstance().setOnProgressListener(receiver);
            p.click(R.id.imageButton_next).d.waitFor("2 of 3");
        } finally {
            PlayerManager.getInstance().removeOnProgressListener(receiver);
            TimeZone.setDefault(zone);
        }
        // Only the newest collected text is checked, the last one received before waitFor
        // returned.
        assertEquals("03:07", durations.get(durations.size() - 1));
    }

    @Test
    public void seekAndVolumeReachTheStandIn() throws Exception {
        drag(R.id.seekBar_progress, 60000);
        drag(R.id.seekBar_volume, 30);
        MediaCenterServer.Zone zone = p.s.mediaCenter.getCurrentZone();
        assertEquals(60000, zone.getPositionMs());
        // Volume 30 on the bar must reach the zone as 0.3 and show as "30 %".
        assertEquals(0.3, zone.volume, 0.001);
        assertEquals("30 %", p.text(R.id.textView_volume));
    }

    @Test
    public void ratingReachesTheStandIn() throws Exception {
        RatingBar bar = p.view(R.id.ratingBar);
        bar.setRating(2);
        // setRating alone does not report a user change, so the listener is called directly with
        // fromUser true, as a touch would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 2, true);
        p.d.settle();
        assertEquals("2", p.s.mediaCenter.getTags(1).get("Rating"));
    }

    /**
     * Mirrors a drag by starting tracking, setting progress and stopping tracking, in that order,
     * then settles so the requests reach s.
     */
    void drag(int id, int to) throws Exception {
        SeekBar bar = p.view(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(to);
        listener.onStopTrackingTouch(bar);
        p.d.settle();
    }

    @Test
    public void reorderAndRemoveInTheQueue() throws Exception {
        p.d.tap("Edit");
        DragSortListView list = p.view(R.id.listView_edit);
        // With a queue of 1, 2, 3, moving item 0 to position 2 gives 2, 3, 1, and removing item 0
        // then gives 3, 1, which the zone must match.
        list.moveItem(0, 2);
        // The remove listener is private, so it is read by reflection and called directly with
        // position 0.
        Field remove = DragSortListView.class.getDeclaredField("mRemoveListener");
        remove.setAccessible(true);
        ((DragSortListView.RemoveListener) remove.get(list)).remove(0);
        p.d.settle();
        assertEquals(List.of(3, 1), p.s.mediaCenter.getCurrentZone().playingNow);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(p.d.screen().contains("Salt Wind"));
    }

    @Test
    public void tapInTheQueueJumpsToTheTrack() throws Exception {
        p.d.tap("Salt Wind").waitFor("2 of 3");
        assertEquals(1, p.s.mediaCenter.getCurrentZone().index);
        assertEquals("Salt Wind", p.text(R.id.textView_trackname));
    }

    @Test
    public void shuffleRepeatAndClearFromThePopups() throws Exception {
        popup(R.id.imageButton_shuffle, R.id.menu_shuffle_on);
        popup(R.id.imageButton_repeat, R.id.menu_repeat_track);
        MediaCenterServer.Zone zone = p.s.mediaCenter.getCurrentZone();
        assertEquals("On", zone.shuffle);
        assertEquals("Track", zone.repeat);
        // After Track is chosen, the repeat button must show the one-track icon.
        assertEquals(R.drawable.play_repeat_one, shadowOf(((ImageButton) p.view(R.id.imageButton_repeat)).getDrawable()).getCreatedFromResId());
        popup(R.id.imageButton_moredots, R.id.menu_clear);
        assertTrue(zone.playingNow.isEmpty());
        p.d.waitFor("Nothing is playing");
    }

    /**
     * Clicks the button, takes the last popup shown and calls its item listener with the item of
     * the given id, then settles.
     */
    void popup(int button, int item) throws Exception {
        p.click(button);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        p.d.settle();
    }
}
