/*
 * Stand-in for the maker's logic server (update check, m=9017) and its ad feed server; those
 * servers are not rebuilt. A small HTTP server on 127.0.0.1 (ephemeral port): /servlet/logic
 * answers the update check for the requested app id from the version data put here, and /ads/
 * serves the files (feed XML, icon images) that the caller puts in adDir(). start() points the
 * properties tarot.logicUrl (LogicUtil) and tarot.adListUrl (S00StartupScreen) at it.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LocalServer {

	private static LocalServer running = null;
	/** A restart binds the same port, so URLs the app has already read stay valid. */
	private static int lastPort = 0;

	private final HttpServer server;
	private final File adDir;
	/** app id -> appver, date, appname, upinfo, url, force_update */
	private final Map<String, String[]> versions = new ConcurrentHashMap<String, String[]>();
	private final Set<String> refused = ConcurrentHashMap.newKeySet();

	private LocalServer() throws IOException {
		adDir = Files.createTempDirectory("localserver").toFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
		lastPort = server.getAddress().getPort();
		server.createContext("/servlet/logic", this::logic);
		server.createContext("/ads/", this::ads);
		server.start();
	}

	/** Starts the server (or returns the running one) and sets tarot.logicUrl and tarot.adListUrl. */
	public static synchronized LocalServer start() throws IOException {
		if (running == null) {
			running = new LocalServer();
			System.setProperty("tarot.logicUrl", running.logicUrl());
			System.setProperty("tarot.adListUrl", running.adUrl("tarot.xml"));
		}
		return running;
	}

	/** Stops the server and drops its data and folder; start() again listens on the same port. */
	public void stop() {
		synchronized (LocalServer.class) {
			server.stop(0);
			running = null;
		}
		for (File f : adDir.listFiles()) {
			f.delete();
		}
		adDir.delete();
	}

	public String logicUrl() {
		return "http://127.0.0.1:" + lastPort + "/servlet/logic";
	}

	/** URL under which a file put in adDir() is served. */
	public String adUrl(String fileName) {
		return "http://127.0.0.1:" + lastPort + "/ads/" + fileName;
	}

	/** The folder that /ads/ serves. */
	public File adDir() {
		return adDir;
	}

	/** Sets the version data the update check answers for an app. */
	public void put(String appId, int appver, String date, String appname, String upinfo, String url, boolean forceUpdate) {
		versions.put(appId, new String[] { "" + appver, date, appname, upinfo, url, forceUpdate ? "1" : "0" });
	}

	/** Makes the update check for an app fail its certification (result 4205). */
	public void refuse(String appId) {
		refused.add(appId);
	}

	private void logic(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String p : (raw == null ? "" : raw).split("&")) {
			int i = p.indexOf('=');
			if (i > 0) {
				q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		}
		if (!"9017".equals(q.get("m"))) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
		String app = String.valueOf(q.get("app"));
		String[] v = versions.get(app);
		if (refused.contains(app)) {
			xml.append("<result>4205</result>");
		} else if (v != null) {
			String[] ids = { "appver", "date", "appname", "upinfo", "url", "force_update" };
			xml.append("<content>");
			for (int i = 0; i < ids.length; i++) {
				String text = v[i] == null ? "" : v[i].replace("&", "&amp;").replace("<", "&lt;");
				xml.append("<explanation id=\"").append(ids[i]).append("\">").append(text).append("</explanation>");
			}
			xml.append("</content>");
		}
		send(ex, "text/xml; charset=UTF-8", xml.append("</response>").toString().getBytes("UTF-8"));
	}

	private void ads(HttpExchange ex) throws IOException {
		File f = new File(adDir, new File(ex.getRequestURI().getPath()).getName());
		if (!f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		send(ex, f.getName().endsWith(".xml") ? "text/xml" : "image/" + f.getName().replaceAll(".*\\.", ""), Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
