/*
 * Holds the SSDP multicast constants and small parsers for discovery datagrams. getAddress and
 * getPort read user preferences and fall back to ADDRESS and PORT. The parsers decode a packet's
 * received bytes as UTF-8 and pull out the start line or one header.
 */
package com.quavavex.jremote.Aria.connect;

import com.quavavex.jremote.R;

import core.util.PreferenceUtil;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;

/**
 * SSDP (UPnP discovery) constants and message helpers. The group address and port are settings.
 */
public class SSDP {
    public static final String NEWLINE = "\r\n";
    public static final String ADDRESS = "239.255.255.250";
    public static final int PORT = 1900;

    public static final String ST = "ST";
    public static final String LOCATION = "LOCATION";
    public static final String NT = "NT";
    public static final String NTS = "NTS";

    public static final String SL_MSEARCH = "M-SEARCH * HTTP/1.1";
    public static final String SL_OK = "HTTP/1.1 200 OK";
    public static final String ST_ContentDirectory = "urn:schemas-upnp-org:service:ContentDirectory:1";

    public static String getAddress() {
        return PreferenceUtil.getPreferenceAsString(R.string.pref_key_ssdp_address, ADDRESS);
    }

    /**
     * Surrounding spaces are trimmed first, so " 1900 " parses. Text that is not an int, such as
     * "19x0", falls back to PORT.
     */
    public static int getPort() {
        try {
            return Integer.parseInt(PreferenceUtil.getPreferenceAsString(R.string.pref_key_ssdp_port, String.valueOf(PORT)).trim());
        } catch (NumberFormatException e) {
            return PORT;
        }
    }

    public static String getContent(DatagramPacket dp) {
        // Offset and length limit decoding to the received bytes, not the whole buffer.
        return new String(dp.getData(), dp.getOffset(), dp.getLength(), StandardCharsets.UTF_8);
    }

    public static String parseStartLine(String content) {
        // The start line ends at the first '\n'. trim removes the '\r' of a CRLF ending, and
        // content without a newline is taken whole.
        int end = content.indexOf('\n');
        return (end < 0 ? content : content.substring(0, end)).trim();
    }

    public static String parseStartLine(DatagramPacket dp) {
        return parseStartLine(getContent(dp));
    }

    /**
     * @return the value of the header (name matched case-insensitively), or null when it is missing
     */
    public static String parseHeaderValue(String content, String headerName) {
        for (String line : content.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(headerName))
                return line.substring(colon + 1).trim();
        }
        return null;
    }

    public static String parseHeaderValue(DatagramPacket dp, String headerName) {
        return parseHeaderValue(getContent(dp), headerName);
    }
}
