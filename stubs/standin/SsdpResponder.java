// Stands in for the SSDP side of an Aria server on the network: it answers a discovery M-SEARCH (ST containing
// ContentDirectory, or ssdp:all) with a unicast "HTTP/1.1 200 OK" whose LOCATION carries the server's IP and its
// Media Center (MCWS) port. Bound to a unicast address, or joined to a multicast group (239.255.255.250:1900).
package standin;

import java.io.Closeable;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SsdpResponder implements Closeable {
	public static final String ST_CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";

	private final DatagramSocket mSocket;
	private final String mServerIp;
	private final int mServerPort;
	/** Number of M-SEARCH requests answered. */
	public final AtomicInteger answered = new AtomicInteger();

	/**
	 * @param address    where to listen: 127.0.0.1 (unicast), or a multicast group such as 239.255.255.250
	 * @param port       UDP port, 0 for a free one (unicast only)
	 * @param serverIp   the IP announced in LOCATION (where MCWS and the Aria service listen)
	 * @param serverPort the MCWS port announced in LOCATION
	 */
	public SsdpResponder(String address, int port, String serverIp, int serverPort) throws java.io.IOException {
		InetAddress addr = InetAddress.getByName(address);
		if (addr.isMulticastAddress()) {
			MulticastSocket m = new MulticastSocket(port);
			m.joinGroup(addr);
			mSocket = m;
		} else {
			mSocket = new DatagramSocket(new InetSocketAddress(addr, port));
		}
		mServerIp = serverIp;
		mServerPort = serverPort;
		Http.daemon(this::loop);
	}

	public int getPort() { return mSocket.getLocalPort(); }

	@Override public void close() { mSocket.close(); }

	/** The reply to one datagram, or null when it is no M-SEARCH for a content directory. */
	public String answer(String request) {
		String[] lines = request.split("\r?\n");
		if (!lines[0].trim().toUpperCase(Locale.ROOT).startsWith("M-SEARCH")) return null;
		String st = null;
		for (String l : lines) {
			int c = l.indexOf(':');
			if (c > 0 && l.substring(0, c).trim().equalsIgnoreCase("ST")) st = l.substring(c + 1).trim();
		}
		if (st == null || !(st.contains("ContentDirectory") || st.equalsIgnoreCase("ssdp:all"))) return null;
		String uuid = "uuid:5e7a0000-0000-4000-8000-" + String.format("%012d", mServerPort);
		return "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://" + mServerIp + ":" + mServerPort
				+ "/MCWS/v1/Alive\r\nSERVER: Linux/1.0 UPnP/1.0 AriaStandIn/1.0\r\nST: " + ST_CONTENT_DIRECTORY + "\r\nUSN: " + uuid
				+ "::" + ST_CONTENT_DIRECTORY + "\r\n\r\n";
	}

	private void loop() {
		byte[] buf = new byte[2048];
		while (!mSocket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				mSocket.receive(p);
				String reply = answer(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
				if (reply == null) continue;
				byte[] out = reply.getBytes(StandardCharsets.UTF_8);
				mSocket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
				answered.incrementAndGet();
			} catch (java.io.IOException e) {
				if (mSocket.isClosed()) return;
			}
		}
	}
}
