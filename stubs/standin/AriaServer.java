// Stands in for the Aria service of a Digibit Aria server: TCP (port 5599 by default), one request per
// connection, one XML line <request type= data= data2=>[<credentials/>][<caller/>]</request> in, one XML line out,
// then close. It keeps the server name, disks, network computers and shares, mapped locations, ripper settings,
// language and what was asked (imports, backups, deletions), which the commands change.
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

public class AriaServer implements Closeable {

	/** A disk or location: label shown, name = path (E:\), type Fixed/Removable/Network, sizes in GB, mapID or 0. */
	public static class Drive {
		public final String label, name, type;
		public final int total, free, mapId;
		public Drive(String label, String name, String type, int total, int free, int mapId) {
			this.label = label; this.name = name; this.type = type; this.total = total; this.free = free; this.mapId = mapId;
		}
		String xml() {
			return "<drive label=\"" + Http.esc(label) + "\" name=\"" + Http.esc(name) + "\" type=\"" + type + "\" totalspace=\"" + total
					+ "\" freespace=\"" + free + "\"" + (mapId > 0 ? " mapID=\"" + mapId + "\"" : "") + "/>";
		}
	}

	public volatile String name = "Aria Stand-in", language = "en", ripperPath = "*";
	public volatile int serverType = 0, ripperFormat = 0;
	public final Drive internal = new Drive("Internal", "D:\\", "Fixed", 1863, 1200, 0);
	public final List<Drive> external = Collections.synchronizedList(new ArrayList<>(List.of(new Drive("USB Disk", "E:\\", "Removable", 476, 100, 0))));
	public final List<Drive> mapped = Collections.synchronizedList(new ArrayList<>());
	/** Network computer -> its shares; a share path (\\PC\Share) -> "user:password" when it needs credentials. */
	public final Map<String, List<String>> computers = new LinkedHashMap<>();
	public final Map<String, String> protectedShares = new LinkedHashMap<>();
	/** Folder path -> sub-folder names, for browsing (type 3). */
	public final Map<String, List<String>> folders = new LinkedHashMap<>();
	/** What the commands asked for: "link <path>", "copy <path>", "backup <drive>", "delete <parent>/<child>". */
	public final List<String> actions = Collections.synchronizedList(new ArrayList<>());
	/** Every request line received. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	private final ServerSocket mSocket;
	private int mNextMapId = 1;

	public AriaServer(int port) throws IOException {
		for (String e : "PC1=Music,Photos|NAS=Music,Backup".split("\\|")) computers.put(e.split("=")[0], new ArrayList<>(List.of(e.split("=")[1].split(","))));
		protectedShares.put("\\\\NAS\\Music", "bob:secret");
		protectedShares.put("\\\\NAS\\Backup", "bob:secret");
		for (String e : ("D:\\=Music,Backup|D:\\Music=Ada Lane,Mira Holt|E:\\=Music,Photos|E:\\Music=New Albums|\\\\PC1\\Music=Albums,Singles"
				+ "|\\\\NAS\\Music=Lossless,Vinyl Rips").split("\\|")) folders.put(e.split("=")[0], new ArrayList<>(List.of(e.split("=")[1].split(","))));
		mSocket = new ServerSocket();
		mSocket.setReuseAddress(true);
		mSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Http.daemon(this::acceptLoop);
	}

	public int getPort() { return mSocket.getLocalPort(); }

	@Override public void close() throws IOException { mSocket.close(); }

	private void acceptLoop() {
		while (!mSocket.isClosed()) {
			try (Socket s = mSocket.accept()) {
				s.setSoTimeout(10000);
				String line = String.valueOf(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine());
				requests.add(line);
				OutputStream out = s.getOutputStream();
				out.write((answer(line) + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException | RuntimeException ignored) {
			}
		}
	}

	private static String error(String msg) { return "<response><error msg=\"" + Http.esc(msg) + "\"/></response>"; }

	/** The reply to one request line. */
	public synchronized String answer(String line) {
		Element req, creds, caller;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			req = f.newDocumentBuilder().parse(new ByteArrayInputStream(line.trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			creds = (Element) req.getElementsByTagName("credentials").item(0);
			caller = (Element) req.getElementsByTagName("caller").item(0);
		} catch (Exception e) {
			return error("badrequest");
		}
		String data = req.getAttribute("data"), data2 = req.getAttribute("data2");
		String user = creds == null ? null : creds.getAttribute("username") + ":" + creds.getAttribute("password");
		switch (req.getAttribute("type")) {
			case "1": return "<response/>";
			case "2": return "<response><ariasettings name=\"" + Http.esc(name) + "\"/><props servertype=\"" + serverType + "\"/>" + internal.xml() + "</response>";
			case "3": {
				String path = trim(data);
				if (denied(path, user)) return error("accessdenied");
				List<String> kids = folders.get(path);
				if (kids == null) return "<response/>";
				StringBuilder sb = new StringBuilder("<response>");
				for (String k : kids)
					sb.append("<folder name=\"").append(Http.esc(k)).append("\" fullname=\"").append(Http.esc(path + (path.endsWith("\\") ? "" : "\\") + k)).append("\"/>");
				return sb.append("</response>").toString();
			}
			case "4": {
				String computer = data.replaceFirst("^\\\\+", ""), share = null;
				if (computer.contains("\\")) { share = computer.substring(computer.indexOf('\\') + 1); computer = computer.substring(0, computer.indexOf('\\')); }
				List<String> shares = null;
				for (Map.Entry<String, List<String>> e : computers.entrySet()) if (e.getKey().equalsIgnoreCase(computer)) { computer = e.getKey(); shares = e.getValue(); }
				if (shares == null) return error("notfound");
				StringBuilder sb = new StringBuilder("<response>");
				for (String s : shares) {
					String path = "\\\\" + computer + "\\" + s;
					if (share != null && !share.equalsIgnoreCase(s)) continue;
					if (denied(path, user)) return error("accessdenied");
					sb.append("<folder netname=\"").append(Http.esc(s)).append("\" name=\"").append(Http.esc(path)).append("\"/>");
				}
				return sb.append("</response>").toString();
			}
			case "5": case "13": {
				boolean copy = req.getAttribute("type").equals("13");
				if (caller == null) { actions.add((copy ? "copy " : "link ") + data); return "<response/>"; }
				if (denied(trim(data), user)) return error("mapfailed");
				String letter = data2.isEmpty() ? (char) ('Z' - mapped.size()) + ":\\" : data2;
				mapped.add(new Drive(data, letter, "Network", 2000, 900, mNextMapId++));
				actions.add((copy ? "copy " : "link ") + data);
				return "<response/>";
			}
			case "7": {
				StringBuilder sb = new StringBuilder("<response>");
				for (String c : computers.keySet()) sb.append("<share name=\"").append(Http.esc(c)).append("\"/>");
				return sb.append("</response>").toString();
			}
			case "8": case "10": return drives(external);
			case "9": actions.add("backup " + data); return "<response/>";
			case "11": actions.add("link " + data); return "<response/>";
			case "12": {
				int id;
				try { id = Integer.parseInt(data2.trim()); } catch (NumberFormatException e) { id = -1; }
				final int mapId = id;
				return mapped.removeIf(d -> d.mapId == mapId || d.name.equalsIgnoreCase(data)) ? "<response/>" : error("notmapped");
			}
			case "14": actions.add("delete " + data + "/" + data2); return "<response/>";
			case "15": return drives(mapped);
			case "16": language = data; return "<response/>";
			case "17": return "<response><ripper format=\"" + ripperFormat + "\" path=\"" + Http.esc(ripperPath) + "\"/></response>";
			case "18":
				if (data.equals("0")) {
					try { ripperFormat = Integer.parseInt(data2.trim()); } catch (NumberFormatException e) { return error("badformat"); }
				} else {
					ripperPath = data2;
				}
				return "<response/>";
			case "19": return "<response><ariasettings name=\"" + Http.esc(name) + "\"/></response>";
			case "20":
				if (data.trim().isEmpty()) return error("badname");
				name = data;
				return "<response/>";
			default: return error("unknowncommand");
		}
	}

	private static String drives(List<Drive> list) {
		StringBuilder sb = new StringBuilder("<response>");
		synchronized (list) { for (Drive d : list) sb.append(d.xml()); }
		return sb.append("</response>").toString();
	}

	private static String trim(String path) {
		return path.length() > 3 && path.endsWith("\\") ? path.substring(0, path.length() - 1) : path;
	}

	/** True when path lies in a protected share and the credentials don't match. */
	private boolean denied(String path, String user) {
		for (Map.Entry<String, String> e : protectedShares.entrySet()) {
			String p = path.toLowerCase(), share = e.getKey().toLowerCase();
			if ((p.equals(share) || p.startsWith(share + "\\")) && !e.getValue().equals(user)) return true;
		}
		return false;
	}
}
