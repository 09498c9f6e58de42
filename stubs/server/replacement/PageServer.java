// Stand-in for the directory page server (/sys/pageserver.dll, /sys/directory.dll) of the
// replacement server: listing search, suggestions, city checks and the city directory, computed
// from stubs/data/listings.json and cities.json.
//
// Search rules: a listing matches a keyword when every word of the keyword begins a word of its
// name, headings or keywords. Place "City, ST" (or city, zip, "latlong" + box, or book b=) picks
// the listings; the section suffix /Residential or /White-Pages picks white pages, /Government
// government offices, none the businesses. Best match orders exact name, then category match,
// then other matches, each by premium level (e) then name; sort:d by distance from k's lat/lon
// (else the place's centre); sort:a by name. Around Me (go=findnearbybusinesses) lists the
// businesses within rad: miles of k's lat/lon, nearest first.
package replacement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import replacement.Replacement.Reply;
import replacement.Replacement.Req;

import static replacement.Replacement.alnum;
import static replacement.Replacement.flag;
import static replacement.Replacement.integer;
import static replacement.Replacement.json;
import static replacement.Replacement.miles;
import static replacement.Replacement.num;
import static replacement.Replacement.str;
import static replacement.Json.obj;

final class PageServer {
	static List<Map<String, Object>> sListings = new ArrayList<Map<String, Object>>();
	static List<Map<String, Object>> sCities = new ArrayList<Map<String, Object>>();
	static List<Map<String, Object>> sDirectories = new ArrayList<Map<String, Object>>();
	static String sProvider = "";
	static final double NEARBY_MILES = 50;

	static synchronized void load() {
		Map<String, Object> l = Replacement.load("listings.json");
		sListings = Replacement.list(l.get("listings"));
		sProvider = str(l, "provider");
		Map<String, Object> c = Replacement.load("cities.json");
		sCities = Replacement.list(c.get("cities"));
		sDirectories = Replacement.list(c.get("directories"));
	}

	// Places

	static String cityName(Map<String, Object> city) {
		return str(city, "name") + ", " + str(city, "state");
	}

	/**
	 * The data set's city named by a place text ("Austin, TX", "Austin,-TX", "Austin", a zip, or
	 * one of its location keys such as the app's START_SEARCH_LOCATION).
	 */
	static Map<String, Object> findCity(String place) {
		String key = alnum(place);
		if (key.isEmpty())
			return null;
		for (Map<String, Object> c : sCities) {
			String n = alnum(str(c, "name"));
			if (key.equals(n) || key.equals(n + alnum(str(c, "state"))) || key.equals(n + alnum(str(c, "stateName")))
					|| key.equals(str(c, "zip")) || key.startsWith(n + alnum(str(c, "state"))) && key.substring(n.length() + 2).matches("\\d{5}"))
				return c;
		}
		for (Map<String, Object> c : sCities)
			for (Object k : (List<?>) c.get("feedKeys"))
				if (key.equals(alnum(k.toString())))
					return c;
		for (Map<String, Object> l : sListings)
			if (key.equals(str(l, "zip")))
				return findCity(str(l, "city"));
		return null;
	}

	static Map<String, Object> nearestCity(double lat, double lng) {
		Map<String, Object> best = null;
		for (Map<String, Object> c : sCities)
			if (best == null || dist(c, lat, lng) < dist(best, lat, lng))
				best = c;
		return best;
	}

	static double dist(Map<String, Object> m, double lat, double lng) {
		return miles(num(m, "lat"), num(m, "lng"), lat, lng);
	}

	/** The city and then the others within NEARBY_MILES of it, nearest first. */
	static List<Object> cityAndNearby(Map<String, Object> city) {
		List<Map<String, Object>> others = new ArrayList<Map<String, Object>>(sCities);
		final double lat = num(city, "lat"), lng = num(city, "lng");
		others.sort(Comparator.comparingDouble(c -> dist(c, lat, lng)));
		List<Object> names = new ArrayList<Object>();
		for (Map<String, Object> c : others)
			if (c == city || dist(c, lat, lng) <= NEARBY_MILES)
				names.add(cityName(c));
		return names;
	}

	// Requests

	static Reply pageServer(Req r) {
		String f = r.p("f");
		if (f.startsWith("e")) {
			Replacement.logEvent("pageserver-" + f, r);
			return json(obj("status", 1));
		}
		if (f.equals("what"))
			return keywordSuggestions(r);
		if (f.startsWith("W"))
			return placeSuggestions(f.substring(1));
		if (f.startsWith("ps"))
			return search(r);
		if (r.p("pa").equalsIgnoreCase("latlong")) {
			// reverse city lookup: the cities near the point, nearest first
			double lat = r.i("y", 0) / 1e6, lng = r.i("x", 0) / 1e6;
			Map<String, Object> c = nearestCity(lat, lng);
			return json(obj("city", c != null && dist(c, lat, lng) <= NEARBY_MILES ? cityAndNearby(c) : new ArrayList<Object>()));
		}
		// white pages probe
		Map<String, Object> city = findCity(r.p("pa"));
		if (city == null)
			return json(obj("notfound", r.p("pa")));
		return json(obj("nowhite", flag(city, "whitePages") ? 0 : 1));
	}

	/** Place part and section of pa= / b= ("Austin, TX/Residential" -> place, section). */
	private static String[] placeAndSection(Req r) {
		String spec = r.q.containsKey("pa") ? r.p("pa") : r.p("b");
		int slash = spec.indexOf('/');
		String section = slash < 0 ? "" : spec.substring(slash + 1);
		if (section.equalsIgnoreCase("White-Pages"))
			section = "Residential";
		return new String[]{slash < 0 ? spec : spec.substring(0, slash), section.isEmpty() ? "Business" : section};
	}

	private static String section(Map<String, Object> listing) {
		String s = str(listing, "section");
		return s.isEmpty() ? "Business" : s;
	}

	/** Cities meant by the place: one for pa=, all of a book for b=. */
	private static List<Map<String, Object>> cities(Req r, String place) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		if (!r.q.containsKey("pa")) {
			for (Map<String, Object> c : sCities)
				if (str(c, "book").equals(place))
					found.add(c);
		}
		Map<String, Object> c = findCity(place);
		if (found.isEmpty() && c != null)
			found.add(c);
		return found;
	}

	private static Map<String, String> kParams(Req r) {
		Map<String, String> k = new LinkedHashMap<String, String>();
		for (String part : r.p("k").split(";")) {
			int colon = part.indexOf(':');
			if (colon > 0)
				k.put(part.substring(0, colon), part.substring(colon + 1));
		}
		return k;
	}

	private static int e6(Map<String, String> k, String key) {
		try {
			return Integer.parseInt(k.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	static boolean matches(Map<String, Object> listing, List<String> words) {
		Set<String> own = listingWords(listing);
		for (String w : words) {
			boolean found = false;
			for (String o : own)
				if (o.startsWith(w)) {
					found = true;
					break;
				}
			if (!found)
				return false;
		}
		return true;
	}

	static List<String> words(String text) {
		List<String> w = new ArrayList<String>();
		for (String s : text.toLowerCase().split("[^a-z0-9]+"))
			if (!s.isEmpty())
				w.add(s);
		return w;
	}

	private static Set<String> listingWords(Map<String, Object> l) {
		Set<String> w = new LinkedHashSet<String>(words(str(l, "name") + " " + str(l, "keywords")));
		w.addAll(headingWords(l));
		return w;
	}

	private static Set<String> headingWords(Map<String, Object> l) {
		Set<String> w = new LinkedHashSet<String>(words(str(l, "heading")));
		for (Object h : headings(l))
			w.addAll(words(h.toString()));
		return w;
	}

	@SuppressWarnings("unchecked")
	static List<Object> headings(Map<String, Object> l) {
		Object h = l.get("headings");
		return h == null ? new ArrayList<Object>() : (List<Object>) h;
	}

	/** 3 exact name, 2 every word in the headings (the category), 1 other match. */
	private static int score(Map<String, Object> l, String keyword, List<String> words) {
		if (alnum(str(l, "name")).equals(alnum(keyword)))
			return 3;
		Set<String> heads = headingWords(l);
		for (String w : words) {
			boolean found = false;
			for (String h : heads)
				found |= h.startsWith(w);
			if (!found)
				return 1;
		}
		return 2;
	}

	private static Reply search(Req r) {
		final String[] ps = placeAndSection(r);
		String keyword = r.p("go");
		Map<String, String> k = kParams(r);
		boolean aroundMe = keyword.equalsIgnoreCase("findnearbybusinesses");
		boolean latlong = ps[0].equalsIgnoreCase("latlong");
		int pageSize;
		try {
			pageSize = Integer.parseInt(r.p("f").substring(2));
		} catch (NumberFormatException e) {
			pageSize = 0;
		}
		if (pageSize <= 0)
			pageSize = Outside.numResults();
		int page = Math.max(0, r.i("p", 0));

		List<Map<String, Object>> cities = latlong || aroundMe ? new ArrayList<Map<String, Object>>() : cities(r, ps[0]);
		double oLat = e6(k, "lat") / 1e6, oLng = e6(k, "lon") / 1e6;
		Map<String, Object> city;
		if (latlong) {
			city = nearestCity(r.i("y", 0) / 1e6, r.i("x", 0) / 1e6);
			if (oLat == 0 && oLng == 0) {
				oLat = r.i("y", 0) / 1e6;
				oLng = r.i("x", 0) / 1e6;
			}
		} else if (aroundMe) {
			city = findCity(ps[0]);
			if (oLat == 0 && oLng == 0 && city != null) {
				oLat = num(city, "lat");
				oLng = num(city, "lng");
			}
		} else {
			if (cities.isEmpty())
				return json(obj("notfound", ps[0]));
			city = cities.get(0);
			if (oLat == 0 && oLng == 0) {
				oLat = num(city, "lat");
				oLng = num(city, "lng");
			}
		}
		if (ps[1].equals("Residential") && city != null && !flag(city, "whitePages"))
			return json(obj("lct", 0, "l", new ArrayList<Object>(), "nowhite", true, "city", cityAndNearby(city)));

		Set<String> cityNames = new LinkedHashSet<String>();
		for (Map<String, Object> c : cities)
			cityNames.add(cityName(c));
		String[] box = k.containsKey("box") ? k.get("box").split(",") : null;
		double rad = k.containsKey("rad") ? Double.parseDouble(k.get("rad")) : 10;
		List<String> words = words(keyword);
		final Map<Map<String, Object>, Double> distance = new IdentityHashMap<Map<String, Object>, Double>();
		final Map<Map<String, Object>, Integer> scores = new IdentityHashMap<Map<String, Object>, Integer>();
		for (Map<String, Object> l : sListings) {
			if (!section(l).equalsIgnoreCase(aroundMe ? "Business" : ps[1]))
				continue;
			double d = miles(oLat, oLng, num(l, "lat"), num(l, "lng"));
			if (aroundMe) {
				if (d > rad)
					continue;
			} else if (box != null && box.length == 4) {
				double lat = num(l, "lat") * 1e6, lng = num(l, "lng") * 1e6;
				if (lat < Double.parseDouble(box[0]) || lng < Double.parseDouble(box[1]) || lat > Double.parseDouble(box[2]) || lng > Double.parseDouble(box[3]))
					continue;
			} else if (!cityNames.contains(str(l, "city"))) {
				continue;
			}
			if (!aroundMe && !matches(l, words))
				continue;
			distance.put(l, d);
			scores.put(l, words.isEmpty() ? 0 : score(l, keyword, words));
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>(distance.keySet());
		String sort = aroundMe ? "d" : k.containsKey("sort") ? k.get("sort") : "";
		Comparator<Map<String, Object>> byName = Comparator.comparing(l -> str(l, "name").toLowerCase(Locale.US));
		if (sort.equals("d"))
			found.sort(Comparator.comparingDouble((Map<String, Object> l) -> distance.get(l)).thenComparing(byName));
		else if (sort.equals("a"))
			found.sort(byName);
		else
			found.sort(Comparator.comparingInt((Map<String, Object> l) -> -scores.get(l))
					.thenComparingInt(l -> -integer(l, "e")).thenComparing(byName));

		List<Object> page0 = new ArrayList<Object>();
		for (int i = page * pageSize; i < Math.min(found.size(), (page + 1) * pageSize); i++)
			page0.add(render(found.get(i), distance.get(found.get(i))));
		Map<String, Object> reply = obj("lct", found.size(), "by", sProvider, "l", page0);
		String gp = r.p("gp");
		if (gp.matches("\\d+(\\.\\d+)?"))
			reply.put("pubid", Integer.parseInt(gp.replaceAll("\\..*", "")));
		if (ps[1].equals("Residential"))
			reply.put("nowhite", false);
		if (city != null && !aroundMe)
			reply.put("city", cityAndNearby(city));
		if (!found.isEmpty() && !aroundMe) {
			double[] b = {90, 180, -90, -180};
			for (Map<String, Object> l : found) {
				b[0] = Math.min(b[0], num(l, "lat"));
				b[1] = Math.min(b[1], num(l, "lng"));
				b[2] = Math.max(b[2], num(l, "lat"));
				b[3] = Math.max(b[3], num(l, "lng"));
			}
			reply.put("box", java.util.Arrays.asList((int) ((b[0] - 0.01) * 1e6), (int) ((b[1] - 0.01) * 1e6), (int) ((b[2] + 0.01) * 1e6), (int) ((b[3] + 0.01) * 1e6)));
		}
		reply.put("banners", AdServer.inFeedBanners(found));
		return json(reply);
	}

	/** One listing in the page-server format (the parsers in ListMapActivity and its siblings). */
	static Map<String, Object> render(Map<String, Object> l, double distance) {
		int id = integer(l, "id");
		Map<String, Object> city = findCity(str(l, "city"));
		int book = city == null ? 0 : integer(city, "book");
		String section = section(l);
		Map<String, Object> o = obj("n", str(l, "name"), "id", id, "listingid", "L" + id,
				"s", book * 1000 + (section.equals("Business") ? 1 : section.equals("Residential") ? 2 : 3),
				"e", integer(l, "e"), "verified", flag(l, "verified") ? "1" : "0", "noreviews", 0,
				"d", String.format(Locale.US, "%.2f", distance));
		if (l.containsKey("heading")) {
			o.put("h", str(l, "heading"));
			o.put("ha", headings(l));
		}
		if (section.equals("Business"))
			o.put("logo", "ad/1039/logos/" + id + "_96x96.png");
		for (String key : new String[]{"slogan", "desc", "facebook", "twitter", "linkedin", "instagram", "youtube", "video"})
			if (l.containsKey(key))
				o.put(key, str(l, key));
		if (l.containsKey("slogan"))
			o.put("mobtext", str(l, "slogan"));
		putImages(o, "cpns", "coupons", id, integer(l, "coupons"), "300x200");
		putImages(o, "menus", "menus", id, integer(l, "menus"), "300x400");
		putImages(o, "ads", "ads", id, integer(l, "adImages"), "300x250");
		if (integer(l, "e") >= 2)
			o.put("hi", 100000 + id);

		List<Object> el = new ArrayList<Object>();
		List<Map<String, Object>> locations = new ArrayList<Map<String, Object>>();
		locations.add(l);
		locations.addAll(Replacement.list(l.get("locations")));
		for (Map<String, Object> loc : locations) {
			el.add(obj("d", 3, "t", str(loc, "street"), "c", str(loc, "city") + " " + str(loc, "zip"),
					"g", String.format(Locale.US, "%.6f,%.6f", num(loc, "lat"), num(loc, "lng"))));
			el.add(obj("d", 8, "t", str(loc, "phone")));
		}
		if (l.containsKey("email"))
			el.add(obj("d", 15, "t", str(l, "email")));
		if (l.containsKey("web"))
			el.add(obj("d", 16, "t", str(l, "web")));
		if (l.containsKey("keywords"))
			el.add(obj("d", 30, "t", str(l, "keywords")));
		if (l.containsKey("hours"))
			el.add(obj("d", 31, "t", "Hours: " + str(l, "hours")));
		if (l.containsKey("specials"))
			el.add(obj("d", 31, "t", "Daily Specials: " + str(l, "specials")));
		if (l.containsKey("happyhour"))
			el.add(obj("d", 31, "t", "Happy Hour: " + str(l, "happyhour")));
		for (int i = 1; i <= integer(l, "photos"); i++)
			el.add(obj("d", 13, "t", "Photo " + i, "s", "ad/1039/photos/" + id + "_" + i + "_400x300.png", "w", 400, "h", 300));
		// a PDF's thumbnail; the PDF itself is the same path ending in .pdf
		for (int i = 1; i <= integer(l, "pdfs"); i++)
			el.add(obj("d", 230, "t", "Brochure " + i, "s", "ad/1039/pdfs/" + id + "_" + i + "_300x400.png", "w", 300, "h", 400));
		el.add(obj("d", 0));
		o.put("el", el);
		return o;
	}

	private static void putImages(Map<String, Object> o, String key, String dir, int id, int count, String size) {
		if (count <= 0)
			return;
		List<Object> paths = new ArrayList<Object>();
		for (int i = 1; i <= count; i++)
			paths.add("ad/1039/" + dir + "/" + id + "_" + i + "_" + size + ".png");
		o.put(key, paths);
	}

	/** Headings, then names, of the place's listings with a word beginning with the text. */
	private static Reply keywordSuggestions(Req r) {
		String[] ps = placeAndSection(r);
		List<Map<String, Object>> cities = cities(r, ps[0]);
		List<Object> out = new ArrayList<Object>();
		if (ps[1].equals("Residential") && !cities.isEmpty() && !flag(cities.get(0), "whitePages")) {
			out.add("No white pages in this area");
			return json(out);
		}
		Set<String> names = new LinkedHashSet<String>();
		for (Map<String, Object> c : cities)
			names.add(cityName(c));
		List<String> words = words(r.p("go"));
		if (words.isEmpty())
			return json(out);
		Set<String> heads = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER), titles = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (Map<String, Object> l : sListings) {
			if (!names.contains(str(l, "city")) || !section(l).equalsIgnoreCase(ps[1]))
				continue;
			List<Object> hs = new ArrayList<Object>(headings(l));
			if (l.containsKey("heading"))
				hs.add(0, str(l, "heading"));
			for (Object h : hs)
				if (startsWords(h.toString(), words))
					heads.add(h.toString());
			if (startsWords(str(l, "name"), words))
				titles.add(str(l, "name"));
		}
		out.addAll(heads);
		out.addAll(titles);
		return json(out.size() > 10 ? out.subList(0, 10) : out);
	}

	private static boolean startsWords(String text, List<String> words) {
		List<String> own = words(text);
		for (String w : words) {
			boolean found = false;
			for (String o : own)
				found |= o.startsWith(w);
			if (!found)
				return false;
		}
		return true;
	}

	/** [title, lat, lng] of the cities whose name or zip begins with the text. */
	private static Reply placeSuggestions(String text) {
		String key = alnum(text);
		List<Object> out = new ArrayList<Object>();
		List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>(sCities);
		cities.sort(Comparator.comparing(PageServer::cityName));
		for (Map<String, Object> c : cities)
			if (!key.isEmpty() && (alnum(cityName(c)).startsWith(key) || str(c, "zip").startsWith(key)))
				out.add(java.util.Arrays.asList(cityName(c), num(c, "lat"), num(c, "lng")));
		return json(out);
	}

	/** City directory for ?a=<city>: its directory, the others nearby, and whether it has listings. */
	static Reply directory(Req r) {
		String place = r.p("a");
		Map<String, Object> city = findCity(place);
		boolean inNetwork = false;
		if (city != null)
			for (Map<String, Object> l : sListings)
				inNetwork |= str(l, "city").equals(cityName(city));
		Map<String, Object> own = null;
		for (Map<String, Object> d : sDirectories)
			for (Object town : (List<?>) d.get("towns"))
				if (own == null && alnum(town.toString()).equals(alnum(city != null ? cityName(city) : place)))
					own = d;
		Map<String, Object> reply = obj("in_network", inNetwork ? "1" : "0");
		if (own != null)
			reply.put("directory", own);
		Map<String, Object> centre = city != null ? city : own != null ? findCity(str(own, "nearest_city")) : null;
		List<Object> additional = new ArrayList<Object>();
		for (Map<String, Object> d : sDirectories) {
			Map<String, Object> near = findCity(str(d, "nearest_city"));
			if (d != own && centre != null && near != null && dist(near, num(centre, "lat"), num(centre, "lng")) <= 100)
				additional.add(d);
		}
		reply.put("additional", additional);
		return json(reply);
	}

	/** A number for a heading: its place among the data set's main headings, from 1 (0: none). */
	static int headingId(String heading) {
		Set<String> all = new java.util.TreeSet<String>();
		for (Map<String, Object> l : sListings)
			if (l.containsKey("heading"))
				all.add(str(l, "heading"));
		return new ArrayList<String>(all).indexOf(heading) + 1;
	}

	static Map<String, Object> listing(int id) {
		for (Map<String, Object> l : sListings)
			if (integer(l, "id") == id)
				return l;
		return null;
	}

	/** The listing whose name is the same in letters and digits. */
	static Map<String, Object> listingNamed(String name) {
		for (Map<String, Object> l : sListings)
			if (alnum(str(l, "name")).equals(alnum(name)))
				return l;
		return null;
	}
}
