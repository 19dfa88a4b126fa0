package com.quavavex.jremote.Aria.connect.Discover;

import com.quavavex.jremote.Aria.connect.SSDP;

import core.sql.DbServer;

import java.net.DatagramPacket;
import java.net.URL;

/**
 * A Media Center server found on an Aria: its address and the Media Center (MCWS) port and login.
 */
public class AriaServiceAddress extends DbServer {
    public static final String DEFAULT_PORT = "52199";

    public AriaServiceAddress(String ip, String name) {
        setIp(ip);
        setIplist(ip);
        setName(name);
        setPort(DEFAULT_PORT);
        setUsername("");
        setPassword("");
    }

    /**
     * Builds the server from an SSDP answer: the host and port of its LOCATION, else the sender's address.
     *
     * @return the server, or null when the packet is no "200 OK" answer
     */
    public static DbServer tryParseFromDatagramPacket(DatagramPacket dp) {
        if (dp == null || dp.getAddress() == null || !SSDP.parseStartLine(dp).toUpperCase().startsWith("HTTP/1.1 200"))
            return null;

        String ip = dp.getAddress().getHostAddress();
        String port = DEFAULT_PORT;
        String location = SSDP.parseHeaderValue(dp, SSDP.LOCATION);
        if (location != null) {
            try {
                URL url = new URL(location);
                if (!url.getHost().isEmpty())
                    ip = url.getHost();
                if (url.getPort() > 0)
                    port = String.valueOf(url.getPort());
            } catch (Exception e) {
                // keep the sender's address
            }
        }
        AriaServiceAddress address = new AriaServiceAddress(ip, ip);
        address.setPort(port);
        return address;
    }
}
