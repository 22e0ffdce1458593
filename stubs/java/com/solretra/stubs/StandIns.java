/*
 * startOnce reads the two CSV files and opens port 80, port 9002 and one port per stream whose
 * station has listeners above zero; a system property keeps it to once per JVM. Each connection
 * gets a daemon thread: serve reads the request line and skips the headers. On a station port,
 * serveStation streams frames paced to the station's bitrate. On the other ports, route builds
 * status, type and body from the station and lyric rows, and some routes also record into the
 * public lists tests read, such as bugLog.
 */
package com.solretra.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * STAND-IN, not the real services: small working replacements, on 127.0.0.1 only, for every server
 * the app talks to, all answering from stubs/stations.csv and stubs/lyrics.csv:
 * the Shoutcast-style directory (yp/classic), the Icecast-style directory pages, the own search
 * API, the radio API (a sign-in service with no billing: login answers out of credit), the site
 * and bug loggers, bounty messages, the lyric API, the US-states lists (port 9002) and one ICY
 * station per stream port (MP3 frames or ADTS frames made here, with ICY metadata).
 * stubs/hosts sends the named hosts here. Nothing here marks a device paid: test code alone may
 * add one to paidDevices.
 */
public class StandIns {

	public static final int US_STATES_PORT = 9002;
	static final int ICECAST_PAGE_SIZE = 2;
	static final int METAINT = 8192;

	static List<Map<String, String>> stations;
	static List<Map<String, String>> lyrics;
	/** Devices registered through radioapi.php, and what the loggers received. */
	public static final List<String> registered = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> channelLog = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> bugLog = Collections.synchronizedList(new ArrayList<String>());
	/** Devices with listening credit (empty: login answers out of credit) and the newest app version. */
	public static final List<String> paidDevices = Collections.synchronizedList(new ArrayList<String>());
	public static String latestVersion = "1.0.5";

	/** Starts every stand-in once per JVM; later calls return at once. */
	public static synchronized void startOnce() throws IOException {
		if (System.getProperty("standin.started") != null) {
			return;
		}
		stations = readCsv("stubs/stations.csv");
		lyrics = readCsv("stubs/lyrics.csv");
		listen(80, false);
		listen(US_STATES_PORT, false);
		TreeSet<Integer> ports = new TreeSet<Integer>();
		for (Map<String, String> s : stations) {
			if (Integer.parseInt(s.get("listeners")) > 0) {
				ports.add(URI.create(s.get("stream")).getPort());
			}
		}
		for (int port : ports) {
			listen(port, true);
		}
		System.setProperty("standin.started", "true");
	}

	static List<Map<String, String>> readCsv(String path) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		String[] head = lines.get(0).split(",", -1);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split(",", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < cells.length ? cells[i] : "");
			}
			row.put("id", "" + (rows.size() + 1));
			rows.add(row);
		}
		return rows;
	}

	static void listen(final int port, final boolean station) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					final Socket client = server.accept();
					Thread t = new Thread(() -> serve(client, port, station));
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	static void serve(Socket client, int port, boolean station) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			String requestLine = readLine(in);
			String line;
			while (!(line = readLine(in)).isEmpty()) {
				// headers are not needed
			}
			// the target runs from the first to the last space: the JVM may send spaces in it unescaped
			int first = requestLine.indexOf(' '), last = requestLine.lastIndexOf(' ');
			if (first < 0 || last <= first) {
				return;
			}
			URI uri = URI.create(requestLine.substring(first + 1, last).replace(" ", "%20").replace("|", "%7C"));
			Map<String, String> query = parseQuery(uri.getRawQuery());
			OutputStream out = c.getOutputStream();
			if (station) {
				serveStation(out, port, uri.getPath());
			} else {
				String[] reply = route(uri.getPath(), query);
				byte[] body = reply[2].getBytes(StandardCharsets.UTF_8);
				String head = "HTTP/1.0 " + reply[0] + "\r\nContent-Type: " + reply[1] + "\r\nContent-Length: "
						+ body.length + "\r\nConnection: close\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.US_ASCII));
				out.write(body);
			}
			// closing with unread request bytes would reset the connection before the client reads
			out.flush();
			c.shutdownOutput();
			c.setSoTimeout(2000);
			while (in.read() >= 0) {
				// drain until the client closes
			}
		} catch (IOException | RuntimeException e) {
			// the client went away
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("ISO-8859-1");
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw == null) {
			return query;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
			}
		}
		return query;
	}

	/** Returns status, content type and body for a path of the directories and APIs. */
	static String[] route(String path, Map<String, String> q) {
		if (path.equals("/sbin/newxml.phtml")) {
			return xml(shoutcastXml(q));
		}
		if (path.equals("/sbin/tunein-station.pls")) {
			return new String[] { "200 OK", "audio/x-scpls", pls(find(q.get("id"))) };
		}
		if (path.equals("/search") || path.startsWith("/by_genre/") || path.startsWith("/by_format/")) {
			return new String[] { "200 OK", "text/html", icecastPage(path, q) };
		}
		if (path.startsWith("/listen/")) {
			Map<String, String> s = find(path.split("/")[2]);
			if (path.endsWith(".pls")) {
				return new String[] { "200 OK", "audio/x-scpls", pls(s) };
			}
			return new String[] { s == null ? "404 Not Found" : "200 OK", "audio/x-mpegurl",
					s == null ? "" : "#EXTM3U\n#EXTINF:-1," + s.get("name") + "\n" + s.get("stream") + "\n" };
		}
		if (path.endsWith("/searchapis/userpopulated.php")) {
			return xml(stationXml(filter(null, null, null, null), true, limit(q)));
		}
		if (path.endsWith("/searchapis/search.php")) {
			return xml(stationXml(filter(q.get("Keyword"), q.get("Genre"), q.get("Br"), null), true, limit(q)));
		}
		if (path.endsWith("/radioapi.php")) {
			return xml(radioApi(q));
		}
		if (path.endsWith("/channellogger.php")) {
			channelLog.add(q.toString());
			return new String[] { "200 OK", "text/plain", "logged" };
		}
		if (path.endsWith("/buglogger.php")) {
			boolean complete = !empty(q.get("type")) && !empty(q.get("subject")) && !empty(q.get("summary"))
					&& !empty(q.get("devid"));
			if (complete) {
				bugLog.add(q.toString());
			}
			return new String[] { "200 OK", "text/plain", complete ? "success" : "failure" };
		}
		if (path.endsWith("/bountys.php")) {
			return xml(bounties(q.get("devid")));
		}
		if (path.endsWith("/datalogging/Logging.xml")) {
			return xml("<logging><radio radioname=\"AOR_V1_0_5\" logvalue=\"1\"/></logging>");
		}
		if (path.endsWith("/lyricsites.xml")) {
			return xml("<servers><server name=\"Stand-in lyrics\" location=\"http://dev.radio-service.example/lyrics/api.php\""
					+ " edit=\"http://dev.radio-service.example/lyrics/edit\" siteurl=\"http://dev.radio-service.example/lyrics\"/></servers>");
		}
		if (path.equals("/lyrics/api.php")) {
			return xml(lyric(q.get("a"), q.get("t"), q.get("l")));
		}
		if (path.equals("/stream_center/states.xml")) {
			StringBuilder sb = new StringBuilder("<usa><states>");
			TreeSet<String> states = new TreeSet<String>();
			for (Map<String, String> s : stations) {
				if (!s.get("state").isEmpty()) {
					states.add(s.get("state"));
				}
			}
			for (String state : states) {
				sb.append("<state>").append(esc(state)).append("</state>");
			}
			return xml(sb.append("</states></usa>").toString());
		}
		if (path.startsWith("/stream_center/stations_xml_files/") && path.endsWith(".xml")) {
			String state = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : stations) {
				if (s.get("state").equalsIgnoreCase(state)) {
					rows.add(s);
				}
			}
			return xml(stationXml(rows, true, 100));
		}
		return new String[] { "404 Not Found", "text/plain", "not found" };
	}

	static String[] xml(String body) {
		return new String[] { "200 OK", "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body };
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static int limit(Map<String, String> q) {
		return q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 100;
	}

	static Map<String, String> find(String id) {
		for (Map<String, String> s : stations) {
			if (s.get("id").equals(id)) {
				return s;
			}
		}
		return null;
	}

	static String mime(Map<String, String> s) {
		return s.get("type").equals("AAC") ? "audio/aacp" : "audio/mpeg";
	}

	static String nowPlaying(Map<String, String> s) {
		return s.get("title").split("\\|")[0];
	}

	/** Stations matching every given criterion, most listeners first. */
	static List<Map<String, String>> filter(String text, String genre, String bitrate, String format) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : stations) {
			String hay = (s.get("name") + " " + s.get("genre") + " " + mime(s) + " " + s.get("title")).toLowerCase();
			boolean ok = empty(text) || hay.contains(text.toLowerCase());
			ok &= empty(genre) || s.get("genre").equalsIgnoreCase(genre);
			ok &= empty(bitrate) || s.get("bitrate").equals(bitrate.replaceAll("[^0-9].*", ""));
			ok &= format == null || s.get("type").equalsIgnoreCase(format.replace("+", ""));
			if (ok) {
				rows.add(s);
			}
		}
		rows.sort((a, b) -> Integer.parseInt(b.get("listeners")) - Integer.parseInt(a.get("listeners")));
		return rows;
	}

	static String shoutcastXml(Map<String, String> q) {
		if (q.containsKey("search")) {
			return stationXml(filter(q.get("search"), null, null, null), false, limit(q));
		}
		if (q.containsKey("genre")) {
			String genre = q.get("genre");
			return stationXml(filter(null, genre.equals("Top500") ? null : genre, null, null), false, limit(q));
		}
		TreeSet<String> genres = new TreeSet<String>();
		for (Map<String, String> s : stations) {
			genres.add(s.get("genre"));
		}
		StringBuilder sb = new StringBuilder("<genrelist>");
		for (String g : genres) {
			sb.append("<genre name=\"").append(esc(g)).append("\"/>");
		}
		return sb.append("</genrelist>").toString();
	}

	/** A station list; the own API and the US lists give the stream URL as id. */
	static String stationXml(List<Map<String, String>> rows, boolean urlAsId, int limit) {
		StringBuilder sb = new StringBuilder("<stationlist><tunein base=\"/sbin/tunein-station.pls\"/>");
		for (Map<String, String> s : rows.subList(0, Math.min(limit, rows.size()))) {
			sb.append("<station name=\"").append(esc(s.get("name"))).append("\" mt=\"").append(mime(s))
					.append("\" id=\"").append(esc(urlAsId ? s.get("stream") : s.get("id"))).append("\" br=\"")
					.append(s.get("bitrate")).append("\" genre=\"").append(esc(s.get("genre"))).append("\" ct=\"")
					.append(esc(nowPlaying(s))).append("\" lc=\"").append(s.get("listeners")).append("\"/>");
		}
		return sb.append("</stationlist>").toString();
	}

	static String pls(Map<String, String> s) {
		if (s == null) {
			return "[playlist]\nnumberofentries=0\nVersion=2\n";
		}
		return "[playlist]\nnumberofentries=1\nFile1=" + s.get("stream") + "\nTitle1=" + s.get("name")
				+ "\nLength1=-1\nVersion=2\n";
	}

	/** One page of the Icecast directory; a page past the stations has no servers-list table. */
	static String icecastPage(String path, Map<String, String> q) {
		List<Map<String, String>> rows;
		if (path.equals("/search")) {
			rows = filter(q.getOrDefault("search", ""), null, null, null);
		} else if (path.startsWith("/by_genre/")) {
			rows = filter(null, path.substring("/by_genre/".length()), null, null);
		} else {
			rows = filter(null, null, null, path.substring("/by_format/".length()));
		}
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 0;
		int from = page * ICECAST_PAGE_SIZE;
		StringBuilder sb = new StringBuilder("<html>\n<body>\n");
		if (from < rows.size()) {
			sb.append("<table class=\"servers-list\">\n");
			for (Map<String, String> s : rows.subList(from, Math.min(from + ICECAST_PAGE_SIZE, rows.size()))) {
				sb.append("<tr class=\"row-odd\">\n")
						.append("<span class=\"name\"><a href=\"http://radio.example\" onclick=\"visit('/stream/website');\">")
						.append(esc(s.get("name"))).append(" </a></span>\n")
						.append("<span class=\"listeners\">[").append(s.get("listeners")).append("&nbsp;listeners]</span>\n")
						.append("<p class=\"stream-description\">").append(esc(nowPlaying(s))).append(" </p>\n")
						.append("<p>[ <a href=\"/listen/").append(s.get("id")).append("/listen.m3u\">M3U</a> ]</p>\n")
						.append("<a href=\"/by_format/").append(s.get("type")).append("\" title=\"").append(s.get("type"))
						.append(" streams\">").append(s.get("type")).append("<span class=\"stream\"></span></a>\n")
						.append("</tr>\n");
			}
			sb.append("</table>\n");
		}
		return sb.append("</body>\n</html>\n").toString();
	}

	static String radioApi(Map<String, String> q) {
		String request = q.getOrDefault("request", "");
		String devid = q.getOrDefault("devid", "");
		String result = "ok", code = "0", description = "", version = "ok", updateUrl = "";
		if (request.equals("register")) {
			registered.add(devid);
			description = "Registered";
		} else if (request.equals("login")) {
			if (paidDevices.contains(devid)) {
				version = q.getOrDefault("version", "").equals(latestVersion) ? "ok" : "update";
				updateUrl = "market://details?id=com.solretra.android.radio";
			} else {
				result = "Error";
				code = "2";
				description = "You are out of credit. Buy more listening time in Market.";
				updateUrl = "market://details?id=com.solretra.android.radio";
			}
		} else {
			result = "Error";
			code = "1";
			description = "Unknown request";
		}
		return "<response><requesttype>" + esc(request) + "</requesttype><result>" + result + "</result><code>" + code
				+ "</code><description>" + esc(description) + "</description><version>" + version + "</version><updateurl>"
				+ esc(updateUrl) + "</updateurl><displaymsg>" + esc(description) + "</displaymsg><continue>"
				+ (code.equals("2") ? "no" : "yes") + "</continue></response>";
	}

	/** A registered device hears of the busiest station; others get no messages. */
	static String bounties(String devid) {
		if (devid == null || !registered.contains(devid)) {
			return "<bountys/>";
		}
		Map<String, String> top = filter(null, null, null, null).get(0);
		return "<bountys><messages><message>" + esc("Most listened now: " + top.get("name") + " (" + top.get("listeners")
				+ " listeners)") + "</message></messages></bountys>";
	}

	static String lyric(String artist, String title, String line) {
		for (Map<String, String> l : lyrics) {
			boolean match = line != null ? line.toLowerCase().contains(l.get("title").toLowerCase())
					: l.get("artist").equalsIgnoreCase(artist) && l.get("title").equalsIgnoreCase(title);
			if (match) {
				return "<start><sg><id>" + l.get("id") + "</id><ar>" + esc(l.get("artist")) + "</ar><tt>" + esc(l.get("title"))
						+ "</tt><al>" + esc(l.get("album")) + "</al><tx>" + esc(l.get("lyrics")) + "</tx></sg></start>";
			}
		}
		return "<start></start>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An ICY station: "/moved" answers 302 to "/", anything else streams until the client closes. */
	static void serveStation(OutputStream out, int port, String path) throws IOException {
		if (path.equals("/moved")) {
			out.write(("HTTP/1.0 302 Found\r\nLocation: http://127.0.0.1:" + port + "/\r\n\r\n").getBytes());
			out.flush();
			return;
		}
		Map<String, String> s = null;
		for (Map<String, String> row : stations) {
			if (URI.create(row.get("stream")).getPort() == port && s == null) {
				s = row;
			}
		}
		int bitrate = Integer.parseInt(s.get("bitrate"));
		boolean aac = s.get("type").equals("AAC");
		// Every client gets icy-metaint and metadata blocks, because request headers are skipped
		// unread; Shoutcast and Icecast insert metadata only for a client that sent the
		// Icy-MetaData: 1 header.
		out.write(("ICY 200 OK\r\nicy-name:" + s.get("name") + "\r\nicy-genre:" + s.get("genre") + "\r\nicy-br:" + bitrate
				+ "\r\nicy-url:http://radio.example\r\ncontent-type:" + mime(s) + "\r\nicy-metaint:" + METAINT + "\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		String[] titles = s.get("title").split("\\|");
		byte[] frame = aac ? adtsFrame(bitrate) : mp3Frame(bitrate);
		int bytesPerSecond = bitrate * 1000 / 8;
		long start = System.currentTimeMillis();
		long sent = 0;
		int untilMeta = METAINT, block = 0, pos = 0;
		String lastTitle = null;
		while (true) {
			int n = Math.min(untilMeta, frame.length - pos);
			out.write(frame, pos, n);
			pos = (pos + n) % frame.length;
			untilMeta -= n;
			sent += n;
			if (untilMeta == 0) {
				// titles change every fourth metadata block; the text goes out only when it changes
				String title = titles[(block++ / 4) % titles.length];
				byte[] meta = title.equals(lastTitle) ? new byte[0]
						: ("StreamTitle='" + title + "';StreamUrl='';").getBytes(StandardCharsets.UTF_8);
				lastTitle = title;
				int blocks = (meta.length + 15) / 16;
				out.write(blocks);
				out.write(meta);
				out.write(new byte[blocks * 16 - meta.length]);
				untilMeta = METAINT;
			}
			out.flush();
			long due = start + sent * 1000 / bytesPerSecond;
			long wait = due - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** One MPEG-1 Layer III frame header at 44.1 kHz, joint stereo, followed by silence. */
	static byte[] mp3Frame(int bitrate) {
		int[] rates = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
		int index = 0;
		while (rates[index] != bitrate) {
			index++;
		}
		byte[] frame = new byte[144 * bitrate * 1000 / 44100];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) (index << 4);
		frame[3] = (byte) 0x44;
		return frame;
	}

	/** One ADTS frame: AAC LC, 44.1 kHz (index 4), stereo, no CRC, 1024 samples of silence. */
	static byte[] adtsFrame(int bitrate) {
		int length = 7 + bitrate * 1000 / 8 * 1024 / 44100;
		byte[] frame = new byte[length];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xF1;
		frame[2] = (byte) ((1 << 6) | (4 << 2));
		frame[3] = (byte) ((2 << 6) | (length >> 11));
		frame[4] = (byte) (length >> 3);
		frame[5] = (byte) (((length & 7) << 5) | 0x1F);
		frame[6] = (byte) 0xFC;
		return frame;
	}
}
