// Stand-in for the app's backend servers on the .example hosts, which can't be had. It serves the
// requests of shared/ref/protocol.md on port 80 of the address that stubs/hosts gives the
// hosts (127.0.0.1), and builds every answer from the request and from data.json beside this file.
package com.brinodor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StubServer {
	static final String DATA = "stubs/server/com/brinodor/stub/data.json";
	static final String WEB = "http://recipes.example";
	static final String API = "http://api.recipes.example/api/";
	static final int BOOKS_PER_PAGE = 2, RECIPES_PER_PAGE = 5;
	private static StubServer running;

	private final HttpServer http;
	private final Map<String, Object> data;
	private final List<Object> books, newest, tips, videos;
	private final Set<String> issued = Collections.synchronizedSet(new HashSet<>());
	private final byte[] png;

	private record Reply(int code, String type, byte[] body) {}

	/** Starts the server once (later calls return the running one); null if another copy holds the port. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			try {
				running = new StubServer();
			} catch (BindException e) {
				return null;
			}
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null)
			running.http.stop(0);
		running = null;
	}

	/** For tests: the running server's update check reports this version until the server restarts. */
	@SuppressWarnings("unchecked")
	public static synchronized void setVersion(int code, String name) {
		Map<String, Object> version = (Map<String, Object>) running.data.get("version");
		version.put("version", code);
		version.put("version_name", name);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server on " + InetAddress.getByName("recipes.example") + ":80, data " + DATA);
	}

	@SuppressWarnings("unchecked")
	private StubServer() throws IOException {
		data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
		books = list(data, "books");
		newest = list(data, "newest");
		tips = list(data, "tips");
		videos = list(data, "videos");
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 48; x++)
				img.setRGB(x, y, 0xE8C9A0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("recipes.example"), 80), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new LinkedHashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		Reply r;
		try {
			r = answer(ex, ex.getRequestURI().getPath(), q);
		} catch (RuntimeException e) {
			r = error(500, "Kesalahan server: " + e);
		}
		byte[] body = r.body;
		if ("1".equals(q.get("compress"))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
				gz.write(body);
			}
			body = out.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Reply answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		if (path.startsWith("/img/"))
			return new Reply(200, "image/png", png);
		switch (path) {
		case "/api/catalog.php":
			if (q.containsKey("pg")) {
				List<Object> page = new ArrayList<>();
				for (Object b : page(books, num(q.get("pg"), 1), BOOKS_PER_PAGE)) {
					String id = str(b, "id");
					page.add(obj("id", id, "title", str(b, "title"), "cover", img("cover", id),
							"ads", str(b, "sponsor").isEmpty() ? "" : img("sponsor", str(b, "sponsor")), "keyword", str(b, "keyword")));
				}
				return json(obj("total_pages", pages(books.size(), BOOKS_PER_PAGE), "books", page));
			}
			if (q.containsKey("b")) {
				Object b = find(books, "id", q.get("b"));
				if (b == null)
					return error(404, "Edisi tidak ditemukan");
				List<Object> recipes = new ArrayList<>();
				for (Object r : list(b, "recipes"))
					recipes.add(recipe(r, false));
				return json(obj("id", str(b, "id"), "banner", obj("android", img("banner", str(b, "id"))), "recipes", recipes));
			}
			Object r = q.containsKey("r") ? find(allRecipes(), "id", q.get("r")) : null;
			return r == null ? error(404, "Resep tidak ditemukan") : json(recipe(r, true));
		case "/api/newest.php":
			List<Object> all = new ArrayList<>();
			for (Object n : newest)
				all.add(recipe(n, true));
			return json(all);
		case "/api/search.php": {
			String key = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
			List<Object> hits = new ArrayList<>();
			for (Object n : allRecipes()) {
				boolean hit = str(n, "name").toLowerCase(Locale.ROOT).contains(key);
				for (Object i : list(n, "ingredients"))
					hit |= str(i, "text").toLowerCase(Locale.ROOT).contains(key);
				if (hit)
					hits.add(n);
			}
			List<Object> result = new ArrayList<>();
			for (Object n : page(hits, num(q.get("page"), 1), RECIPES_PER_PAGE))
				result.add(recipe(n, true));
			return json(obj("result", result, "metadata", obj("total_page", pages(hits.size(), RECIPES_PER_PAGE), "total", hits.size())));
		}
		case "/api/search_tips.php": {
			String key = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
			List<Object> hits = new ArrayList<>();
			for (Object t : tips)
				if ((str(t, "title") + "\n" + str(t, "resume") + "\n" + str(t, "text")).toLowerCase(Locale.ROOT).contains(key))
					hits.add(t);
			int limit = Math.max(1, num(q.get("limit"), 10));
			List<Object> result = new ArrayList<>();
			for (Object t : page(hits, num(q.get("page"), 1), limit))
				result.add(obj("title", str(t, "title"), "url", WEB + "/tips/" + str(t, "slug"), "pubDate", str(t, "date"),
						"resume", str(t, "resume"), "cover", img("tips", str(t, "slug"))));
			return json(obj("result", result, "metadata", obj("total_page", pages(hits.size(), limit), "total", hits.size())));
		}
		case "/api/tips.php": {
			String url = q.getOrDefault("url", "");
			Object t = url.startsWith(WEB + "/tips/") ? find(tips, "slug", url.substring(WEB.length() + 6)) : null;
			if (t == null)
				return error(404, "Tips tidak ditemukan");
			return json(obj("catalogs", obj("content", obj("title", str(t, "title"), "data", str(t, "text"),
					"dateset", obj("date", str(t, "date"))))));
		}
		case "/api/download.php":
			if (q.containsKey("vc"))
				return text(200, issued.contains(q.get("vc")) && "1".equals(q.get("success")) ? "OK" : "GAGAL");
			Object b = find(books, "id", q.get("book"));
			if (b == null)
				return error(404, "Edisi tidak tersedia");
			if (!str(b, "refuse").isEmpty())
				return error(403, str(b, "refuse"));
			String vc = "vc" + Integer.toHexString((q.get("token") + str(b, "id") + issued.size()).hashCode());
			issued.add(vc);
			return json(obj("error_code", obj("code", 200, "message", "OK"), "url", API + "book.php?id=" + str(b, "id"), "verification_code", vc));
		case "/api/book.php":
			b = find(books, "id", q.get("id"));
			return b == null ? error(404, "Edisi tidak ditemukan") : new Reply(200, "application/zip", zip(b));
		case "/api/video.php":
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("Basic ")) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"video\"");
				return error(401, "Perlu otorisasi");
			}
			if ("detail".equals(q.get("mode"))) {
				Object v = find(videos, "id", q.get("id"));
				if (v == null)
					return error(404, "Video tidak ditemukan");
				String id = str(v, "id");
				List<Object> streams = new ArrayList<>();
				for (Object rate : list(v, "bitrates"))
					streams.add(obj("bitrate", rate, "hls_url", "http://videos.example/hls/" + id + "/" + rate + ".m3u8",
							"rtsp_url", "rtsp://videos.example/" + id + "/" + rate));
				return json(obj("result", List.of(obj("videos_id", id, "site_url", "http://videos.example/video/" + id, "videos_file_stream", streams))));
			}
			int limit = Math.max(1, num(q.get("limit"), 5));
			List<Object> result = new ArrayList<>();
			for (Object v : page(videos, num(q.get("page"), 1), limit)) {
				String id = str(v, "id");
				result.add(obj("videos_id", id, "videos_title", str(v, "title"), "videos_url", API + "video.php?mode=detail&id=" + id,
						"videos_banner", img("video", id), "videos_hits", ((Map<?, ?>) v).get("hits"), "videos_synopsis", str(v, "synopsis"),
						"category", obj("categories_id", str(v, "category")),
						"program", obj("programs_id", str(v, "program_id"), "programs_name", str(v, "program"))));
			}
			return json(obj("metadata", obj("total_page", pages(videos.size(), limit), "total", videos.size()), "result", result));
		case "/updater/android.php":
			return json(data.get("version"));
		case "/ads/apimobileapps/mdm/android/download":
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			Object ad = ((Map<?, ?>) data.get("ads")).get(host);
			if (ad == null)
				return text(404, "Iklan tidak ditemukan");
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ads><image>" + xml("http://" + host + "/img/iklan/" + str(ad, "image") + ".png")
					+ "</image><text>" + xml(str(ad, "text")) + "</text><url>" + xml(str(ad, "url")) + "</url></ads>";
			return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		default:
			return text(404, "Tidak ditemukan");
		}
	}

	// an edition as the app's ZIP: one entry, the book JSON that RecipeParser.saveBookAndRecipes reads
	private byte[] zip(Object b) throws IOException {
		String id = str(b, "id");
		List<Object> recipes = new ArrayList<>();
		for (Object r : list(b, "recipes"))
			recipes.add(recipe(r, true));
		Map<String, Object> book = obj("id", id, "title", str(b, "title"), "keyword", str(b, "keyword"),
				"cover", obj("android", img("cover", id)), "banner", obj("android", img("banner", id)), "recipes", recipes);
		if (!str(b, "sponsor").isEmpty())
			book.put("ads", obj("android", img("sponsor", str(b, "sponsor"))));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(id + ".json"));
			zip.write(Json.write(book).getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	// a recipe with its computed links; full adds ingredients (sponsored ones with logo and link) and steps
	private Map<String, Object> recipe(Object r, boolean full) {
		String id = str(r, "id");
		List<Object> ingredients = new ArrayList<>();
		StringBuilder keywords = new StringBuilder();
		for (Object i : list(r, "ingredients")) {
			Map<String, Object> ing = obj("text", str(i, "text"), "keyword", str(i, "keyword"));
			if (!str(i, "ads").isEmpty()) {
				ing.put("ads_logo", img("sponsor", str(i, "ads")));
				ing.put("ads_url", WEB + "/promo/" + str(i, "ads"));
			}
			ingredients.add(ing);
			keywords.append(keywords.length() > 0 ? "," : "").append(str(i, "keyword"));
		}
		Map<String, Object> o = obj("id", id, "name", str(r, "name"), "permalink", WEB + "/resep/" + id, "cook_time", str(r, "cook_time"),
				"serving", str(r, "serving"), "ingredient_keywords", keywords.toString(), "cuisine", str(r, "cuisine"),
				"course", str(r, "course"), "image", img("resep", id), "article", str(r, "article"));
		if (full) {
			o.put("ingredients", ingredients);
			o.put("direction", list(r, "direction"));
		}
		return o;
	}

	private List<Object> allRecipes() {
		List<Object> all = new ArrayList<>();
		for (Object b : books)
			all.addAll(list(b, "recipes"));
		all.addAll(newest);
		return all;
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object m, String k) {
		Object v = ((Map<String, Object>) m).get(k);
		return v == null ? new ArrayList<>() : (List<Object>) v;
	}

	private static String str(Object m, String k) {
		Object v = ((Map<?, ?>) m).get(k);
		return v == null ? "" : String.valueOf(v);
	}

	private static Object find(List<Object> items, String k, String value) {
		for (Object o : items)
			if (str(o, k).equals(value))
				return o;
		return null;
	}

	private static List<Object> page(List<Object> items, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
	}

	private static int pages(int count, int size) {
		return (count + size - 1) / size;
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String img(String kind, String id) {
		return WEB + "/img/" + kind + "/" + id + ".png";
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Reply json(Object v) {
		return new Reply(200, "application/json; charset=utf-8", Json.write(v).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(int code, String s) {
		return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply error(int code, String message) {
		return new Reply(code, "application/json; charset=utf-8",
				Json.write(obj("error_code", obj("code", code, "message", message))).getBytes(StandardCharsets.UTF_8));
	}
}
