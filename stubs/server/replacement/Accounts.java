// Stand-in for the app's user, favorites, review and claim services in the replacement server
// (/api/ywusers/, /api/sso/, /api/wyldreviews/, /api/reviews/, /ywproof/claim.php). Users and
// reviews start from stubs/data/users.json and reviews.json; everything written is kept in memory.
package replacement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import static replacement.Replacement.alnum;
import static replacement.Replacement.integer;
import static replacement.Replacement.json;
import static replacement.Replacement.num;
import static replacement.Replacement.str;

final class Accounts {
	private static final List<Map<String, Object>> sUsers = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> sFavorites = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> sReviews = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> sClaims = new ArrayList<Map<String, Object>>();
	private static int sNextId = 1000;

	static synchronized void load() {
		sUsers.clear();
		sFavorites.clear();
		sReviews.clear();
		sClaims.clear();
		sNextId = 1000;
		for (Map<String, Object> u : Replacement.list(Replacement.load("users.json").get("users")))
			sUsers.add(new LinkedHashMap<String, Object>(u));
		for (Map<String, Object> v : Replacement.list(Replacement.load("reviews.json").get("reviews"))) {
			Map<String, Object> review = new LinkedHashMap<String, Object>(v);
			Map<String, Object> l = PageServer.listing(integer(v, "business"));
			review.put("businessname", str(l, "name"));
			review.put("businessphone", str(l, "phone"));
			sReviews.add(review);
		}
	}

	static synchronized List<Map<String, Object>> users() {
		return new ArrayList<Map<String, Object>>(sUsers);
	}

	static synchronized List<Map<String, Object>> favorites() {
		return new ArrayList<Map<String, Object>>(sFavorites);
	}

	static synchronized List<Map<String, Object>> reviews() {
		return new ArrayList<Map<String, Object>>(sReviews);
	}

	static synchronized List<Map<String, Object>> claims() {
		return new ArrayList<Map<String, Object>>(sClaims);
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	// Users

	private static Reply status(int status, String error) {
		return json(obj("status", status, "errors", error == null ? new ArrayList<Object>() : Arrays.asList(error)));
	}

	private static Map<String, Object> userById(int id) {
		for (Map<String, Object> u : sUsers)
			if (integer(u, "userid") == id)
				return u;
		return null;
	}

	/** The user whose user name or e-mail address is the given text (any case). */
	private static Map<String, Object> userByName(String name) {
		for (Map<String, Object> u : sUsers)
			if (!name.isEmpty() && (name.equalsIgnoreCase(str(u, "username")) || name.equalsIgnoreCase(str(u, "email"))))
				return u;
		return null;
	}

	/** The "user" object of the login and register replies (numbers as strings, as the parsers read them). */
	private static Map<String, Object> userJson(Map<String, Object> u) {
		String type = str(u, "logintypeid").isEmpty() ? "0" : str(u, "logintypeid");
		List<Object> admin = new ArrayList<Object>();
		Map<String, Object> business = PageServer.listing(integer(u, "businessadmin"));
		if (business != null)
			admin.add(obj("id", str(business, "id"), "name", str(business, "name")));
		return obj("userid", str(u, "userid"), "username", str(u, "username"), "displayname", str(u, "displayname"),
				"email", str(u, "email"), "location", str(u, "location"), "userimage", str(u, "userimage"),
				"logintypeid", type, "logintype", new String[]{"email", "facebook", "google", "twitter"}[Math.min(3, Integer.parseInt(type))],
				"loginid", str(u, "loginid"), "businessadmin", String.valueOf(integer(u, "businessadmin")),
				"businessadminnames", admin, "requiresverification", "0");
	}

	static synchronized Reply user(Req r) {
		String action = r.p("action");
		if (action.equals("login")) {
			int type = r.i("logintypeid", 0);
			if (type > 0) {
				// a social sign-in: the account of that service's id, made on its first sign-in
				String loginId = r.p("loginid");
				if (loginId.isEmpty())
					return status(0, "Missing social login id.");
				for (Map<String, Object> u : sUsers)
					if (integer(u, "logintypeid") == type && str(u, "loginid").equals(loginId))
						return json(obj("status", 1, "user", userJson(u), "errors", new ArrayList<Object>()));
				String email = r.p("email");
				Map<String, Object> u = obj("userid", ++sNextId, "username", email.isEmpty() ? "user" + loginId : email, "email", email,
						"password", "", "displayname", email.isEmpty() ? "User " + loginId : email.replaceAll("@.*", ""), "location", "",
						"logintypeid", type, "loginid", loginId,
						"userimage", type == 1 ? "http://graph.facebook.com/" + loginId + "/picture?type=small" : "");
				sUsers.add(u);
				return json(obj("status", 1, "user", userJson(u), "errors", new ArrayList<Object>()));
			}
			Map<String, Object> u = userByName(r.p("username"));
			if (r.p("username").isEmpty() || r.p("password").isEmpty())
				return status(0, "Please enter your user name and password.");
			if (u == null || !str(u, "password").equals(r.p("password")))
				return status(0, "Invalid user name or password.");
			return json(obj("status", 1, "user", userJson(u), "errors", new ArrayList<Object>()));
		}
		if (action.equals("register")) {
			String name = r.p("username"), email = r.p("email");
			if (name.isEmpty() || email.isEmpty() || r.p("password").isEmpty())
				return status(0, "User name, e-mail and password are required.");
			if (userByName(name) != null || userByName(email) != null)
				return status(0, "An account with that user name or e-mail address already exists.");
			Map<String, Object> u = obj("userid", ++sNextId, "username", name, "email", email, "password", r.p("password"),
					"displayname", r.p("displayname").isEmpty() ? name : r.p("displayname"), "location", "");
			sUsers.add(u);
			Map<String, Object> user = userJson(u);
			user.put("requiresverification", r.i("verifyregistration", 0) > 0 ? "1" : "0");
			return json(obj("status", 1, "user", user, "errors", new ArrayList<Object>()));
		}
		if (action.equals("forgotpassword")) {
			Map<String, Object> u = userByName(r.p("email"));
			if (u == null || r.p("email").isEmpty())
				return status(0, "No account uses that e-mail address.");
			if (!r.p("password").isEmpty())
				u.put("password", r.p("password"));
			return status(1, null);
		}
		if (action.equals("update")) {
			Map<String, Object> u = userById(r.i("userid", 0));
			if (u == null)
				return status(0, "Unknown user.");
			for (String key : new String[]{"username", "email", "displayname"})
				if (!r.p(key).isEmpty())
					u.put(key, r.p(key));
			return json(obj("status", 1, "user", userJson(u), "errors", new ArrayList<Object>()));
		}
		if (action.equals("resetpassword")) {
			Map<String, Object> u = userByName(r.p("username"));
			if (u == null || !str(u, "password").equals(r.p("password")))
				return status(0, "The current password is wrong.");
			if (r.p("newpassword").isEmpty())
				return status(0, "Please enter a new password.");
			u.put("password", r.p("newpassword"));
			return status(1, null);
		}
		if (action.equals("remove-user")) {
			Map<String, Object> u = userById(r.i("userid", 0));
			if (u == null)
				return status(0, "Unknown user.");
			sUsers.remove(u);
			sFavorites.removeIf(f -> integer(f, "userid") == integer(u, "userid"));
			return status(1, null);
		}
		return status(0, "Unknown action " + action);
	}

	// Favorites

	static synchronized Reply favorites(Req r) {
		int userId = r.i("userid", 0);
		if (userById(userId) == null)
			return status(0, "Please sign in first.");
		String action = r.p("action");
		if (action.equals("get")) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> f : sFavorites)
				if (integer(f, "userid") == userId)
					list.add(obj("favoriteid", str(f, "favoriteid"), "name", str(f, "name"), "address", str(f, "address"),
							"phone", str(f, "phone"), "profile", str(f, "profile"), "datestamp", str(f, "datestamp")));
			return json(obj("status", 1, "favorites", list, "errors", new ArrayList<Object>()));
		}
		if (action.equals("add")) {
			if (r.p("name").isEmpty())
				return status(0, "A favorite needs a name.");
			for (Map<String, Object> f : sFavorites)
				if (integer(f, "userid") == userId && str(f, "name").equalsIgnoreCase(r.p("name")) && str(f, "address").equalsIgnoreCase(r.p("address")))
					return status(1, null);
			// profile arrives encoded twice; once decoded here it is stored as the app reads it back
			sFavorites.add(obj("favoriteid", ++sNextId, "userid", userId, "name", r.p("name"), "address", r.p("address"),
					"phone", r.p("phone"), "profile", r.p("profile"), "datestamp", System.currentTimeMillis()));
			return status(1, null);
		}
		if (action.equals("delete")) {
			boolean removed = sFavorites.removeIf(f -> integer(f, "userid") == userId && integer(f, "favoriteid") == r.i("favoriteid", -1));
			return removed ? status(1, null) : status(0, "No such favorite.");
		}
		return status(0, "Unknown action " + action);
	}

	// Reviews

	private static Map<String, Object> review(int id) {
		for (Map<String, Object> v : sReviews)
			if (integer(v, "reviewid") == id)
				return v;
		return null;
	}

	/** Reviews of the business named by name= and phone= (letters and digits only), at any of its locations. */
	private static List<Map<String, Object>> reviewsOf(String name, String phone) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : sReviews)
			if (alnum(str(v, "businessname")).equals(alnum(name)) && (alnum(phone).isEmpty() || phones(v).contains(alnum(phone))))
				out.add(v);
		return out;
	}

	/** The phone a review was written with, and every location phone of its business. */
	private static Set<String> phones(Map<String, Object> v) {
		Set<String> out = new HashSet<String>(Arrays.asList(alnum(str(v, "businessphone"))));
		Map<String, Object> l = PageServer.listingNamed(str(v, "businessname"));
		if (l != null) {
			out.add(alnum(str(l, "phone")));
			for (Map<String, Object> location : Replacement.list(l.get("locations")))
				out.add(alnum(str(location, "phone")));
		}
		return out;
	}

	static synchronized Reply reviews(Req r, String file) {
		if (file.equals("reviews.php")) {
			List<Map<String, Object>> list = reviewsOf(r.p("name"), r.p("phone"));
			list.sort(Comparator.comparingInt((Map<String, Object> v) -> -integer(v, "topreview"))
					.thenComparing((Map<String, Object> v) -> str(v, "date"), Comparator.reverseOrder()));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> v : list) {
				Map<String, Object> o = obj("reviewid", integer(v, "reviewid"), "rating", num(v, "rating"), "review", str(v, "review"),
						"date", str(v, "date"), "city", str(v, "city"), "subject", str(v, "subject"), "name", str(v, "name"),
						"businessname", str(v, "businessname"), "businessphone", str(v, "businessphone"),
						"stateid", v.containsKey("stateid") ? integer(v, "stateid") : 1, "approved", 1,
						"facebookuserid", str(v, "facebookuserid"), "googleuserid", str(v, "googleuserid"), "twitteruserid", str(v, "twitteruserid"),
						"isadvertiser", PageServer.listingNamed(str(v, "businessname")) != null && integer(PageServer.listingNamed(str(v, "businessname")), "e") > 0 ? 1 : 0,
						"topreview", integer(v, "topreview"), "promoted", integer(v, "promoted"),
						"thumbsup", integer(v, "thumbsup"), "thumbsdown", integer(v, "thumbsdown"));
				if (!str(v, "response").isEmpty()) {
					o.put("response", str(v, "response"));
					o.put("responsetimestamp", str(v, "responsetimestamp"));
					o.put("responseemail", str(v, "responseemail"));
				}
				out.add(o);
			}
			return json(out);
		}
		if (file.equals("ratings.php")) {
			// names and phones: ';'-separated, one entry per listing, answered in the same order
			String[] names = r.p("names").split(";", -1), phones = r.p("phones").split(";", -1);
			List<Object> out = new ArrayList<Object>();
			for (int i = 0; i < names.length; i++) {
				double sum = 0;
				int count = 0;
				for (Map<String, Object> v : reviewsOf(names[i], i < phones.length ? phones[i] : ""))
					if (num(v, "rating") > 0) {
						sum += num(v, "rating");
						count++;
					}
				out.add(obj("rating", count == 0 ? 0 : Math.round(sum / count * 10) / 10.0, "count", count));
			}
			return json(obj("status", "success", "result", out));
		}
		if (file.equals("write-review.php")) {
			String text = r.p("review");
			if (text.isEmpty() || r.d("rating", 0) <= 0 || r.p("name").isEmpty())
				return json(obj("status", "error", "result", Arrays.asList("A review needs a text and a rating.")));
			Map<String, Object> l = PageServer.listingNamed(r.p("name"));
			Map<String, Object> v = obj("reviewid", ++sNextId, "businessname", l != null ? str(l, "name") : r.p("name"),
					"businessphone", r.p("phone"), "rating", r.d("rating", 0), "review", text,
					"subject", r.p("subject"), "name", r.p("reviewername"), "city", r.p("city"), "email", r.p("email"),
					"facebookuserid", r.p("facebookuserid"), "googleuserid", r.p("googleuserid"), "twitteruserid", r.p("twitteruserid"),
					"sectionid", r.p("sectionid"), "ispaid", r.p("ispaid"), "images", r.files.size(),
					"date", now("yyyy-MM-dd HH:mm:ss"), "thumbsup", 0, "thumbsdown", 0, "stateid", 1);
			sReviews.add(v);
			return json(obj("status", "success", "result", Arrays.asList("Thank you! Your review has been posted.")));
		}
		Map<String, Object> v = review(r.i("reviewid", -1));
		if (file.equals("business-login.php")) {
			Map<String, Object> u = userByName(r.p("ywreviews_username"));
			Map<String, Object> business = u == null ? null : PageServer.listing(integer(u, "businessadmin"));
			if (u == null || !str(u, "password").equals(r.p("ywreviews_password")) || business == null
					|| !alnum(str(business, "name")).equals(alnum(r.p("name"))))
				return json(obj("status", "error", "result", Arrays.asList("Wrong user name or password for this business.")));
			return json(obj("status", "success", "result", Arrays.asList("Welcome, " + str(u, "displayname") + ".")));
		}
		if (v == null)
			return Replacement.text(200, "text/plain", "0");
		if (file.equals("flag-review.php")) {
			v.put("stateid", 4);
		} else if (file.equals("thumbs.php")) {
			String t = r.p("t").equals("thumbsdown") ? "thumbsdown" : "thumbsup";
			v.put(t, integer(v, t) + 1);
		} else if (file.equals("make-top-review.php")) {
			for (Map<String, Object> o : sReviews)
				if (str(o, "businessname").equals(str(v, "businessname")))
					o.put("topreview", o == v ? 1 : 0);
		} else if (file.equals("delete-response.php")) {
			v.remove("response");
			v.remove("responsetimestamp");
		} else if (file.equals("business_response.php")) {
			v.put("response", r.p("response"));
			v.put("responsetimestamp", now("yyyy-MM-dd HH:mm:ss"));
			return json(Arrays.asList(obj("timestamp", now("MMM dd, yyyy hh:mm:ss ") + now("a").toLowerCase(Locale.US))));
		} else {
			return Replacement.text(404, "text/plain", "not found");
		}
		return Replacement.text(200, "text/plain", "1");
	}

	static synchronized Reply claim(Req r) {
		if (r.p("businessname").isEmpty() || r.p("email").isEmpty())
			return status(0, "Business name and e-mail are required.");
		Map<String, Object> claim = new LinkedHashMap<String, Object>(r.q);
		claim.put("time", System.currentTimeMillis());
		sClaims.add(claim);
		return status(1, null);
	}
}
