// Stands in for a Media Center server's MCWS web API (http://host:port/MCWS/v1/...): the calls the app makes,
// answered from library.tsv beside this file and a per-zone playback state that the commands change.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

/**
 * Answers MCWS requests from an in-memory library parsed from tab-separated text, where the first
 * non-comment row names the tag fields, each later row is a file keyed by its Key tag, and rows
 * starting with @ are playlists or playlist groups. The constructor loads that library, creates
 * two zones with the first one current and holding keys 1 to 3 paused, builds a browse tree of
 * Audio (Artist, Album), Images, Video and Playlists nodes, and only then starts Http with handle
 * as its callback. handle is synchronized, logs each request, demands the token once credentials
 * are set, resolves the Zone parameter (falling back to the current zone) and dispatches on the
 * lower-cased path after /MCWS/v1/. A zone's position advances with the wall clock only while its
 * state is 2, so setState and seek fold the elapsed time into positionMs before resetting since.
 */
public class MediaCenterServer implements Closeable {

	/** A zone and its playback: Playing Now (file keys), position in it, state 0 stopped 1 paused 2 playing. */
	public static class Zone {
		public final int id;
		public final String name;
		public final List<Integer> playingNow = new ArrayList<>();
		public volatile int index, state, deviceIndex, changes;
		public volatile double volume = 0.5;
		public volatile String shuffle = "Off", repeat = "Off";
		public final Set<Integer> linked = new TreeSet<>();
		long positionMs, since;

		Zone(int id, String name) { this.id = id; this.name = name; }
		public int getFileKey() { return index >= 0 && index < playingNow.size() ? playingNow.get(index) : -1; }
		public long getPositionMs() { return positionMs + (state == 2 ? System.currentTimeMillis() - since : 0); }
		void setState(int s) { positionMs = getPositionMs(); since = System.currentTimeMillis(); state = s; }
		void seek(long ms) { positionMs = Math.max(0, ms); since = System.currentTimeMillis(); }
		void go(int i) { index = i; seek(0); }
	}

	public static class Playlist {
		public final int id;
		public final String type, path;
		public final List<Integer> files = new ArrayList<>();
		Playlist(int id, String type, String path) { this.id = id; this.type = type; this.path = path; }
		public String getName() { return path.substring(path.lastIndexOf('\\') + 1); }
	}

	static class Node {
		final int id; final String name; final String[] filter;
		final List<Node> kids = new ArrayList<>();
		Node(int id, String name, String[] filter) { this.id = id; this.name = name; this.filter = filter; }
	}

	private static final Pattern TERM = Pattern.compile("\\[([^\\]]+)\\]=\\[((?:/.|[^\\]/])*)(\\])?");
	private static final String[][] DEVICES = {{"Speakers", "WASAPI"}, {"USB DAC", "ASIO"}, {"Living Room Renderer", "DLNA"}};

	private final Http mHttp;
	private final Map<Integer, Map<String, String>> mFiles = new LinkedHashMap<>();
	private final Map<Integer, Playlist> mPlaylists = new LinkedHashMap<>();
	private final Map<Integer, Node> mNodes = new HashMap<>();
	private final List<Zone> mZones = new ArrayList<>();
	private final List<String> mLog = Collections.synchronizedList(new ArrayList<>());
	private final Random mRandom = new Random(7);
	private volatile Zone mCurrentZone;
	private String mAccessKey = "STNDIN", mFriendlyName = "Stand-in Library", mUser = "", mPassword = "";
	private final String mToken = UUID.randomUUID().toString().substring(0, 8);
	private int mNextPlaylistId = 600, mRestarts, mShutdowns;

	public MediaCenterServer(int port) throws IOException { this(port, null); }

	/** @param library a library file like library.tsv, or null for the one beside this class */
	public MediaCenterServer(int port, Path library) throws IOException {
		InputStream in = library != null ? Files.newInputStream(library) : MediaCenterServer.class.getResourceAsStream("library.tsv");
		if (in == null) in = Files.newInputStream(Paths.get("stubs/standin/library.tsv"));
		load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		mZones.add(new Zone(10001, "Player"));
		mZones.add(new Zone(10002, "Kitchen"));
		mCurrentZone = mZones.get(0);
		for (int key = 1; key <= 3; key++) mCurrentZone.playingNow.add(key); // left with the first album's tracks, paused
		mCurrentZone.state = 1;
		buildTree();
		mHttp = new Http(port, this::handle);
	}

	public int getPort() { return mHttp.getPort(); }
	public String getAccessKey() { return mAccessKey; }
	public String getToken() { return mToken; }
	public String getServerPath() { return "http://127.0.0.1:" + getPort(); }
	/** With a user set, Authenticate wants these Basic credentials and every other call the token it gave. */
	public synchronized void setCredentials(String user, String password) { mUser = user; mPassword = password; }
	public String getFriendlyName() { return mFriendlyName; }
	public List<Zone> getZones() { return mZones; }
	public Zone getCurrentZone() { return mCurrentZone; }
	public Zone getZone(int id) { for (Zone z : mZones) if (z.id == id) return z; return null; }
	public synchronized List<Playlist> getPlaylists() { return new ArrayList<>(mPlaylists.values()); }
	public synchronized Playlist getPlaylist(int id) { return mPlaylists.get(id); }
	public synchronized Map<String, String> getTags(int key) { return mFiles.get(key); }
	public synchronized Set<Integer> getFileKeys() { return new LinkedHashSet<>(mFiles.keySet()); }
	public int getRestarts() { return mRestarts; }
	public int getShutdowns() { return mShutdowns; }
	/** Requests received, as "path?query". */
	public List<String> getLog() { synchronized (mLog) { return new ArrayList<>(mLog); } }

	@Override public void close() throws IOException { mHttp.close(); }

	private void load(String text) {
		String[] header = null;
		for (String line : text.split("\r?\n")) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] v = line.split("\t", -1);
			if (line.startsWith("@")) {
				int id = Integer.parseInt(v[0].substring(1));
				Playlist p = new Playlist(id, v[1], v[2]);
				for (String k : v.length > 3 ? v[3].split(",") : new String[0]) if (!k.isEmpty()) p.files.add(Integer.parseInt(k.trim()));
				mPlaylists.put(id, p);
			} else if (header == null) {
				header = v;
			} else {
				Map<String, String> tags = new LinkedHashMap<>();
				for (int i = 0; i < header.length && i < v.length; i++) if (!v[i].isEmpty()) tags.put(header[i], v[i]);
				mFiles.put(Integer.parseInt(tags.get("Key")), tags);
			}
		}
	}

	private Node node(int id, String name, Node parent, String... filter) {
		Node n = new Node(id, name, filter);
		mNodes.put(id, n);
		if (parent != null) parent.kids.add(n);
		return n;
	}

	/** Browse IDs of the playlists and groups under Playlists: this plus the playlist ID. */
	static final int PLAYLIST_NODE = 100000;

	/** Root: Audio 1 (Artist 10, Album 11), Images 2, Video 3, Playlists 4 (the playlist tree). */
	private void buildTree() {
		Node root = node(-1, "", null);
		Node audio = node(1, "Audio", root, "Media Type", "Audio");
		node(20, "All Images", node(2, "Images", root, "Media Type", "Image"), "Media Type", "Image");
		node(30, "Movies", node(3, "Video", root, "Media Type", "Video"), "Media Type", "Video");
		node(4, "Playlists", root, "Media Type", "Playlist");
		Node artists = node(10, "Artist", audio, "Media Type", "Audio");
		Node albums = node(11, "Album", audio, "Media Type", "Audio");
		Set<String> artistSet = new TreeSet<>(), albumSet = new TreeSet<>();
		for (Map<String, String> t : mFiles.values()) {
			if (!"Audio".equals(t.get("Media Type"))) continue;
			artistSet.add(t.getOrDefault("Album Artist", t.getOrDefault("Artist", "")));
			albumSet.add(t.getOrDefault("Album", ""));
		}
		int a = 1000, b = 2000, c = 3000;
		for (String artist : artistSet) {
			Node an = node(a++, artist, artists, "Media Type", "Audio", "Album Artist", artist);
			Set<String> own = new TreeSet<>();
			for (Map<String, String> t : mFiles.values())
				if (matches(t, an.filter)) own.add(t.getOrDefault("Album", ""));
			for (String album : own) node(c++, album, an, "Media Type", "Audio", "Album Artist", artist, "Album", album);
		}
		for (String album : albumSet) node(b++, album, albums, "Media Type", "Audio", "Album", album);
	}

	private static boolean matches(Map<String, String> tags, String[] filter) {
		for (int i = 0; i + 1 < filter.length; i += 2)
			if (!filter[i + 1].equalsIgnoreCase(tags.getOrDefault(filter[i], ""))) return false;
		return true;
	}

	private List<Integer> filesOf(Node n) {
		List<Integer> keys = new ArrayList<>();
		for (Map.Entry<Integer, Map<String, String>> e : mFiles.entrySet()) if (matches(e.getValue(), n.filter)) keys.add(e.getKey());
		return keys;
	}

	/** MC search: [Field]=[value] exact, [Field]=[value prefix, ( .. or .. ) groups, ~sort=[F],[G], else free text. */
	List<Integer> search(String query) {
		String q = query, sort = "";
		int s = q.indexOf("~sort=");
		if (s >= 0) { sort = q.substring(s + 6); q = q.substring(0, s); }
		List<List<String[]>> groups = new ArrayList<>();
		List<String[]> group = null;
		Matcher m = TERM.matcher(q);
		int last = 0, depth = 0;
		while (m.find()) {
			for (char ch : q.substring(last, m.start()).toCharArray()) {
				if (ch == '(') { depth++; group = null; } else if (ch == ')') { depth--; group = null; }
			}
			String[] term = {m.group(1), m.group(2).replaceAll("/(.)", "$1"), m.group(3) == null ? "prefix" : "exact"};
			if (depth > 0 && group != null) group.add(term);
			else { group = new ArrayList<>(); group.add(term); groups.add(group); if (depth == 0) group = null; }
			last = m.end();
		}
		String free = groups.isEmpty() ? q.trim().toLowerCase(Locale.ROOT) : null;
		List<Integer> keys = new ArrayList<>();
		for (Map.Entry<Integer, Map<String, String>> e : mFiles.entrySet()) {
			boolean ok = true;
			if (free != null) {
				ok = false;
				for (String v : e.getValue().values()) ok |= v.toLowerCase(Locale.ROOT).contains(free);
			}
			for (List<String[]> gr : groups) {
				boolean any = false;
				for (String[] t : gr) {
					String v = e.getValue().getOrDefault(t[0], "").toLowerCase(Locale.ROOT), want = t[1].toLowerCase(Locale.ROOT);
					any |= t[2].equals("exact") ? v.equals(want) : v.startsWith(want);
				}
				ok &= any;
			}
			if (ok) keys.add(e.getKey());
		}
		Matcher sm = Pattern.compile("\\[([^\\]]+)\\]").matcher(sort);
		List<String> sortFields = new ArrayList<>();
		while (sm.find()) sortFields.add(sm.group(1));
		Comparator<Integer> cmp = (x, y) -> 0;
		for (String f : sortFields) cmp = cmp.thenComparing((x, y) -> compareValues(mFiles.get(x).getOrDefault(f, ""), mFiles.get(y).getOrDefault(f, "")));
		keys.sort(cmp);
		return keys;
	}

	private static int compareValues(String a, String b) {
		try { return Double.compare(Double.parseDouble(a), Double.parseDouble(b)); } catch (NumberFormatException e) { return a.compareToIgnoreCase(b); }
	}

	private synchronized Http.Reply handle(Http.Request r) throws IOException {
		mLog.add(r.path + (r.rawQuery.isEmpty() ? "" : "?" + r.rawQuery));
		String lower = r.path.toLowerCase(Locale.ROOT);
		if (!lower.startsWith("/mcws/v1/")) return failure(404, "Not MCWS");
		String cmd = lower.substring(9);
		if (cmd.equals("alive"))
			return ok("LibraryVersion", 24,
					"ProgramName", "Media Center Stand-in", "ProgramVersion", "20.0.114", "FriendlyName", mFriendlyName,
					"AccessKey", mAccessKey);
		if (cmd.equals("authenticate")) {
			if (!mUser.isEmpty() && !(mUser + ":" + mPassword).equals(basicUser(r.headers.get("authorization")))) {
				Http.Reply reply = failure(401, "Authentication required");
				reply.headers.put("WWW-Authenticate", "Basic realm=\"" + mFriendlyName + "\"");
				return reply;
			}
			return ok("Token", mToken, "ReadOnly", 0, "PreLicensed", 0);
		}
		if (!mUser.isEmpty() && !mToken.equals(r.get("Token"))) return failure(401, "Token required");
		Zone z = zone(r.get("Zone"), true);
		switch (cmd) {
			case "playback/info": return info(z);
			case "playback/play": if (z.state != 2 && !z.playingNow.isEmpty()) z.setState(2); return ok();
			case "playback/pause": {
				int st = r.getInt("State", -1);
				if (z.state != 0) z.setState(st == 1 ? 1 : st == 0 ? 2 : z.state == 2 ? 1 : 2);
				return ok();
			}
			case "playback/playpause":
				if (!z.playingNow.isEmpty()) z.setState(z.state == 2 ? 1 : 2);
				return ok();
			case "playback/stop": z.setState(0); z.seek(0); return ok();
			case "playback/next":
				if (z.index + 1 < z.playingNow.size()) z.go(z.index + 1);
				else if (z.repeat.equals("Playlist") && !z.playingNow.isEmpty()) z.go(0);
				else { z.setState(0); z.seek(0); }
				return ok();
			case "playback/previous": z.go(Math.max(0, z.index - 1)); return ok();
			case "playback/playbyindex": {
				int i = r.getInt("Index", 0);
				if (i < 0 || i >= z.playingNow.size()) return failure(400, "Bad index");
				z.go(i);
				z.setState(2);
				return ok();
			}
			case "playback/position":
				if (r.get("Position") != null) {
					long ms = (long) r.getDouble("Position", 0);
					z.seek(r.getInt("Relative", 0) != 0 ? z.getPositionMs() + ms : ms);
				}
				return ok("Position", z.getPositionMs());
			case "playback/volume":
				if (r.get("Level") != null) {
					double v = r.getDouble("Level", z.volume);
					z.volume = Math.max(0, Math.min(1, r.getInt("Relative", 0) != 0 ? z.volume + v : v));
				}
				return ok("Level", z.volume, "Display", Math.round(z.volume * 100) + "%");
			case "playback/shuffle": case "playback/repeat": {
				boolean sh = cmd.endsWith("shuffle");
				String mode = r.get("Mode"), cur = sh ? z.shuffle : z.repeat, next = mode == null ? cur : mode.equalsIgnoreCase("Toggle")
						? (cur.equals("Off") ? (sh ? "On" : "Playlist") : "Off") : canon(mode, sh ? new String[]{"Off", "On", "Automatic"} : new String[]{"Off", "Playlist", "Track", "Stop"});
				if (next == null) return failure(400, "Bad mode");
				if (sh && !next.equals("Off") && cur.equals("Off") && z.index + 1 < z.playingNow.size()) {
					Collections.shuffle(z.playingNow.subList(z.index + 1, z.playingNow.size()), mRandom);
					z.changes++;
				}
				if (sh) z.shuffle = next; else z.repeat = next;
				return ok("Mode", next);
			}
			case "playback/clearplaylist": z.playingNow.clear(); z.go(0); z.setState(0); z.changes++; return ok();
			case "playback/editplaylist": return editPlaylist(z, r);
			case "playback/playlist": {
				String action = r.get("Action", "mpl").toLowerCase(Locale.ROOT);
				if (action.equals("save")) {
					Playlist p = createPlaylist(r.get("SaveName", "Saved"));
					p.files.addAll(z.playingNow);
					return ok("ID", p.id);
				}
				if (action.equals("play")) { if (!z.playingNow.isEmpty()) z.setState(2); return ok(); }
				return mpl(z.playingNow, r);
			}
			case "playback/zones": {
				List<Object> items = new ArrayList<>(Arrays.asList("NumberZones", mZones.size(), "CurrentZoneID", mCurrentZone.id,
						"CurrentZoneIndex", mZones.indexOf(mCurrentZone)));
				for (int i = 0; i < mZones.size(); i++)
					items.addAll(Arrays.asList("ZoneName" + i, mZones.get(i).name, "ZoneID" + i, mZones.get(i).id,
							"ZoneGUID" + i, "{00000000-0000-4000-8000-0000000" + mZones.get(i).id + "}"));
				return ok(items.toArray());
			}
			case "playback/setzone": mCurrentZone = zone(r.get("Zone"), true); return ok();
			case "playback/linkzones": {
				Zone a = zone(r.get("Zone1"), false), b = zone(r.get("Zone2"), false);
				if (a == null || b == null || a == b) return failure(400, "Bad zones");
				a.linked.add(b.id);
				b.linked.add(a.id);
				return ok();
			}
			case "playback/unlinkzones":
				for (Zone o : mZones) o.linked.remove(z.id);
				z.linked.clear();
				return ok();
			case "browse/children": {
				Node n = mNodes.get(r.getInt("ID", -1));
				Playlist g = mPlaylists.get(r.getInt("ID", -1) - PLAYLIST_NODE);
				if (n == null && g == null) return failure(404, "No such item");
				List<Object> items = new ArrayList<>();
				if (n != null) for (Node k : n.kids) { items.add(k.name); items.add(k.id); }
				if (n != null ? n.id == 4 : g.type.equals("Group"))
					for (Playlist p : getPlaylists())
						if (p.path.equals((g == null ? "" : g.path + "\\") + p.getName())) { items.add(p.getName()); items.add(PLAYLIST_NODE + p.id); }
				return ok(items.toArray());
			}
			case "browse/files": {
				Node n = mNodes.get(r.getInt("ID", -1));
				Playlist p = mPlaylists.get(r.getInt("ID", -1) - PLAYLIST_NODE);
				if (n == null && p == null) return failure(404, "No such item");
				return filesAction(z, n == null ? new ArrayList<>(p.files) : n.id == 4 ? new ArrayList<>() : filesOf(n), r);
			}
			case "files/search": return filesAction(z, search(r.get("Query", "")), r);
			case "library/values": {
				String filter = r.get("Filter", "").toLowerCase(Locale.ROOT);
				List<Object> items = new ArrayList<>();
				for (String f : new String[]{"Artist", "Album", "Genre", "Name"}) {
					Set<String> values = new TreeSet<>();
					for (Map<String, String> t : mFiles.values()) {
						String v = t.get(f);
						if (v != null && v.toLowerCase(Locale.ROOT).contains(filter)) values.add(v);
					}
					for (String v : values) { items.add(f); items.add(v); }
				}
				return ok(items.toArray());
			}
			case "file/getinfo": {
				int key = r.getInt("File", -1);
				if (!mFiles.containsKey(key)) return failure(404, "No such file");
				return mpl(Collections.singletonList(key), r);
			}
			case "file/setinfo": {
				String field = r.get("Field");
				if (field == null) return failure(400, "No field");
				for (String k : r.get("File", "").split(",")) {
					Map<String, String> tags = mFiles.get(parseInt(k));
					if (tags == null) return failure(404, "No such file");
					if (r.get("Value", "").isEmpty()) tags.remove(field); else tags.put(field, r.get("Value"));
				}
				return ok();
			}
			case "file/played": return ok();
			case "file/getimage": return image(r.getInt("File", 0), r);
			case "browse/image": return image(r.getInt("ID", 0) + 7919, r);
			case "file/getfile": return file(r.getInt("File", -1), r);
			case "file/getfile.m3u8":
				if (!mFiles.containsKey(r.getInt("File", -1))) return failure(404, "No such file");
				// The playlist answered here lists no media segments at all, unlike a real HLS
				// stream, which names the segments to fetch. A client that follows it gets nothing
				// to play.
				return new Http.Reply(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
			case "playlists/list": {
				StringBuilder sb = new StringBuilder("<Response Status=\"OK\">\n");
				List<Playlist> lists = getPlaylists();
				lists.sort(Comparator.comparing(p -> p.path.toLowerCase(Locale.ROOT)));
				for (Playlist p : lists)
					sb.append("<Item>").append(field("ID", p.id)).append(field("Name", p.getName())).append(field("Path", p.path)).append(field("Type", p.type)).append("</Item>\n");
				return Http.Reply.xml(sb.append("</Response>\n").toString());
			}
			case "playlists/add": {
				Playlist p = createPlaylist(r.get("Path", r.get("Name", "New Playlist")));
				return ok("PlaylistID", p.id);
			}
			case "playlist/files": {
				Playlist p = mPlaylists.get(r.getInt("Playlist", -1));
				return p == null ? failure(404, "No such playlist") : filesAction(z, new ArrayList<>(p.files), r);
			}
			case "playlist/addfile": {
				Playlist p = mPlaylists.get(r.getInt("Playlist", -1));
				if (p == null || p.type.equals("Group")) return failure(404, "No such playlist");
				for (String k : r.get("File", "").split(",")) if (mFiles.containsKey(parseInt(k))) p.files.add(parseInt(k));
				return ok();
			}
			case "playlist/delete": {
				Playlist p = mPlaylists.remove(r.getInt("Playlist", -1));
				if (p == null) return failure(404, "No such playlist");
				mPlaylists.values().removeIf(o -> o.path.startsWith(p.path + "\\"));
				return ok();
			}
			case "control/mcc": {
				int command = r.getInt("Command", 0), parameter = r.getInt("Parameter", 0);
				if (command == 10005 && z.getFileKey() > 0) {
					Integer current = z.playingNow.remove(z.index);
					Collections.shuffle(z.playingNow, mRandom);
					z.playingNow.add(0, current);
					z.index = 0;
					z.changes++;
				} else if (command == 27001) {
					if (parameter == 0) mShutdowns++; else mRestarts++;
				}
				return ok();
			}
			case "configuration/audio/listdevices": {
				List<Object> items = new ArrayList<>(Arrays.asList("NumberDevices", DEVICES.length));
				for (int i = 0; i < DEVICES.length; i++)
					items.addAll(Arrays.asList("DeviceName" + i, DEVICES[i][0], "DevicePlugin" + i, DEVICES[i][1]));
				return ok(items.toArray());
			}
			case "configuration/audio/getdevice": return ok("DeviceIndex", z.deviceIndex);
			case "configuration/audio/setdevice": z.deviceIndex = r.getInt("DeviceIndex", z.deviceIndex); return ok();
			default: return failure(404, "Unknown command " + cmd);
		}
	}

	private Zone zone(String id, boolean fallback) {
		Zone z = id == null ? null : getZone(parseInt(id));
		return z != null || !fallback ? z : mCurrentZone;
	}

	private Http.Reply info(Zone z) {
		int key = z.getFileKey();
		Map<String, String> t = key > 0 ? mFiles.get(key) : null;
		List<Object> items = new ArrayList<>(Arrays.asList("ZoneID", z.id, "State", z.state, "FileKey", key));
		if (t != null) {
			long dur = (long) (parseDouble(t.get("Duration")) * 1000), pos = Math.min(z.getPositionMs(), dur);
			items.addAll(Arrays.asList("PositionMS", pos, "DurationMS", dur, "ElapsedTimeDisplay", time(pos), "TotalTimeDisplay", time(dur)));
		}
		items.addAll(Arrays.asList("PlayingNowPosition", z.index, "PlayingNowTracks", z.playingNow.size(), "PlayingNowPositionDisplay",
				(z.playingNow.isEmpty() ? 0 : z.index + 1) + " of " + z.playingNow.size(), "PlayingNowChangeCounter", z.changes,
				"Volume", z.volume, "VolumeDisplay", Math.round(z.volume * 100) + "%", "Status", z.state == 2 ? "Playing" : z.state == 1 ? "Paused" : "Stopped"));
		if (t != null) for (String f : new String[]{"Artist", "Album", "Name", "Rating"}) items.addAll(Arrays.asList(f, t.getOrDefault(f, "")));
		StringBuilder linked = new StringBuilder();
		for (int id : z.linked) linked.append(linked.length() > 0 ? ";" : "").append(id);
		if (linked.length() > 0) items.addAll(Arrays.asList("LinkedZones", linked));
		return ok(items.toArray());
	}

	/** Browse/Files, Files/Search, Playlist/Files: Action=play with the play modes, otherwise an MPL. */
	private Http.Reply filesAction(Zone z, List<Integer> keys, Http.Request r) {
		if (!r.get("Action", "mpl").equalsIgnoreCase("play")) return mpl(keys, r);
		int active = r.getInt("ActiveFile", -1);
		if (r.getInt("ActiveFileOnly", 0) == 1 && mFiles.containsKey(active)) keys = new ArrayList<>(Collections.singletonList(active));
		if (r.getInt("Shuffle", 0) == 1) Collections.shuffle(keys, mRandom);
		if (r.getInt("PlayDoctor", 0) == 1) keys = similar(keys);
		String mode = r.get("PlayMode", "");
		if (mode.equalsIgnoreCase("Add")) {
			z.playingNow.addAll(keys);
		} else if (mode.equalsIgnoreCase("NextToPlay")) {
			z.playingNow.addAll(z.playingNow.isEmpty() ? 0 : z.index + 1, keys);
		} else {
			z.playingNow.clear();
			z.playingNow.addAll(keys);
			z.go(Math.max(0, keys.indexOf(active)));
			if (!keys.isEmpty()) z.setState(2);
		}
		z.changes++;
		return ok();
	}

	/** Play Doctor: the audio files that share a genre with the seed files. */
	private List<Integer> similar(List<Integer> seeds) {
		Set<String> genres = new HashSet<>();
		for (int k : seeds) genres.add(mFiles.get(k).getOrDefault("Genre", ""));
		List<Integer> keys = new ArrayList<>();
		for (Map.Entry<Integer, Map<String, String>> e : mFiles.entrySet())
			if ("Audio".equals(e.getValue().get("Media Type")) && genres.contains(e.getValue().getOrDefault("Genre", ""))) keys.add(e.getKey());
		return keys;
	}

	private Http.Reply editPlaylist(Zone z, Http.Request r) {
		String action = r.get("Action", "");
		int src = r.getInt("Source", -1), tgt = r.getInt("Target", -1), n = z.playingNow.size();
		if (src < 0 || src >= n) return failure(400, "Bad source");
		if (action.equalsIgnoreCase("Move")) {
			tgt = Math.max(0, Math.min(tgt, n - 1));
			z.playingNow.add(tgt, z.playingNow.remove(src));
			if (z.index == src) z.index = tgt;
			else if (src < z.index && tgt >= z.index) z.index--;
			else if (src > z.index && tgt <= z.index) z.index++;
		} else if (action.equalsIgnoreCase("Remove")) {
			z.playingNow.remove(src);
			if (src < z.index) z.index--;
			else if (src == z.index) { z.seek(0); if (z.index >= z.playingNow.size()) { z.index = Math.max(0, z.playingNow.size() - 1); z.setState(0); } }
			if (z.playingNow.isEmpty()) z.setState(0);
		} else {
			return failure(400, "Bad action");
		}
		z.changes++;
		return ok();
	}

	private Playlist createPlaylist(String path) {
		path = path.replace('/', '\\');
		for (Playlist p : mPlaylists.values()) if (p.path.equalsIgnoreCase(path) && !p.type.equals("Group")) { p.files.clear(); return p; }
		for (int i = path.indexOf('\\'); i > 0; i = path.indexOf('\\', i + 1)) {
			String group = path.substring(0, i);
			if (mPlaylists.values().stream().noneMatch(p -> p.path.equalsIgnoreCase(group))) {
				Playlist g = new Playlist(mNextPlaylistId++, "Group", group);
				mPlaylists.put(g.id, g);
			}
		}
		Playlist p = new Playlist(mNextPlaylistId++, "Playlist", path);
		mPlaylists.put(p.id, p);
		return p;
	}

	/** MPL with the asked Fields (all when none); activeFileOnly=1 gives the file ActiveFile (a key, or else an index). */
	private Http.Reply mpl(List<Integer> keys, Http.Request r) {
		if (r.getInt("ActiveFileOnly", 0) == 1) {
			int a = r.getInt("ActiveFile", -1);
			keys = keys.contains(a) ? Collections.singletonList(a) : a >= 0 && a < keys.size() ? Collections.singletonList(keys.get(a)) : new ArrayList<>();
		}
		String fields = r.get("Fields");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MPL Version=\"2.0\" Title=\"MCWS - Files\" PathSeparator=\"\\\">\n");
		for (int key : keys) {
			Map<String, String> t = mFiles.get(key);
			if (t == null) continue;
			sb.append("<Item>\n");
			for (String f : fields == null ? t.keySet() : Arrays.asList(fields.split(","))) {
				String v = t.get(f.trim());
				if (v != null && !v.isEmpty()) sb.append(field(f.trim(), v)).append('\n');
			}
			sb.append("</Item>\n");
		}
		return Http.Reply.xml(sb.append("</MPL>\n").toString());
	}

	/**
	 * Draws a picture instead of returning stored artwork, as a real server does. The picture is a
	 * filled background with a centered oval whose hues come from the seed times 0.137, modulo 1.
	 * For example, seed 1 gives a background hue of 0.137 and an oval hue of 0.637. browse/image
	 * adds 7919 to the ID, so a browse item and the file with the same number get different
	 * colors. The sides are clamped to 1..1024, and the height defaults to the width.
	 */
	private Http.Reply image(int seed, Http.Request r) throws IOException {
		int w = Math.max(1, Math.min(1024, r.getInt("Width", 200))), h = Math.max(1, Math.min(1024, r.getInt("Height", w)));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((seed * 0.137f) % 1f, 0.55f, 0.8f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.getHSBColor((seed * 0.137f + 0.5f) % 1f, 0.4f, 0.95f));
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		String format = r.get("Format", "jpg").equalsIgnoreCase("png") ? "png" : "jpg";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return new Http.Reply(200, format.equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
	}

	/** File bytes: a small PNG for images, a one-page PDF for documents, a second of silent WAV for the rest. */
	private Http.Reply file(int key, Http.Request r) throws IOException {
		Map<String, String> t = mFiles.get(key);
		if (t == null) return failure(404, "No such file");
		Http.Reply reply;
		String type = t.getOrDefault("File Type", "");
		if ("Image".equals(t.get("Media Type"))) {
			reply = image(key, r);
		} else if (type.equals("pdf")) {
			reply = new Http.Reply(200, "application/pdf", "%PDF-1.4\ntrailer<<>>\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
		} else {
			// Every non-image, non-PDF file is served as the same second of silence, whatever its
			// real content or length. The body is a 44-byte WAV header for 8000 Hz, mono, 8-bit
			// PCM, followed by 8000 samples of 128, the midpoint of unsigned 8-bit audio. The
			// Duration tag that playback/info reports is not reflected in these bytes.
			int samples = 8000;
			ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
			b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
					.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
					.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
			while (b.hasRemaining()) b.put((byte) 128);
			reply = new Http.Reply(200, "audio/wav", b.array());
		}
		reply.headers.put("Accept-Ranges", "bytes");
		String range = r.headers.get("range");
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			// A suffix range such as bytes=-100 takes the last 100 bytes: on the 8044-byte WAV,
			// start is 7944 and end is 8043. An open range such as bytes=100- runs to the last
			// byte.
			int len = reply.body.length, start = se[0].isEmpty() ? Math.max(0, len - parseInt(se[1])) : parseInt(se[0]);
			int end = se[0].isEmpty() || se[1].isEmpty() ? len - 1 : Math.min(len - 1, parseInt(se[1]));
			if (start >= len || start > end) return new Http.Reply(416, reply.type, new byte[0]);
			reply.body = Arrays.copyOfRange(reply.body, start, end + 1);
			reply.code = 206;
			reply.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + len);
		}
		return reply;
	}

	/** "user:password" from a Basic header, in the standard or the URL-safe Base64 alphabet. */
	static String basicUser(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
		String b64 = header.substring(6).trim().replace('-', '+').replace('_', '/').replace("=", "");
		try {
			return new String(Base64.getDecoder().decode(b64 + "==".substring(0, (4 - b64.length() % 4) % 4)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String field(String name, Object value) { return "<Field Name=\"" + Http.esc(name) + "\">" + Http.esc(String.valueOf(value)) + "</Field>"; }

	private static String canon(String value, String... allowed) {
		for (String a : allowed) if (a.equalsIgnoreCase(value)) return a;
		return null;
	}

	private static String time(long ms) {
		long s = ms / 1000;
		return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
	}

	private static int parseInt(String s) {
		try { return (int) Double.parseDouble(s.trim()); } catch (RuntimeException e) { return -1; }
	}

	private static double parseDouble(String s) {
		try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; }
	}

	private static Http.Reply ok(Object... pairs) { return Http.Reply.xml(Http.response(pairs)); }

	private static Http.Reply failure(int code, String information) {
		return Http.Reply.xml(code, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response Status=\"Failure\" Information=\"" + Http.esc(information) + "\"/>\n");
	}
}
