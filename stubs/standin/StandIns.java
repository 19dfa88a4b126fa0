// Starts the stand-ins for the outside servers together on 127.0.0.1: Media Center (MCWS), the access-key lookup
// (knowing the Media Center's key), Last.fm (knowing its artists), the Aria service and the SSDP answer.
package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StandIns implements AutoCloseable {
	public static final int ARIA_PORT = 5599;

	public final MediaCenterServer mediaCenter;
	public final LookupServer lookup;
	public final LastFmServer lastFm;
	public final AriaServer aria;
	public final SsdpResponder ssdp;

	private StandIns(int mcPort, int lookupPort, int lastFmPort, int ariaPort, String ssdpAddress, int ssdpPort) throws IOException {
		mediaCenter = new MediaCenterServer(mcPort);
		lookup = new LookupServer(lookupPort);
		lookup.register(mediaCenter.getAccessKey(), "127.0.0.1", mediaCenter.getPort(), "127.0.0.1");
		lastFm = new LastFmServer(lastFmPort);
		lastFm.addArtistsOf(mediaCenter);
		aria = new AriaServer(ariaPort);
		ssdp = new SsdpResponder(ssdpAddress, ssdpPort, "127.0.0.1", mediaCenter.getPort());
	}

	/** All on free ports, except the Aria service on 5599, the port the app uses. */
	public static StandIns start() throws IOException { return start(ARIA_PORT); }

	/** All on free ports, the Aria service on ariaPort (0 = free). */
	public static StandIns start(int ariaPort) throws IOException { return start(0, 0, 0, ariaPort, 0); }

	public static StandIns start(int mcPort, int lookupPort, int lastFmPort, int ariaPort, int ssdpPort) throws IOException {
		return new StandIns(mcPort, lookupPort, lastFmPort, ariaPort, "127.0.0.1", ssdpPort);
	}

	/** http://127.0.0.1:port, the Media Center server path. */
	public String getServerPath() { return mediaCenter.getServerPath(); }

	public String getLookupUrl() { return lookup.getLookupUrl(); }

	public String getLastFmUrl() { return lastFm.getApiUrl(); }

	@Override
	public void close() {
		for (AutoCloseable c : new AutoCloseable[]{ssdp, aria, lastFm, lookup, mediaCenter}) {
			try { c.close(); } catch (Exception ignored) { }
		}
	}

	/** Arguments name=port (mc, lookup, lastfm, aria, ssdp; 0 = free), ssdpaddr=, user=, password=. */
	public static void main(String[] args) throws Exception {
		Map<String, String> a = new HashMap<>();
		for (String arg : args) if (arg.contains("=")) a.put(arg.substring(0, arg.indexOf('=')).toLowerCase(), arg.substring(arg.indexOf('=') + 1));
		StandIns s = new StandIns(Integer.parseInt(a.getOrDefault("mc", "52199")), Integer.parseInt(a.getOrDefault("lookup", "0")),
				Integer.parseInt(a.getOrDefault("lastfm", "0")), Integer.parseInt(a.getOrDefault("aria", "" + ARIA_PORT)),
				a.getOrDefault("ssdpaddr", "127.0.0.1"), Integer.parseInt(a.getOrDefault("ssdp", "1900")));
		if (a.containsKey("user")) s.mediaCenter.setCredentials(a.get("user"), a.getOrDefault("password", ""));
		System.out.println("Media Center (MCWS): " + s.getServerPath() + "/MCWS/v1/  access key " + s.mediaCenter.getAccessKey());
		System.out.println("Access-key lookup:   " + s.getLookupUrl());
		System.out.println("Last.fm:             " + s.getLastFmUrl());
		System.out.println("Aria service:        127.0.0.1:" + s.aria.getPort());
		System.out.println("SSDP:                " + a.getOrDefault("ssdpaddr", "127.0.0.1") + ":" + s.ssdp.getPort());
		System.out.flush();
		Thread.currentThread().join();
	}
}
