// Stand-in for the app's servers (page server, CMS, users, reviews, favorites, ad server, push
// server) and for the outside services its jobs call (news, weather, flights, geocoding). It
// answers from the data set in stubs/data and keeps what the app writes in memory while it runs.
//
// Listens on 127.0.0.1 (or -Dreplacement.address, with a hosts file to match): 80 (http), 443 (https) and 8787 (the long-poll host cms.example:8787).
// The https key is the PKCS12 store at -Dreplacement.keystore (default target/replacement.p12,
// password changeit), made by the build with:
//   keytool -genkeypair -noprompt -alias replacement -keyalg RSA -keysize 2048 -validity 3650
//     -storetype PKCS12 -keystore target/replacement.p12 -storepass changeit -keypass changeit
//     -dname CN=replacement -ext san=dns:api.directory.example,dns:api.listings.example,
//     dns:api.ad-search.example,dns:api.ads.example,dns:api.listing-service.example,
//     dns:api.listings-service.example,dns:claims.example,dns:cm3.directory.example,
//     dns:news.google.com,dns:feeds.feedblitz.com,dns:query.yahooapis.com,dns:api.flightstats.com
// The app's JVM resolves the host names through -Djdk.net.hosts.file=stubs/hosts and trusts the key
// with -Djavax.net.ssl.trustStore=target/replacement.p12 -Djavax.net.ssl.trustStorePassword=changeit.
// Other properties: replacement.data (default stubs/data), replacement.pollTimeoutMs (long poll).
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Replacement {
	static final String ADDRESS = System.getProperty("replacement.address", "127.0.0.1");
	static final Charset UTF8 = Charset.forName("UTF-8");
	/** Absolute base of the server's images (MyGlobalApp.SearchImageServerURL + "/sys/"). */
	static final String IMAGE_BASE = "http://www.localscout.com/sys/";

	private static final List<HttpServer> sServers = new ArrayList<HttpServer>();
	private static ExecutorService sExecutor;
	private static final List<Map<String, Object>> sEvents = new ArrayList<Map<String, Object>>();
	private static final Map<String, byte[]> sImages = new HashMap<String, byte[]>();
	private static final Object NOT_DELEGATED = new Object();
	private static boolean sLoaded;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("replacement server running on " + ADDRESS + ":80, :443, :8787 (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	/**
	 * Starts listening, with the data set loaded at the first start: as a real server's, what the
	 * app wrote outlives a restart. Does nothing when it runs already.
	 */
	public static synchronized void start() {
		if (delegate("start") != NOT_DELEGATED || !sServers.isEmpty())
			return;
		System.setProperty("java.awt.headless", "true");
		if (!sLoaded)
			reset();
		sExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement");
			t.setDaemon(true);
			return t;
		});
		HttpHandler handler = Replacement::handle;
		try {
			for (int port : new int[]{80, 8787}) {
				HttpServer s = HttpServer.create(new InetSocketAddress(ADDRESS, port), 50);
				sServers.add(s);
			}
			File keystore = new File(System.getProperty("replacement.keystore", "target/replacement.p12"));
			if (keystore.exists()) {
				KeyStore ks = KeyStore.getInstance("PKCS12");
				char[] password = "changeit".toCharArray();
				InputStream in = new FileInputStream(keystore);
				ks.load(in, password);
				in.close();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, password);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer s = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 50);
				s.setHttpsConfigurator(new HttpsConfigurator(ssl));
				sServers.add(s);
			} else {
				System.err.println("replacement: no keystore at " + keystore + ", https is not served");
			}
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("replacement server cannot start", e);
		}
		for (HttpServer s : sServers) {
			s.createContext("/", handler);
			s.setExecutor(sExecutor);
			s.start();
		}
	}

	public static synchronized void stop() {
		if (delegate("stop") != NOT_DELEGATED)
			return;
		for (HttpServer s : sServers)
			s.stop(0);
		sServers.clear();
		if (sExecutor != null)
			sExecutor.shutdownNow();
		sExecutor = null;
	}

	/** Reloads the data set and forgets everything the app wrote. */
	public static synchronized void reset() {
		if (delegate("reset") != NOT_DELEGATED)
			return;
		synchronized (sEvents) {
			sEvents.clear();
		}
		PageServer.load();
		Accounts.load();
		AdServer.load();
		Outside.load();
		sLoaded = true;
	}

	/** Until reset(), the settings reply asks the app to offer sign-in at start (SETTING_LOGIN_OPTION). */
	public static void askForSignIn() {
		if (delegate("askForSignIn") == NOT_DELEGATED)
			Outside.askForSignIn();
	}

	// What the app wrote, for tests (copies; each entry is a map of the request's parameters).

	/** Event logs: page-server f=e<type> and ad-server log-click / log-view(s); "event" names it. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> events() {
		Object d = delegate("events");
		if (d != NOT_DELEGATED)
			return (List<Map<String, Object>>) d;
		synchronized (sEvents) {
			return new ArrayList<Map<String, Object>>(sEvents);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> users() {
		Object d = delegate("users");
		return d != NOT_DELEGATED ? (List<Map<String, Object>>) d : Accounts.users();
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> favorites() {
		Object d = delegate("favorites");
		return d != NOT_DELEGATED ? (List<Map<String, Object>>) d : Accounts.favorites();
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> reviews() {
		Object d = delegate("reviews");
		return d != NOT_DELEGATED ? (List<Map<String, Object>>) d : Accounts.reviews();
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> claims() {
		Object d = delegate("claims");
		return d != NOT_DELEGATED ? (List<Map<String, Object>>) d : Accounts.claims();
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> redemptions() {
		Object d = delegate("redemptions");
		return d != NOT_DELEGATED ? (List<Map<String, Object>>) d : AdServer.redemptions();
	}

	/** The data set's listings as loaded from listings.json. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> listings() {
		Object d = delegate("listings");
		return d != NOT_DELEGATED ? (List<Map<String, Object>>) d : new ArrayList<Map<String, Object>>(PageServer.sListings);
	}

	/**
	 * Robolectric loads test classes (and so this class) again in each sandbox class loader; the
	 * server and its state live once, in the copy of the system class loader, and the other
	 * copies call it.
	 */
	private static Object delegate(String method) {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (Replacement.class.getClassLoader() == system)
			return NOT_DELEGATED;
		try {
			Class<?> c = Class.forName(Replacement.class.getName(), true, system);
			if (c == Replacement.class)
				return NOT_DELEGATED;
			return c.getMethod(method).invoke(null);
		} catch (ClassNotFoundException e) {
			return NOT_DELEGATED;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void logEvent(String event, Req r) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("event", event);
		e.put("time", System.currentTimeMillis());
		e.putAll(r.q);
		synchronized (sEvents) {
			sEvents.add(e);
		}
	}

	// HTTP plumbing

	/** One request: path and the parameters of query string, form body and multipart text. */
	static final class Req {
		final String path;
		final Map<String, String> q = new LinkedHashMap<String, String>();
		final List<byte[]> files = new ArrayList<byte[]>();

		Req(HttpExchange x) throws IOException {
			path = x.getRequestURI().getPath();
			parseForm(x.getRequestURI().getRawQuery());
			byte[] body = readAll(x.getRequestBody());
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && type != null && type.startsWith("multipart/form-data"))
				parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else if (body.length > 0)
				parseForm(new String(body, UTF8));
		}

		private void parseForm(String s) {
			if (s == null)
				return;
			for (String pair : s.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			Charset latin = Charset.forName("ISO-8859-1");
			String all = new String(body, latin);
			for (String part : all.split("--" + Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0)
					continue;
				String head = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!name.find())
					continue;
				if (head.contains("filename="))
					files.add(content.getBytes(latin));
				else
					q.put(name.group(1), new String(content.getBytes(latin), UTF8));
			}
		}

		String p(String key) {
			String v = q.get(key);
			return v == null ? "" : v.trim();
		}

		int i(String key, int def) {
			try {
				return (int) Double.parseDouble(p(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String key, double def) {
			try {
				return Double.parseDouble(p(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A reply: status, content type and body. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Reply json(Object o) {
		return new Reply(200, "application/json; charset=UTF-8", Json.write(o).getBytes(UTF8));
	}

	static Reply text(int status, String type, String body) {
		return new Reply(status, type + "; charset=UTF-8", body.getBytes(UTF8));
	}

	private static void handle(HttpExchange x) throws IOException {
		Reply reply;
		try {
			reply = route(new Req(x));
		} catch (Throwable e) {
			e.printStackTrace();
			reply = text(500, "text/plain", "server error: " + e);
		}
		x.getResponseHeaders().set("Content-Type", reply.type);
		x.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = x.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static Reply route(Req r) throws Exception {
		String p = r.path;
		if (p.equals("/sys/pageserver.dll"))
			return PageServer.pageServer(r);
		if (p.equals("/sys/directory.dll"))
			return PageServer.directory(r);
		if (p.startsWith("/api/settings/"))
			return Outside.settings(r);
		if (p.equals("/api/ywusers/user.php") || p.equals("/api/sso/user.php"))
			return Accounts.user(r);
		if (p.equals("/api/ywusers/favorites.php"))
			return Accounts.favorites(r);
		if (p.startsWith("/api/wyldreviews/") || p.startsWith("/api/reviews/"))
			return Accounts.reviews(r, p.substring(p.lastIndexOf('/') + 1));
		if (p.equals("/ywproof/claim.php"))
			return Accounts.claim(r);
		if (p.equals("/api/ixsatro/index.php"))
			return AdServer.ixsatro(r);
		if (p.equals("/api/ywads/index.php"))
			return AdServer.ywads(r);
		if (p.equals("/push-notification.js"))
			return AdServer.push(r);
		Reply outside = Outside.route(r);
		if (outside != null)
			return outside;
		return file(p);
	}

	// Static files and generated images

	private static final Pattern SIZE = Pattern.compile("(\\d{2,4})x(\\d{2,4})");

	/**
	 * A file under stubs/data/files when there is one; otherwise any image path gets a solid
	 * colour PNG (size from a "<w>x<h>" in the name, else 96x96), a .pdf a one-page PDF and a page
	 * path a small page.
	 */
	private static Reply file(String path) throws IOException {
		File f = new File(dataDir(), "files" + path);
		if (f.isFile()) {
			InputStream in = new FileInputStream(f);
			byte[] b = readAll(in);
			in.close();
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : path.matches(".*\\.html?$") ? "text/html" : "image/jpeg";
			return new Reply(200, type, b);
		}
		String lower = path.toLowerCase();
		if (lower.matches(".*\\.html?$")) {
			String title = path.substring(path.lastIndexOf('/') + 1);
			return text(200, "text/html", "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>");
		}
		if (lower.endsWith(".pdf"))
			return new Reply(200, "application/pdf", pdf(path.substring(path.lastIndexOf('/') + 1)));
		if (lower.matches(".*\\.(png|jpe?g|gif|bmp|webp)$") || lower.startsWith("/sys/") || lower.startsWith("/profileimages/") || lower.contains("/picture"))
			return new Reply(200, "image/png", image(path));
		return text(404, "text/plain", "not found: " + path);
	}

	static byte[] image(String path) throws IOException {
		synchronized (sImages) {
			byte[] cached = sImages.get(path);
			if (cached != null)
				return cached;
		}
		int w = 96, h = 96;
		Matcher m = SIZE.matcher(path);
		if (m.find()) {
			w = Math.min(2000, Integer.parseInt(m.group(1)));
			h = Math.min(2000, Integer.parseInt(m.group(2)));
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rgb);
		byte[] png = png(img);
		synchronized (sImages) {
			sImages.put(path, png);
		}
		return png;
	}

	/** A one-page PDF that shows its file name. */
	static byte[] pdf(String title) {
		String text = "BT /F1 18 Tf 40 740 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
		String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format(Locale.US, "%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = b.length();
		b.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return b.toString().getBytes(Charset.forName("ISO-8859-1"));
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// Data helpers

	static File dataDir() {
		return new File(System.getProperty("replacement.data", "stubs/data"));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> load(String name) {
		try {
			InputStream in = new FileInputStream(new File(dataDir(), name));
			String s = new String(readAll(in), UTF8);
			in.close();
			return (Map<String, Object>) Json.parse(s);
		} catch (IOException e) {
			throw new IllegalStateException("replacement: cannot read " + name, e);
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Object o) {
		return o == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) o;
	}

	static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v.toString();
	}

	static double num(Map<String, Object> m, String key) {
		Object v = m.get(key);
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int integer(Map<String, Object> m, String key) {
		return (int) num(m, key);
	}

	static boolean flag(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return Boolean.TRUE.equals(v) || (v instanceof Number && ((Number) v).intValue() > 0);
	}

	/** Lower case letters and digits only: how names, places and phones are compared. */
	static String alnum(String s) {
		return s == null ? "" : s.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
