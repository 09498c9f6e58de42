// Stand-in, in the replacement server, for the CMS settings service and for the outside services
// the app's jobs call: its own news and movie feeds, Google News and FeedBlitz RSS, Yahoo YQL and
// OpenWeatherMap weather, the airports service, FlightStats airport status and Google geocoding
// (JSON and the legacy maps/geo). Answers come from stubs/data (settings, cities, media, flights).
package replacement;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import replacement.Replacement.Reply;
import replacement.Replacement.Req;

import static replacement.Json.obj;
import static replacement.Replacement.alnum;
import static replacement.Replacement.integer;
import static replacement.Replacement.json;
import static replacement.Replacement.miles;
import static replacement.Replacement.num;
import static replacement.Replacement.str;
import static replacement.Replacement.xml;

final class Outside {
	private static Map<String, Object> sSettings, sMedia, sFlights;
	private static long sLoaded;
	private static boolean sAskForSignIn;

	static synchronized void load() {
		sAskForSignIn = false;
		sSettings = Replacement.load("settings.json");
		sMedia = Replacement.load("media.json");
		sFlights = Replacement.load("flights.json");
		sLoaded = System.currentTimeMillis() / 1000;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> app(String appId) {
		return (Map<String, Object>) ((Map<String, Object>) sSettings.get("apps")).get(appId);
	}

	/** Page size of searches that do not name one (the settings' numresults). */
	static synchronized int numResults() {
		Map<String, Object> a = app("1");
		return a != null && a.containsKey("numresults") ? integer(a, "numresults") : 15;
	}

	/** The settings of publisherid= and appid=; an unknown pair gets an empty reply. */
	static synchronized Reply settings(Req r) {
		Map<String, Object> a = r.i("publisherid", -1) == integer(sSettings, "publisherid") ? app(r.p("appid")) : null;
		if (a != null && sAskForSignIn) {
			a = new LinkedHashMap<String, Object>(a);
			a.put("logininterval", obj("logininterval", 1, "interval", 0));
		}
		return json(a == null ? obj() : obj("l", sLoaded, "a", a));
	}

	/** From now until the next load(), the settings ask for sign-in at start (logininterval 1). */
	static synchronized void askForSignIn() {
		sAskForSignIn = true;
	}

	static Reply route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("/App/News/") || p.startsWith("/App/Movies/"))
			return feed(p.startsWith("/App/News/") ? "news" : "movies", p.replaceAll("^/App/\\w+/([^/]*)/?$", "$1"));
		if (p.equals("/news"))
			return googleNews(r.p("geo"));
		if (p.equals("/v1/public/yql"))
			return yql(r.p("q"));
		if (p.equals("/data/2.5/weather"))
			return openWeather(r.d("lat", 0), r.d("lon", 0));
		if (p.equals("/api/ywservices/index.php") && r.p("s").equals("airports"))
			return airports(r);
		if (p.startsWith("/flex/flightstatus/rest/v2/json/airport/status/"))
			return flightStatus(p.split("/"), r);
		if (p.equals("/maps/api/geocode/json"))
			return geocode(r);
		if (p.equals("/maps/geo"))
			return legacyGeocode(r.p("q"));
		for (Map<String, Object> n : Replacement.list(sMedia.get("news")))
			if (p.equals("/" + str(n, "feed")))
				return feedBlitz(str(n, "feed"));
		return null;
	}

	// News and movies

	private static List<Map<String, Object>> items(String kind, Map<String, Object> city) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : Replacement.list(sMedia.get(kind)))
			if (city != null && str(n, "city").equals(PageServer.cityName(city)) && !n.containsKey("feed"))
				out.add(n);
		out.sort(Comparator.comparing((Map<String, Object> n) -> str(n, "date")).reversed());
		return out;
	}

	/** The app's own feed /App/News|Movies/<location key>/: the stories of the key's city. */
	private static Reply feed(String kind, String key) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> n : items(kind, PageServer.findCity(key)))
			out.add(obj("source", str(n, "source"), "url", str(n, "url"), "title", str(n, "title"), "link", str(n, "link"), "description", str(n, "description")));
		return json(out);
	}

	private static String rssDate(String iso, String zonePattern) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss " + zonePattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(Date.from(Instant.parse(iso)));
	}

	private static Reply googleNews(String geo) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>" + xml(geo) + " - News</title>");
		int i = 0;
		for (Map<String, Object> n : items("news", PageServer.findCity(geo))) {
			String html = "<table><tr><td><img src=\"" + Replacement.IMAGE_BASE + "news/" + alnum(geo) + "_" + (++i) + "_80x80.png\"></td><td>"
					+ "<div class=\"lh\"><a href=\"" + str(n, "link") + "\">" + str(n, "source") + "</a><br>" + str(n, "description") + "</div></td></tr></table>";
			b.append("<item><title>").append(xml(str(n, "title"))).append("</title><link>").append(xml(str(n, "link")))
					.append("</link><description>").append(xml(html)).append("</description><pubDate>")
					.append(rssDate(str(n, "date"), "zzz")).append("</pubDate></item>");
		}
		return Replacement.text(200, "application/rss+xml", b.append("</channel></rss>").toString());
	}

	private static Reply feedBlitz(String feed) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:feedburner=\"http://rssnamespace.org/feedburner/ext/1.0\"><channel><title>" + xml(feed) + "</title>");
		int i = 0;
		for (Map<String, Object> n : Replacement.list(sMedia.get("news")))
			if (feed.equals(str(n, "feed")))
				b.append("<item><title>").append(xml(str(n, "title"))).append("</title><link>").append(xml(str(n, "link")))
						.append("</link><feedburner:origLink>").append(xml(str(n, "link"))).append("</feedburner:origLink>")
						.append("<enclosure type=\"image/png\" url=\"").append(Replacement.IMAGE_BASE).append("news/feed_").append(++i).append("_120x80.png\"/>")
						.append("<description>").append(xml(str(n, "description") + "<div style=\"clear:left\"></div>")).append("</description><pubDate>")
						.append(rssDate(str(n, "date"), "Z")).append("</pubDate></item>");
		return Replacement.text(200, "application/rss+xml", b.append("</channel></rss>").toString());
	}

	// Weather

	@SuppressWarnings("unchecked")
	private static Map<String, Object> weather(Map<String, Object> city) {
		return (Map<String, Object>) city.get("weather");
	}

	/** YQL weather.forecast for the place in text="..." of the query. */
	private static Reply yql(String q) {
		// Only the place in text="..." is read from the YQL statement, and anything else it asks
		// for, such as u='c' for Celsius, is ignored, so the answer is always in Fahrenheit;
		// Yahoo's weather.forecast table honoured the requested unit.
		Matcher m = Pattern.compile("text=[\"']([^\"']*)[\"']").matcher(q);
		Map<String, Object> city = m.find() ? PageServer.findCity(m.group(1)) : null;
		if (city == null)
			return json(obj("query", obj("count", 0)));
		Map<String, Object> w = weather(city);
		Map<String, Object> channel = obj("location", obj("city", str(city, "name"), "region", str(city, "state"), "country", "United States"),
				"units", obj("temperature", "F"),
				"item", obj("lat", String.valueOf(num(city, "lat")), "long", String.valueOf(num(city, "lng")),
						"condition", obj("code", str(w, "code"), "temp", str(w, "tempF"), "text", str(w, "text"))));
		return json(obj("query", obj("count", 1, "results", obj("channel", channel))));
	}

	/** OpenWeatherMap current weather at the city nearest to lat/lon (within 50 miles). */
	private static Reply openWeather(double lat, double lon) {
		// OpenWeatherMap answers for coordinates anywhere, needs an appid and honours units=. Here
		// only points within NEARBY_MILES of a data-set city get weather, and appid and units are
		// ignored. The temperature is always Kelvin, converted from the city's tempF, so 68 F
		// gives (68 - 32) * 5 / 9 + 273.15 = 293.15.
		Map<String, Object> city = PageServer.nearestCity(lat, lon);
		if (city == null || PageServer.dist(city, lat, lon) > PageServer.NEARBY_MILES)
			return json(obj("cod", "404", "message", "city not found"));
		Map<String, Object> w = weather(city);
		double kelvin = Math.round(((num(w, "tempF") - 32) * 5 / 9 + 273.15) * 100) / 100.0;
		return json(obj("cod", 200, "name", str(city, "name"), "coord", obj("lat", num(city, "lat"), "lon", num(city, "lng")),
				"main", obj("temp", kelvin), "weather", Arrays.asList(obj("description", str(w, "text").toLowerCase(Locale.US), "icon", str(w, "icon")))));
	}

	// Flights

	private static Map<String, Object> airport(String code) {
		for (Map<String, Object> a : Replacement.list(sFlights.get("airports")))
			if (str(a, "code").equalsIgnoreCase(code))
				return a;
		return null;
	}

	/** Airports within radius= miles (default 100) of code= or of lat/lng, nearest first. */
	private static Reply airports(Req r) {
		Map<String, Object> from = airport(r.p("code"));
		final double lat = from != null ? num(from, "lat") : r.d("lat", 0), lng = from != null ? num(from, "lng") : r.d("lng", 0);
		double radius = r.d("radius", 100);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(Replacement.list(sFlights.get("airports")));
		all.sort(Comparator.comparingDouble(a -> miles(lat, lng, num(a, "lat"), num(a, "lng"))));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : all)
			if (miles(lat, lng, num(a, "lat"), num(a, "lng")) <= radius && out.size() < r.i("n", 50))
				out.add(obj("airportname", str(a, "name"), "airportcode", str(a, "code")));
		return json(obj("airports", out));
	}

	private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

	private static Map<String, Object> when(ZonedDateTime t) {
		return obj("dateLocal", t.format(LOCAL), "dateUtc", t.withZoneSameInstant(ZoneOffset.UTC).format(LOCAL) + "Z");
	}

	/**
	 * FlightStats airport status .../<code>/<dep|arr>/<y>/<m>/<d>/<h>: the daily flights of the data
	 * set leaving (dep) or reaching (arr) the airport within numHours from that UTC hour.
	 */
	private static Reply flightStatus(String[] parts, Req r) {
		// parts: "", flex, flightstatus, rest, v2, json, airport, status, CODE, dir, y, m, d, h
		String code = parts[8].toUpperCase(Locale.US);
		boolean departures = parts[9].equals("dep");
		ZonedDateTime start = ZonedDateTime.of(Integer.parseInt(parts[10]), Integer.parseInt(parts[11]), Integer.parseInt(parts[12]),
				Integer.parseInt(parts[13]), 0, 0, 0, ZoneOffset.UTC);
		// FlightStats checks appId and appKey and reports real traffic. This stub reads no
		// credentials and lists only the data set's flights, each repeated daily at its fixed
		// local times, so every day shows the same schedule.
		ZonedDateTime end = start.plusHours(r.i("numHours", 6));
		List<Map<String, Object>> statuses = new ArrayList<Map<String, Object>>();
		final Map<Map<String, Object>, ZonedDateTime> at = new java.util.IdentityHashMap<Map<String, Object>, ZonedDateTime>();
		Set<String> airlines = new LinkedHashSet<String>(), airports = new LinkedHashSet<String>();
		for (Map<String, Object> f : Replacement.list(sFlights.get("flights"))) {
			if (!str(f, departures ? "from" : "to").equals(code) || airport(str(f, "from")) == null || airport(str(f, "to")) == null)
				continue;
			ZoneId fromZone = ZoneId.of(str(airport(str(f, "from")), "zone")), toZone = ZoneId.of(str(airport(str(f, "to")), "zone"));
			LocalDate day = start.withZoneSameInstant(fromZone).toLocalDate();
			for (int shift = -1; shift <= 1; shift++) {
				ZonedDateTime dep = ZonedDateTime.of(day.plusDays(shift), LocalTime.parse(str(f, "dep")), fromZone);
				ZonedDateTime arr = ZonedDateTime.of(dep.withZoneSameInstant(toZone).toLocalDate(), LocalTime.parse(str(f, "arr")), toZone);
				if (!arr.isAfter(dep))
					arr = arr.plusDays(1);
				ZonedDateTime t = departures ? dep : arr;
				if (t.isBefore(start) || !t.isBefore(end))
					continue;
				long delay = integer(f, "delayMinutes");
				String status = str(f, "status");
				Map<String, Object> times = obj("scheduledGateDeparture", when(dep), "scheduledGateArrival", when(arr),
						"estimatedGateDeparture", when(dep.plusMinutes(delay)), "estimatedGateArrival", when(arr.plusMinutes(delay)),
						"estimatedRunwayArrival", when(arr.plusMinutes(delay - 5)), "estimatedRunwayDeparture", when(dep.plusMinutes(delay + 10)));
				if (status.equals("A") || status.equals("L"))
					times.put("actualGateDeparture", when(dep.plusMinutes(delay)));
				if (status.equals("L"))
					times.put("actualGateArrival", when(arr.plusMinutes(delay)));
				Map<String, Object> s = obj("flightId", statuses.size() + 1, "carrierFsCode", str(f, "carrier"), "flightNumber", str(f, "number"),
						"departureAirportFsCode", str(f, "from"), "arrivalAirportFsCode", str(f, "to"),
						"departureDate", when(dep), "arrivalDate", when(arr), "status", status, "operationalTimes", times,
						"codeshares", f.containsKey("codeshares") ? f.get("codeshares") : new ArrayList<Object>());
				statuses.add(s);
				at.put(s, t);
				airlines.add(str(f, "carrier"));
				airports.add(str(f, "from"));
				airports.add(str(f, "to"));
			}
		}
		statuses.sort(Comparator.comparing(at::get));
		List<Object> out = new ArrayList<Object>(statuses.subList(0, Math.min(statuses.size(), r.i("maxFlights", 15))));
		List<Object> airlineList = new ArrayList<Object>(), airportList = new ArrayList<Object>();
		for (Map<String, Object> a : Replacement.list(sFlights.get("airlines")))
			if (airlines.contains(str(a, "fs")))
				airlineList.add(obj("fs", str(a, "fs"), "name", str(a, "name")));
		for (String c : airports)
			airportList.add(obj("fs", c, "name", str(airport(c), "name"), "city", str(airport(c), "city")));
		return json(obj("request", obj("airport", obj("requestedCode", code)), "appendix", obj("airlines", airlineList, "airports", airportList),
				"flightStatuses", out));
	}

	// Geocoding

	/** A place found in the data set: its city and, when known, the listing at that address. */
	private static Object[] place(double lat, double lng) {
		Map<String, Object> city = PageServer.nearestCity(lat, lng);
		if (city == null || PageServer.dist(city, lat, lng) > PageServer.NEARBY_MILES)
			return null;
		Map<String, Object> at = null;
		for (Map<String, Object> l : PageServer.sListings)
			if (miles(lat, lng, num(l, "lat"), num(l, "lng")) <= 0.2 && (at == null || miles(lat, lng, num(l, "lat"), num(l, "lng")) < miles(lat, lng, num(at, "lat"), num(at, "lng"))))
				at = l;
		return new Object[]{city, at, lat, lng};
	}

	private static Object[] place(String address) {
		String key = alnum(address);
		if (key.isEmpty())
			return null;
		for (Map<String, Object> l : PageServer.sListings)
			if (key.contains(alnum(str(l, "street"))) && key.contains(alnum(PageServer.findCity(str(l, "city")) == null ? "" : str(PageServer.findCity(str(l, "city")), "name"))))
				return new Object[]{PageServer.findCity(str(l, "city")), l, num(l, "lat"), num(l, "lng")};
		Map<String, Object> city = PageServer.findCity(address);
		for (Map<String, Object> c : PageServer.sCities)
			if (city == null && key.contains(alnum(str(c, "name"))))
				city = c;
		return city == null ? null : new Object[]{city, null, num(city, "lat"), num(city, "lng")};
	}

	private static Reply geocode(Req r) {
		Object[] p;
		// Google's geocoder resolves places worldwide and refuses requests without a valid key.
		// Here the key and every parameter but latlng and address are ignored. Only spots within
		// NEARBY_MILES of a data-set city are found, or addresses that name a listing's street and
		// city, or a city.
		if (r.q.containsKey("latlng")) {
			String[] ll = r.p("latlng").split(",");
			p = place(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
		} else {
			p = place(r.p("address"));
		}
		if (p == null)
			return json(obj("status", "ZERO_RESULTS", "results", new ArrayList<Object>()));
		@SuppressWarnings("unchecked")
		Map<String, Object> city = (Map<String, Object>) p[0], at = (Map<String, Object>) p[1];
		List<Object> parts = new ArrayList<Object>();
		String formatted = "";
		if (at != null) {
			String street = str(at, "street");
			int space = street.indexOf(' ');
			parts.add(obj("long_name", street.substring(0, space), "short_name", street.substring(0, space), "types", Arrays.asList("street_number")));
			parts.add(obj("long_name", street.substring(space + 1), "short_name", street.substring(space + 1), "types", Arrays.asList("route")));
			formatted = street + ", ";
		}
		parts.add(obj("long_name", str(city, "name"), "short_name", str(city, "name"), "types", Arrays.asList("locality", "political")));
		parts.add(obj("long_name", str(city, "stateName"), "short_name", str(city, "state"), "types", Arrays.asList("administrative_area_level_1", "political")));
		parts.add(obj("long_name", "United States", "short_name", "US", "types", Arrays.asList("country", "political")));
		String zip = at != null ? str(at, "zip") : str(city, "zip");
		parts.add(obj("long_name", zip, "short_name", zip, "types", Arrays.asList("postal_code")));
		formatted += PageServer.cityName(city) + " " + zip + ", USA";
		return json(obj("status", "OK", "results", Arrays.asList(obj("address_components", parts, "formatted_address", formatted,
				"geometry", obj("location", obj("lat", p[2], "lng", p[3])), "types", Arrays.asList(at != null ? "street_address" : "locality")))));
	}

	private static Reply legacyGeocode(String q) {
		// As in the JSON geocoder, only data-set places are found and any key is ignored; the
		// reply is always JSON, whatever output= the legacy geocoder was asked for.
		Object[] p = q.matches("\\s*-?[\\d.]+\\s*,\\s*-?[\\d.]+\\s*")
				? place(Double.parseDouble(q.split(",")[0].trim()), Double.parseDouble(q.split(",")[1].trim())) : place(q);
		if (p == null)
			return json(obj("name", q, "Status", obj("code", 602, "request", "geocode")));
		@SuppressWarnings("unchecked")
		Map<String, Object> city = (Map<String, Object>) p[0], at = (Map<String, Object>) p[1];
		Map<String, Object> locality = obj("LocalityName", str(city, "name"), "PostalCode", obj("PostalCodeNumber", at != null ? str(at, "zip") : str(city, "zip")));
		if (at != null)
			locality.put("Thoroughfare", obj("ThoroughfareName", str(at, "street")));
		String address = (at != null ? str(at, "street") + ", " : "") + PageServer.cityName(city) + ", USA";
		return json(obj("name", q, "Status", obj("code", 200, "request", "geocode"),
				"Placemark", Arrays.asList(obj("id", "p1", "address", address, "Point", obj("coordinates", Arrays.asList(p[3], p[2], 0)),
						"AddressDetails", obj("Accuracy", at != null ? 8 : 4, "Country", obj("CountryName", "USA", "CountryNameCode", "US",
								"AdministrativeArea", obj("AdministrativeAreaName", str(city, "state"), "Locality", locality)))))));
	}
}
