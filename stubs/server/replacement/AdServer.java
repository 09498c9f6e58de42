// Stand-in for the ad and deal server ("ixsatro" /api/ixsatro/index.php, /api/ywads/index.php)
// and the push server's long poll (/push-notification.js) in the replacement server, on the ads
// and deals of stubs/data/ads.json. QR codes, redemptions and the long poll are kept in memory.
package replacement;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import replacement.Replacement.Reply;
import replacement.Replacement.Req;

import static replacement.Json.obj;
import static replacement.Replacement.flag;
import static replacement.Replacement.integer;
import static replacement.Replacement.json;
import static replacement.Replacement.miles;
import static replacement.Replacement.num;
import static replacement.Replacement.str;

final class AdServer {
	private static List<Map<String, Object>> sAds = new ArrayList<Map<String, Object>>();
	private static Map<String, Object> sTypes = new LinkedHashMap<String, Object>();
	/** QR tokens handed out: pt -> {adid, userid, deviceid, businessid}. */
	private static final Map<String, Map<String, Object>> sTokens = new LinkedHashMap<String, Map<String, Object>>();
	private static final List<Map<String, Object>> sRedemptions = new ArrayList<Map<String, Object>>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static synchronized void load() {
		Map<String, Object> data = Replacement.load("ads.json");
		sAds = Replacement.list(data.get("ads"));
		@SuppressWarnings("unchecked")
		Map<String, Object> types = (Map<String, Object>) data.get("types");
		sTypes = types;
		sTokens.clear();
		sRedemptions.clear();
		AdServer.class.notifyAll();
	}

	static synchronized List<Map<String, Object>> redemptions() {
		return new ArrayList<Map<String, Object>>(sRedemptions);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	private static boolean active(Map<String, Object> ad) {
		String today = today();
		return str(ad, "startdate").compareTo(today) <= 0 && str(ad, "enddate").compareTo(today) >= 0;
	}

	private static Map<String, Object> business(Map<String, Object> ad) {
		Map<String, Object> l = PageServer.listing(integer(ad, "business"));
		return l == null ? new LinkedHashMap<String, Object>() : l;
	}

	static String imageHref(Map<String, Object> ad) {
		return Replacement.IMAGE_BASE + imagePath(ad);
	}

	private static String imagePath(Map<String, Object> ad) {
		return "ad/1039/ads/" + integer(ad, "adid") + "_" + integer(ad, "width") + "x" + integer(ad, "height") + ".png";
	}

	/** An ad in the format of the ImprintADDeal / YwAd parsers; distance in miles, -1 without a position. */
	private static Map<String, Object> adJson(Map<String, Object> ad, double lat, double lng) {
		Map<String, Object> b = business(ad);
		Map<String, Object> city = PageServer.findCity(str(b, "city"));
		boolean located = lat != 0 || lng != 0;
		String action = ad.containsKey("action") ? str(ad, "action") : integer(ad, "adtypeid") == 2 ? "Redeem" : "View Profile";
		return obj("adid", integer(ad, "adid"), "adtypeid", integer(ad, "adtypeid"), "adtype", str(sTypes, str(ad, "adtypeid")),
				"lastmodified", str(ad, "lastmodified"), "id", integer(b, "id"),
				"headingid", PageServer.headingId(str(b, "heading")),
				"bookid", city == null ? 0 : integer(city, "book"), "name", str(b, "name"), "heading", str(b, "heading"),
				"phone", str(b, "phone"), "headline", str(ad, "headline"), "copytext", str(ad, "copytext"),
				"startdate", str(ad, "startdate"), "enddate", str(ad, "enddate"),
				"hasqr", integer(ad, "hasqr"), "sponsored", integer(ad, "sponsored"), "loginrequired", integer(ad, "loginrequired"),
				"searchcities", str(b, "city"), "book", str(b, "city"),
				"distance", located ? Math.round(miles(lat, lng, num(b, "lat"), num(b, "lng")) * 100) / 100.0 : -1,
				"address", str(b, "street"), "city", city == null ? "" : str(city, "name"), "state", city == null ? "" : str(city, "state"),
				"lat", num(b, "lat"), "lng", num(b, "lng"), "level", 1, "imagehref", imageHref(ad),
				"width", integer(ad, "width"), "height", integer(ad, "height"), "action", action, "actionid", integer(ad, "adtypeid") == 2 ? 2 : 1,
				"url", str(ad, "url"), "position", ad.containsKey("position") ? integer(ad, "position") : 3, "maxredeem", integer(ad, "maxredeem"));
	}

	/** The in-feed "banners" of a search page: search banners (3, 13) of the businesses found. */
	static synchronized List<Object> inFeedBanners(List<Map<String, Object>> found) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> ad : sAds) {
			int type = integer(ad, "adtypeid");
			if ((type == 3 || type == 13) && active(ad) && found.contains(business(ad))) {
				Map<String, Object> banner = obj("name", str(business(ad), "name"), "id", integer(ad, "adid"), "ban", imagePath(ad),
						"w", integer(ad, "width"), "h", integer(ad, "height"), "listingid", "L" + str(ad, "business"));
				if (!str(ad, "url").isEmpty())
					banner.put("link", str(ad, "url"));
				out.add(banner);
			}
		}
		return out;
	}

	private static Set<Integer> ints(String list) {
		Set<Integer> s = new HashSet<Integer>();
		for (String p : list.split("[;,]"))
			if (p.trim().matches("\\d+"))
				s.add(Integer.parseInt(p.trim()));
		return s;
	}

	/**
	 * The ads a get asks for: by adid; else active ads of the adtypeid list, of the business
	 * name=, matching search=, within radius= km of lat/lng, sorted by sort= (distance | alpha,
	 * default sponsored first), at most n (n <= 0: all), without the ids of noads=.
	 */
	private static List<Object> select(Req r) {
		final double lat = r.d("lat", 0), lng = r.d("lng", 0);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		Set<Integer> types = ints(r.p("adtypeid")), skip = ints(r.p("noads"));
		List<String> words = PageServer.words(r.p("search"));
		for (Map<String, Object> ad : sAds) {
			Map<String, Object> b = business(ad);
			if (r.q.containsKey("adid")) {
				if (integer(ad, "adid") == r.i("adid", -1))
					found.add(ad);
				continue;
			}
			if (!active(ad) || !types.isEmpty() && !types.contains(integer(ad, "adtypeid")) || skip.contains(integer(ad, "adid")))
				continue;
			if (!r.p("name").isEmpty() && !str(b, "name").equalsIgnoreCase(r.p("name")))
				continue;
			if (r.d("radius", 0) > 0 && (lat != 0 || lng != 0) && miles(lat, lng, num(b, "lat"), num(b, "lng")) * 1.609344 > r.d("radius", 0))
				continue;
			if (!words.isEmpty()) {
				boolean all = true;
				for (String w : words) {
					boolean one = false;
					for (String own : PageServer.words(str(b, "name") + " " + str(b, "heading") + " " + str(ad, "headline") + " " + str(ad, "copytext")))
						one |= own.startsWith(w);
					all &= one;
				}
				if (!all)
					continue;
			}
			found.add(ad);
		}
		String sort = r.p("sort");
		if ((sort.equals("distance") || sort.equals("random")) && (lat != 0 || lng != 0))
			found.sort(Comparator.comparingDouble((Map<String, Object> ad) -> miles(lat, lng, num(business(ad), "lat"), num(business(ad), "lng")))
					.thenComparingInt(ad -> integer(ad, "adid")));
		else if (sort.equals("alpha"))
			found.sort(Comparator.comparing((Map<String, Object> ad) -> str(business(ad), "name").toLowerCase(Locale.US)).thenComparingInt(ad -> integer(ad, "adid")));
		else
			found.sort(Comparator.comparingInt((Map<String, Object> ad) -> -integer(ad, "sponsored")).thenComparingInt(ad -> integer(ad, "adid")));
		int n = r.i("n", 0);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> ad : found)
			if (n <= 0 || out.size() < n)
				out.add(adJson(ad, lat, lng));
		return out;
	}

	static synchronized Reply ixsatro(Req r) throws Exception {
		String action = r.p("action");
		if (action.equals("get")) {
			List<Object> ads = select(r);
			return json(obj("status", "success", "numads", ads.size(), "ads", ads));
		}
		if (action.startsWith("log-")) {
			Replacement.logEvent(action, r);
			return json(obj("status", 1, "errors", new ArrayList<Object>()));
		}
		if (action.equals("qr"))
			return qr(r);
		if (action.equals("redeem"))
			return redeem(r);
		if (action.equals("redemption-stats"))
			return stats(r.i("id", 0));
		return Replacement.text(400, "text/plain", "unknown action " + action);
	}

	/**
	 * The popup and notification ads (IxsaTro): numads always equals the length of ads. One ad a
	 * request: the app shows ads[0] and counts every ad it gets as seen (its next noads=).
	 */
	static synchronized Reply ywads(Req r) {
		List<Object> ads = select(r);
		if (ads.size() > 1)
			ads = ads.subList(0, 1);
		return json(obj("status", "success", "numads", ads.size(), "ads", ads));
	}

	private static Map<String, Object> ad(int adid) {
		for (Map<String, Object> ad : sAds)
			if (integer(ad, "adid") == adid)
				return ad;
		return null;
	}

	/**
	 * A QR code "pubid|adid|userid|deviceid|businessid|pt" for a signed-in user's QR deal. The
	 * same deal, user and device get the same token until it is redeemed (the redeem screen asks
	 * again when it comes back from the sign-in).
	 */
	private static Reply qr(Req r) throws Exception {
		Map<String, Object> ad = ad(r.i("adid", -1));
		if (ad == null || !flag(ad, "hasqr") || r.i("userid", 0) <= 0)
			return Replacement.text(404, "text/plain", "no QR code for this deal or user");
		String pt = null;
		for (Map.Entry<String, Map<String, Object>> t : sTokens.entrySet())
			if (integer(t.getValue(), "adid") == integer(ad, "adid") && integer(t.getValue(), "userid") == r.i("userid", 0)
					&& str(t.getValue(), "deviceid").equals(r.p("deviceid")) && !redeemed(t.getKey()))
				pt = t.getKey();
		if (pt == null) {
			// zxing's detector misses a few of the codes it writes: hand out only ones a scanner reads
			do
				pt = Long.toHexString(RANDOM.nextLong() & 0xffffffffffL);
			while (!readable(qrImage(r, ad, pt)));
			sTokens.put(pt, obj("adid", integer(ad, "adid"), "userid", r.i("userid", 0), "deviceid", r.p("deviceid"), "businessid", integer(ad, "business")));
		}
		return new Reply(200, "image/png", Replacement.png(qrImage(r, ad, pt)));
	}

	private static BufferedImage qrImage(Req r, Map<String, Object> ad, String pt) throws Exception {
		String text = r.p("pubid") + "|" + integer(ad, "adid") + "|" + r.i("userid", 0) + "|" + r.p("deviceid") + "|" + integer(ad, "business") + "|" + pt;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
		return img;
	}

	private static boolean readable(BufferedImage img) {
		int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		try {
			new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels))));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static Map<String, Object> redeemReply(Map<String, Object> ad, String message, int userId) {
		int user = 0, total = 0;
		List<Object> history = new ArrayList<Object>();
		for (Map<String, Object> x : sRedemptions)
			if (integer(x, "adid") == integer(ad, "adid")) {
				total++;
				if (integer(x, "userid") == userId) {
					user++;
					history.add(str(x, "date"));
				}
			}
		Map<String, Object> stats = obj("userredeemcount", user, "maxredeem", integer(ad, "maxredeem"), "totalredeemcount", total,
				"redemptionhistory", history);
		return obj("status", "success", "ads", Arrays.asList(obj("adid", integer(ad, "adid"), "headline", str(ad, "headline"),
				"copytext", message, "stats", stats)));
	}

	/** A refused scan: the app shows ads[0] as the message. */
	private static Reply refusal(String message) {
		return json(obj("status", "error", "ads", Arrays.asList(message)));
	}

	/** The merchant's scan: the token must be one handed out for this deal, user and business. */
	private static Reply redeem(Req r) {
		Map<String, Object> token = sTokens.get(r.p("pt"));
		Map<String, Object> ad = ad(r.i("adid", -1));
		int userId = r.i("userid", 0);
		if (token == null || ad == null || integer(token, "adid") != integer(ad, "adid") || integer(token, "userid") != userId
				|| integer(token, "businessid") != r.i("id", -1))
			return refusal("This code is not valid for this business.");
		for (Map<String, Object> x : sRedemptions)
			if (str(x, "pt").equals(r.p("pt")))
				return refusal("This code has already been redeemed.");
		int used = 0;
		for (Map<String, Object> x : sRedemptions)
			if (integer(x, "adid") == integer(ad, "adid") && integer(x, "userid") == userId)
				used++;
		if (used >= integer(ad, "maxredeem"))
			return refusal("This customer has used this deal the most times allowed.");
		sRedemptions.add(obj("adid", integer(ad, "adid"), "userid", userId, "deviceid", r.p("deviceid"), "businessid", r.i("id", 0),
				"pt", r.p("pt"), "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), "time", System.currentTimeMillis()));
		AdServer.class.notifyAll();
		return json(redeemReply(ad, "Redeemed: " + str(ad, "headline"), userId));
	}

	private static Reply stats(int businessId) {
		int ads = 0, activeAds = 0, redeemed = 0, today = 0, week = 0, month = 0;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long dayStart = c.getTimeInMillis();
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		long weekStart = c.getTimeInMillis();
		c.setTimeInMillis(dayStart);
		c.set(Calendar.DAY_OF_MONTH, 1);
		long monthStart = c.getTimeInMillis();
		for (Map<String, Object> ad : sAds)
			if (integer(ad, "business") == businessId && integer(ad, "adtypeid") == 2) {
				ads++;
				if (active(ad))
					activeAds++;
			}
		for (Map<String, Object> x : sRedemptions)
			if (integer(x, "businessid") == businessId) {
				long t = (long) num(x, "time");
				redeemed++;
				today += t >= dayStart ? 1 : 0;
				week += t >= weekStart ? 1 : 0;
				month += t >= monthStart ? 1 : 0;
			}
		return json(obj("status", "success", "numads", ads, "numactiveads", activeAds, "numinactiveads", ads - activeAds,
				"numadsredeemed", redeemed, "numadsredeemedtoday", today, "numadsredeemedthisweek", week, "numadsredeemedthismonth", month));
	}

	private static boolean redeemed(String pt) {
		for (Map<String, Object> x : sRedemptions)
			if (str(x, "pt").equals(pt))
				return true;
		return false;
	}

	/**
	 * The customer's long poll: answers 200 once the token is redeemed, 408 when the wait
	 * (-Dreplacement.pollTimeoutMs, default 10 minutes as the client's) ends first.
	 */
	static synchronized Reply push(Req r) throws InterruptedException {
		String pt = r.p("pt");
		if (!r.p("action").equals("request") || !sTokens.containsKey(pt))
			return Replacement.text(404, "application/json", "{\"status\":\"unknown token\"}");
		long end = System.currentTimeMillis() + Long.getLong("replacement.pollTimeoutMs", 600000L);
		while (!redeemed(pt) && System.currentTimeMillis() < end)
			AdServer.class.wait(Math.max(1, end - System.currentTimeMillis()));
		return redeemed(pt) ? json(obj("status", "redeemed", "pt", pt)) : Replacement.text(408, "application/json", "{\"status\":\"timeout\"}");
	}
}
