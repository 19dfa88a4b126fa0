package com.quavavex.jremote.Aria.connect.Discover;

import com.quavavex.jremote.Aria.connect.SSDP;

/**
 * An M-SEARCH request; the search target is given as a whole header line ("St: ...").
 */
public class SSDPSearchMsg {
    static final int MX = 3; // seconds a device may wait before it answers

    String mST;

    public SSDPSearchMsg(String ST) {
        mST = ST;
    }

    @Override
    public String toString() {
        return SSDP.SL_MSEARCH + SSDP.NEWLINE
                + "Host: " + SSDP.getAddress() + ":" + SSDP.getPort() + SSDP.NEWLINE
                + "Man: \"ssdp:discover\"" + SSDP.NEWLINE
                + mST + SSDP.NEWLINE
                + "MX: " + MX + SSDP.NEWLINE
                + SSDP.NEWLINE;
    }
}
