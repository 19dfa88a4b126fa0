package com.quavavex.jremote.Activities;

import android.view.View;
import android.widget.TextView;

import com.quavavex.jremote.R;

import core.player.PlayerManager;
import core.providers.JRController;
import standin.Device;
import standin.StandIns;

/** Steps the player tests share: the app connected to fresh stand-ins by address, Now Playing opened from the mini player. */
public class PlayerSteps {
    /**
     * Shared by the player tests: the media center and Aria servers this device connects to.
     */
    public final StandIns s;
    public final Device d = new Device();

    public PlayerSteps() throws Exception {
        s = Device.standIns();
    }

    /**
     * Connects by address, then taps the mini player entry, shown as artist and track name.
     */
    public PlayerSteps nowPlaying() throws Exception {
        d.launch();
        d.tap("Add server").enter("Address", "127.0.0.1").enter("Port", "" + s.mediaCenter.getPort()).tap("Connect to address");
        d.tap("Ada Lane - Harbour Lights");
        return this;
    }

    /** Picks "this device" on the zone page and goes back to the library. */
    public PlayerSteps onThisDevice() throws Exception {
        click(R.id.imageButton_zone);
        d.tap("Play on this device").back();
        return this;
    }

    /**
     * Settles after the click, so queued work and server replies are done before the next check.
     */
    public PlayerSteps click(int id) throws Exception {
        view(id).performClick();
        d.settle();
        return this;
    }

    /**
     * The type is taken from the caller with no check; a wrong type throws ClassCastException
     * where the value is used.
     */
    public <T extends View> T view(int id) throws Exception {
        return d.top().findViewById(id);
    }

    public String text(int id) throws Exception {
        return ((TextView) view(id)).getText().toString();
    }

    /** Leaves the app disconnected, with an empty queue on this device (the player, current once disconnected, outlives the test). */
    public void close() throws Exception {
        d.closeAll();
        JRController.getInstance().disconnectFromServer();
        // Settled before clearing, so the player current after the disconnect is the one that gets
        // cleared.
        d.settle();
        PlayerManager.getInstance().getCurrentPlayer().clearNowPlaying();
    }
}
