package com.quavavex.jremote.Aria.connect.Discover;

import com.quavavex.jremote.Aria.connect.SSDP;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Sends SSDP requests to the discovery address from a free local port and receives the unicast answers.
 */
public class SSDPSocket implements Closeable {
    static final int RECEIVE_TIMEOUT = 20000; // a search lasts 20 s
    static final int BUFFER_SIZE = 1024;

    MulticastSocket mSocket;
    InetAddress mAddress;
    int mPort;

    public SSDPSocket() throws IOException {
        mAddress = InetAddress.getByName(SSDP.getAddress());
        mPort = SSDP.getPort();
        mSocket = new MulticastSocket(0);
        mSocket.setSoTimeout(RECEIVE_TIMEOUT);
    }

    public void send(String data) throws IOException {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        mSocket.send(new DatagramPacket(bytes, bytes.length, mAddress, mPort));
    }

    /**
     * Blocks until an answer arrives. Without one for 20 s the socket is closed and the wait ends in an IOException.
     */
    public DatagramPacket receive() throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);
        try {
            mSocket.receive(dp);
        } catch (SocketTimeoutException e) {
            close();
            throw e;
        }
        return dp;
    }

    @Override
    public void close() {
        mSocket.close();
    }
}
