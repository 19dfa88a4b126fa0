package com.quavavex.jremote.Fragments;

import org.junit.After;
import org.junit.Before;

import core.providers.JRController;
import standin.Device;
import standin.StandIns;

/** Connects to the stand-in by address, as a new user does, and leaves the app after each test. */
abstract class Library {
    StandIns s;
    Device d = new Device();

    @Before
    public void connect() throws Exception {
        s = Device.standIns();
        d.launch();
        d.tap("Add server").enter("Address", "127.0.0.1").enter("Port", String.valueOf(s.mediaCenter.getPort()))
                .tap("Connect to address");
    }

    /**
     * Opens Now Playing through the playbar, then settles so the returned device shows that
     * screen.
     */
    Device nowPlaying() throws Exception {
        d.top().findViewById(com.quavavex.jremote.R.id.playbar).performClick();
        return d.settle();
    }

    @After
    public void leave() throws Exception {
        d.closeAll();
        // Disconnected after the activities close, so the next test connects from scratch.
        JRController.getInstance().disconnectFromServer();
        d.settle();
    }
}
