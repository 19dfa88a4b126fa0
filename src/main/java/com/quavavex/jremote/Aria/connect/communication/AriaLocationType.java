/*
 * Location kinds with integer codes 0 to 3, which fromInt turns back into constants.
 */
package com.quavavex.jremote.Aria.connect.communication;

public enum AriaLocationType {
    Network(0),
    HDD(1),
    Removable(2),
    Folder(3);

    private final int value;

    AriaLocationType(int val) {
        this.value = val;
    }

    /**
     * Maps 0 to 3 to the matching constant. Any other value, such as 7 or -1, yields Removable
     * rather than failing.
     */
    public static AriaLocationType fromInt(int val) {
        AriaLocationType type;
        switch(val) {
            case 0: type = Network;
            break;
            case 1: type = HDD;
            break;
            case 2: type = Removable;
            break;
            case 3: type = Folder;
            break;
            default: type = Removable;
        }
        return type;
    }
}
