// Stands in for the web server side of the outside HTTP services (Media Center's MCWS, the access-key lookup,
// Last.fm): a small HTTP/1.1 server on plain sockets. It takes request targets as the app's OkHttp sends them,
// raw [ ] ( ) \ and all, which java.net.URI based servers refuse; and the building of their XML replies.
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Http implements Closeable {

	public interface Handler { Reply handle(Request request) throws Exception; }

	/** One GET request: path as sent, lower-cased parameter and header names, values percent-decoded. */
	public static class Request {
		public String path, rawQuery = "";
		public final Map<String, String> params = new LinkedHashMap<>(), headers = new LinkedHashMap<>();

		public String get(String name) { return params.get(name.toLowerCase(Locale.ROOT)); }
		public String get(String name, String def) { String v = get(name); return v == null ? def : v; }
		public int getInt(String name, int def) { return (int) getDouble(name, def); }
		public double getDouble(String name, double def) {
			try { return Double.parseDouble(get(name, "").trim()); } catch (NumberFormatException e) { return def; }
		}
	}

	public static class Reply {
		public int code;
		public String type;
		public byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		public Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
		public static Reply xml(String text) { return xml(200, text); }
		public static Reply xml(int code, String text) { return new Reply(code, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8)); }
	}

	private final ServerSocket mSocket;
	private final Handler mHandler;
	private final Set<Socket> mOpen = Collections.synchronizedSet(new HashSet<>());

	public Http(int port, Handler handler) throws IOException {
		mHandler = handler;
		mSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			try {
				while (true) { Socket s = mSocket.accept(); mOpen.add(s); daemon(() -> serve(s)); }
			} catch (IOException closed) { }
		});
	}

	static void daemon(Runnable r) { Thread t = new Thread(r, "standin"); t.setDaemon(true); t.start(); }

	public int getPort() { return mSocket.getLocalPort(); }

	/** Stops listening and drops the open connections, as a server that goes down. */
	@Override public void close() throws IOException {
		mSocket.close();
		synchronized (mOpen) { for (Socket s : mOpen) s.close(); }
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(60000);
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = sock.getOutputStream();
			for (String line; (line = in.readLine()) != null && line.split(" ").length > 1; ) {
				Request r = new Request();
				String target = line.split(" ")[1];
				int q = target.indexOf('?');
				r.path = decode(q < 0 ? target : target.substring(0, q));
				r.rawQuery = q < 0 ? "" : target.substring(q + 1);
				for (String pair : r.rawQuery.split("&")) {
					int e = pair.indexOf('=');
					if (!pair.isEmpty()) r.params.putIfAbsent(decode(e < 0 ? pair : pair.substring(0, e)).toLowerCase(Locale.ROOT), e < 0 ? "" : decode(pair.substring(e + 1)));
				}
				for (String h; (h = in.readLine()) != null && !h.isEmpty(); )
					if (h.indexOf(':') > 0) r.headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT), h.substring(h.indexOf(':') + 1).trim());
				Reply reply;
				try {
					reply = mHandler.handle(r);
				} catch (Exception ex) {
					reply = Reply.xml(500, "<Response Status=\"Failure\" Information=\"" + esc(String.valueOf(ex)) + "\"/>");
				}
				boolean close = "close".equalsIgnoreCase(r.headers.get("connection"));
				StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(reply.code).append(reply.code < 300 ? " OK" : " Error")
						.append("\r\nContent-Type: ").append(reply.type).append("\r\nContent-Length: ").append(reply.body.length)
						.append("\r\nCache-Control: no-store\r\n").append(close ? "Connection: close\r\n" : "");
				for (Map.Entry<String, String> e : reply.headers.entrySet()) sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
				out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
				out.write(reply.body);
				out.flush();
				if (close) return;
			}
		} catch (IOException | RuntimeException ignored) {
		} finally {
			mOpen.remove(s);
		}
	}

	/** Percent-decoding as UTF-8; '+' stays a '+', text with a stray '%' stays as it is. */
	public static String decode(String s) {
		try { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	/** Escapes for text and double-quoted attributes; apostrophes stay as they are. */
	public static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Pairs name, value, name, value... as a Response of Items. */
	public static String response(Object... pairs) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response Status=\"OK\">\n");
		for (int i = 0; i + 1 < pairs.length; i += 2)
			sb.append("<Item Name=\"").append(esc(String.valueOf(pairs[i]))).append("\">").append(esc(String.valueOf(pairs[i + 1]))).append("</Item>\n");
		return sb.append("</Response>\n").toString();
	}
}
