package com.quavavex.jremote.Aria.connect;

/**
 * What an Aria page is opened for; travels as the int argument "ARGS_MODE".
 */
public enum AriaAction {
    AddNetwork(0),
    AddMusicFromExternalDisk(1),
    Backup(2),
    ViewMappedDrives(3),
    CDRipper(4),
    NoConnection(5),
    ShowNetworkShares(6);

    private final int value;
    public int getValue() {
        return value;
    }

    AriaAction(int val) {
        this.value = val;
    }

    public static AriaAction fromInt(int val) {
        for (AriaAction action : values()) {
            if (action.value == val)
                return action;
        }
        return NoConnection;
    }
}
