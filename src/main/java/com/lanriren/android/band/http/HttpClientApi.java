package com.lanriren.android.band.http;

import android.content.Context;
import android.util.Base64;

import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.Goals;
import com.lanriren.android.band.bean.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The server's calls. The server is AppConfig.getServer(); a signed-in call carries the account
 * and the password's MD5 as Basic credentials. Replies and refusals ({"message": ...}) come back
 * to the handler.
 */
public class HttpClientApi {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	private static String url(String path) {
		return AppConfig.getServer() + path;
	}

	/** A JSON body of the keys and values given in turn; a null value is left out. */
	private static StringEntity json(Object... keysAndValues) {
		JSONObject body = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				body.putOpt((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return new StringEntity(body.toString(), "UTF-8");
	}

	private static void signIn() {
		UserInfo userInfo = AppConfig.getUserInfo();
		String credentials = userInfo.getAccount() + ":" + userInfo.getPassword();
		client.addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
	}

	private static void post(Context context, String path, StringEntity body, AsyncHttpResponseHandler handler) {
		client.post(context, url(path), body, "application/json", handler);
	}

	private static void put(Context context, String path, StringEntity body, AsyncHttpResponseHandler handler) {
		signIn();
		client.put(context, url(path), body, "application/json", handler);
	}

	/** 发送手机验证码 */
	public static void sendVerifyCode(Context context, String mobile, AsyncHttpResponseHandler handler) {
		post(context, "code", json("mobile", mobile), handler);
	}

	/** 发送邮箱验证码 */
	public static void sendVerifyCodeEmail(Context context, String email, AsyncHttpResponseHandler handler) {
		post(context, "code", json("email", email), handler);
	}

	/** 注册: one of mobile and email is "", password is its MD5 */
	public static void register(Context context, String mobile, String email, String password, String code,
			AsyncHttpResponseHandler handler) {
		post(context, "register", json("mobile", mobile, "email", email, "password", password, "code", code), handler);
	}

	/** Sends the profile AppConfig holds. */
	public static void updateInfo(Context context, AsyncHttpResponseHandler handler) {
		put(context, "user/info", json("gender", AppConfig.getGender(), "height", AppConfig.getHeight(),
				"weight", AppConfig.getWeight(), "birthday", AppConfig.getBirthday()), handler);
	}

	/** Sends the step target and the weight target (grams) as Goals. */
	public static void updateGoals(Context context, AsyncHttpResponseHandler handler) {
		Goals goals = new Goals();
		goals.setSteps(AppConfig.getTarget());
		goals.setWeight(AppConfig.getWeightTarget());
		put(context, "user/goals", json("steps", goals.getSteps(), "weight", goals.getWeight(), "calorie",
				goals.getCalorie(), "mile", goals.getMile(), "sleep", goals.getSleep(), "deepSleep", goals.getDeepSleep()),
				handler);
	}

	/** Uploads step days, each a map of date, interval, indexs, counts, miles and calories. */
	public static void uploadSport(Context context, List data, String deviceId, String deviceType,
			AsyncHttpResponseHandler handler) {
		signIn();
		post(context, "steps", json("device-id", deviceId, "device-type", deviceType, "data", new JSONArray(data)),
				handler);
	}

	/** The step days stored on the server. */
	public static void loadStep(Context context, AsyncHttpResponseHandler handler) {
		signIn();
		client.get(context, url("steps"), handler);
	}

	/** 关于: {"title": ..., "content": ...} */
	public static void getAboutUs(Context context, AsyncHttpResponseHandler handler) {
		client.get(context, url("about"), handler);
	}
}
