package com.quavavex.jremote.Activities;

import core.providers.JRController;
import standin.Device;
import standin.StandIns;

/** Steps shared by the tests of this package: add the stand-in Media Center by its address, and leave the app. */
final class StartSteps {
    private StartSteps() {
    }

    /** Launches the app and adds the server at 127.0.0.1 on the stand-in's port, with the given hint/text fields filled in too. */
    static void addServer(Device d, StandIns s, String... fields) throws Exception {
        d.launch();
        d.tap("Add server").enter("Address", "127.0.0.1").enter("Port", "" + s.mediaCenter.getPort());
        // Fields are pairs of hint and text. An odd count throws ArrayIndexOutOfBoundsException on
        // fields[i + 1].
        for (int i = 0; i < fields.length; i += 2)
            d.enter(fields[i], fields[i + 1]);
        d.tap("Connect to address");
    }

    /** Closes the app and ends its connection, as a new start of its process finds it. */
    static void leave(Device d) throws Exception {
        // Activities are closed before the disconnect, so none of them reacts to it on screen.
        d.closeAll();
        JRController.getInstance().disconnectFromServer();
        d.settle();
    }
}
