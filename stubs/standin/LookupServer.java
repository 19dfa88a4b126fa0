// Stands in for the access-key lookup web service (GET <base>/libraryserver/lookup?id=<key>): it answers a known key
// with the server's addresses (ip, port, localiplist, macaddresslist) and refuses unknown keys.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LookupServer implements Closeable {
	private final Http mHttp;
	private final Map<String, String[]> mKeys = new LinkedHashMap<>();

	public LookupServer(int port) throws IOException {
		mHttp = new Http(port, this::handle);
	}

	/** Registers a key: the external ip, the MCWS port and the comma-separated local ip list. */
	public synchronized void register(String key, String ip, int port, String localIps) {
		mKeys.put(key.toUpperCase(Locale.ROOT), new String[]{ip, String.valueOf(port), localIps});
	}

	public int getPort() { return mHttp.getPort(); }

	/** The base the app's lookup setting takes: the key is appended to it. */
	public String getLookupUrl() { return "http://127.0.0.1:" + getPort() + "/libraryserver/lookup?id="; }

	@Override public void close() throws IOException { mHttp.close(); }

	private synchronized Http.Reply handle(Http.Request r) {
		if (!r.path.equalsIgnoreCase("/libraryserver/lookup")) return Http.Reply.xml(404, "<Response Status=\"Error\"><msg>Not found</msg></Response>\n");
		String key = r.get("id", "").trim();
		String[] entry = mKeys.get(key.toUpperCase(Locale.ROOT));
		if (entry == null)
			return Http.Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response Status=\"Error\"><msg>Invalid access key: "
					+ Http.esc(key) + "</msg></Response>\n");
		return Http.Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response Status=\"OK\"><keyid>" + Http.esc(key) + "</keyid><ip>"
				+ entry[0] + "</ip><port>" + entry[1] + "</port><localiplist>" + entry[2]
				+ "</localiplist><macaddresslist>00-00-00-00-00-00</macaddresslist></Response>\n");
	}
}
