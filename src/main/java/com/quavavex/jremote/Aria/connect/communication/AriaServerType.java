/*
 * Server kinds with integer codes, exposed through getValue and turned back into constants by
 * fromInt.
 */
package com.quavavex.jremote.Aria.connect.communication;

public enum AriaServerType {
    Aria(0),
    AriaKit(1);

    private final int value;
    public int getValue() {
        return value;
    }

    AriaServerType(int val) {
        this.value = val;
    }

    /**
     * 0 gives Aria and 1 gives AriaKit. Any other value, such as 2 or -1, also gives AriaKit,
     * whereas AriaLocationType falls back to Removable.
     */
    public static AriaServerType fromInt(int val) {
        AriaServerType type;
        switch(val) {
            case 0: type = Aria;
                break;
            case 1: type = AriaKit;
                break;
            default: type = AriaKit;
        }
        return type;
    }
}
