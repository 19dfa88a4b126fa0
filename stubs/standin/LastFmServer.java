// Stands in for Last.fm's web API (GET <base>/2.0/?api_key=..&method=artist.getinfo&artist=<name>): artist info
// with a bio for the artists of the Media Center stand-in's library, an error for any other artist.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class LastFmServer implements Closeable {
	private final Http mHttp;
	private final Map<String, String> mBios = new LinkedHashMap<>();

	public LastFmServer(int port) throws IOException {
		mHttp = new Http(port, this::handle);
	}

	/** Adds or replaces an artist's bio (HTML, as Last.fm sends it). */
	public synchronized void putArtist(String name, String bioHtml) { mBios.put(name.toLowerCase(), bioHtml); }

	/** Gives each artist of the library a short bio. */
	public void addArtistsOf(MediaCenterServer mc) {
		for (int key : mc.getFileKeys()) {
			Map<String, String> t = mc.getTags(key);
			String artist = t.get("Artist"), album = t.get("Album");
			if (artist != null && !mBios.containsKey(artist.toLowerCase()))
				putArtist(artist, artist + " is an artist of the stand-in library. <b>" + (album == null ? "" : album)
						+ "</b> is among their records. <a href=\"http://127.0.0.1/music/" + artist.replace(' ', '+') + "\">Read more</a>");
		}
	}

	public int getPort() { return mHttp.getPort(); }

	/** The app's Last.fm URL setting, up to and with the api_key parameter. */
	public String getApiUrl() { return "http://127.0.0.1:" + getPort() + "/2.0/?api_key=YOUR_LASTFM_API_KEY"; }

	@Override public void close() throws IOException { mHttp.close(); }

	private synchronized Http.Reply handle(Http.Request r) {
		String artist = r.get("artist", "").trim(), bio = mBios.get(artist.toLowerCase());
		if (!r.path.startsWith("/2.0") || !"artist.getinfo".equalsIgnoreCase(r.get("method", "")))
			return Http.Reply.xml(400, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"failed\"><error code=\"3\">Invalid Method</error></lfm>\n");
		if (bio == null)
			return Http.Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"failed\"><error code=\"6\">The artist you supplied could not be found</error></lfm>\n");
		String summary = bio.substring(0, bio.indexOf('.') + 1);
		return Http.Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"ok\"><artist><name>" + Http.esc(artist)
				+ "</name><url>http://127.0.0.1/music/" + Http.esc(artist.replace(' ', '+')) + "</url><bio><published>01 Jan 2015, 00:00</published><summary>" + Http.esc(summary) + "</summary><content>" + Http.esc(bio)
				+ "</content></bio></artist></lfm>\n");
	}
}
