/*
 * Stand-in for the band's server, which can't be had: a small HTTP server on the JDK's HttpServer
 * that does the work the app asks of it. It hands out verification codes (printed on its console)
 * and checks them at register, keeps each user's profile and goals, stores the step days the app
 * uploads and serves them back in the download format, and serves the about text from its data
 * file. Everything is kept in memory. Users are known by the Basic credentials
 * account:password-MD5 that the app sends.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=server.BandServer -Dexec.classpathScope=compile
 *        [-Dband.port=8080] [-Dband.about=stubs/server/about.json]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandServer {
	/** Slots of a day, 15 minutes each. */
	private static final int SLOTS = 96;
	/** The zone whose midnight starts a stored day; days go out as that instant in UTC ISO form. */
	private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

	private final HttpServer http;
	private final String aboutFile;
	private final PrintStream console;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, JSONObject> users = new HashMap<>();
	/** account to date (yyyy-MM-dd) to the day's record */
	private final Map<String, Map<String, JSONObject>> days = new HashMap<>();

	public BandServer(int port, String aboutFile, PrintStream console) throws IOException {
		this.aboutFile = aboutFile;
		this.console = console;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BandServer server = new BandServer(Integer.getInteger("band.port", 8080),
				System.getProperty("band.about", "stubs/server/about.json"), System.out);
		System.out.println("band server on http://127.0.0.1:" + server.getPort() + "/");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Object reply;
		try {
			String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
			switch (route) {
			case "GET /about":
				reply = new JSONObject(new String(Files.readAllBytes(Paths.get(aboutFile)), StandardCharsets.UTF_8));
				break;
			case "POST /code":
				reply = sendCode(account(body));
				break;
			case "POST /register":
				reply = register(body);
				break;
			case "PUT /user/info":
				JSONObject user = user(exchange);
				copy(body, user, "gender", "height", "weight", "birthday");
				reply = withoutPassword(user);
				console.println("profile of " + user.getString("account") + ": " + reply);
				break;
			case "PUT /user/goals":
				user = user(exchange);
				if (!user.has("goals")) {
					user.put("goals", new JSONObject());
				}
				copy(body, user.getJSONObject("goals"), "steps", "weight", "calorie", "mile", "sleep", "deepSleep");
				reply = withoutPassword(user);
				console.println("goals of " + user.getString("account") + ": " + user.getJSONObject("goals"));
				break;
			case "POST /steps":
				reply = upload(user(exchange).getString("account"), body);
				break;
			case "GET /steps":
				reply = download(user(exchange).getString("account"));
				break;
			default:
				throw new Refusal(404, "没有这个接口");
			}
		} catch (Refusal refusal) {
			status = refusal.status;
			reply = message(refusal.getMessage());
		} catch (JSONException | ParseException e) {
			status = 400;
			reply = message("请求格式错误: " + e.getMessage());
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject message(String text) {
		try {
			return new JSONObject().put("message", text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The mobile number or, without one, the e-mail address. */
	private static String account(JSONObject body) throws Refusal {
		String account = body.optString("mobile").isEmpty() ? body.optString("email") : body.optString("mobile");
		if (account.isEmpty()) {
			throw new Refusal(400, "请填写手机号或邮箱");
		}
		return account;
	}

	private JSONObject sendCode(String account) throws Refusal {
		if (users.containsKey(account)) {
			throw new Refusal(409, "该账号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account, code);
		console.println("verification code for " + account + ": " + code);
		return message("验证码已发送");
	}

	private JSONObject register(JSONObject body) throws Refusal, JSONException {
		String account = account(body);
		if (users.containsKey(account)) {
			throw new Refusal(409, "该账号已注册");
		}
		if (!body.optString("code").equals(codes.get(account))) {
			throw new Refusal(400, "验证码错误");
		}
		if (body.optString("password").isEmpty()) {
			throw new Refusal(400, "请填写密码");
		}
		codes.remove(account);
		JSONObject user = new JSONObject().put("account", account).put("password", body.getString("password"))
				.put("gender", 0).put("height", "").put("weight", "").put("birthday", "");
		users.put(account, user);
		console.println("registered " + account);
		return withoutPassword(user);
	}

	/** The user whose Basic credentials the request carries. */
	private JSONObject user(HttpExchange exchange) throws Refusal {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("Basic ")) {
			String[] pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
			JSONObject user = users.get(pair[0]);
			if (user != null && pair.length == 2 && pair[1].equals(user.optString("password"))) {
				return user;
			}
		}
		throw new Refusal(401, "请先登录");
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String key : keys) {
			if (from.has(key)) {
				to.put(key, from.get(key));
			}
		}
	}

	private static JSONObject withoutPassword(JSONObject user) throws JSONException {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("password");
		return copy;
	}

	/** Stores each uploaded day's slots, a slot sent again replacing the one before. */
	private JSONObject upload(String account, JSONObject body) throws JSONException {
		Map<String, JSONObject> stored = days.computeIfAbsent(account, a -> new TreeMap<>());
		JSONArray data = body.getJSONArray("data");
		int slots = 0;
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			JSONArray indexs = item.getJSONArray("indexs");
			if (indexs.length() == 0) {
				continue;
			}
			String date = new SimpleDateFormat("yyyy-MM-dd").format(parseDay(item.getString("date")));
			JSONObject day = stored.get(date);
			if (day == null) {
				day = new JSONObject().put("counts", zeros()).put("calories", zeros()).put("miles", zeros());
				stored.put(date, day);
			}
			day.put("device-type", body.optString("device-type"));
			for (int k = 0; k < indexs.length(); k++) {
				int slot = indexs.getInt(k);
				day.getJSONArray("counts").put(slot, item.getJSONArray("counts").getInt(k));
				day.getJSONArray("calories").put(slot, item.getJSONArray("calories").getDouble(k));
				day.getJSONArray("miles").put(slot, item.getJSONArray("miles").getDouble(k));
				slots++;
			}
		}
		console.println("stored " + slots + " slots for " + account);
		return message("ok");
	}

	private static java.util.Date parseDay(String date) throws JSONException {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			throw new JSONException("date " + date);
		}
	}

	private static JSONArray zeros() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < SLOTS; i++) {
			array.put(0);
		}
		return array;
	}

	/** Every stored day, its date as the UTC instant of its midnight in ZONE. */
	private JSONArray download(String account) throws JSONException, ParseException {
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd");
		local.setTimeZone(ZONE);
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONArray array = new JSONArray();
		for (Map.Entry<String, JSONObject> day : days.getOrDefault(account, new TreeMap<>()).entrySet()) {
			JSONObject item = new JSONObject(day.getValue().toString());
			item.put("date", utc.format(local.parse(day.getKey())));
			array.put(item);
		}
		console.println("sent " + array.length() + " days to " + account);
		return array;
	}

	private static class Refusal extends Exception {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
