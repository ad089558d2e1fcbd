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

	private static StringEntity json(JSONObject body) {
		return new StringEntity(body.toString(), "UTF-8");
	}

	private static void signIn() {
		UserInfo userInfo = AppConfig.getUserInfo();
		String credentials = userInfo.getAccount() + ":" + userInfo.getPassword();
		client.addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
	}

	private static void post(Context context, String path, JSONObject body, AsyncHttpResponseHandler handler) {
		client.post(context, url(path), json(body), "application/json", handler);
	}

	private static void put(Context context, String path, JSONObject body, AsyncHttpResponseHandler handler) {
		signIn();
		client.put(context, url(path), json(body), "application/json", handler);
	}

	/** 发送手机验证码 */
	public static void sendVerifyCode(Context context, String mobile, AsyncHttpResponseHandler handler) {
		try {
			post(context, "code", new JSONObject().put("mobile", mobile), handler);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 发送邮箱验证码 */
	public static void sendVerifyCodeEmail(Context context, String email, AsyncHttpResponseHandler handler) {
		try {
			post(context, "code", new JSONObject().put("email", email), handler);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 注册: one of mobile and email is "", password is its MD5 */
	public static void register(Context context, String mobile, String email, String password, String code,
			AsyncHttpResponseHandler handler) {
		try {
			post(context, "register", new JSONObject().put("mobile", mobile).put("email", email)
					.put("password", password).put("code", code), handler);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Sends the profile AppConfig holds. */
	public static void updateInfo(Context context, AsyncHttpResponseHandler handler) {
		try {
			put(context, "user/info", new JSONObject().put("gender", AppConfig.getGender())
					.put("height", AppConfig.getHeight()).put("weight", AppConfig.getWeight())
					.put("birthday", AppConfig.getBirthday()), handler);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Sends the step target and the weight target (grams) as Goals. */
	public static void updateGoals(Context context, AsyncHttpResponseHandler handler) {
		Goals goals = new Goals();
		goals.setSteps(AppConfig.getTarget());
		goals.setWeight(AppConfig.getWeightTarget());
		try {
			put(context, "user/goals", new JSONObject().put("steps", goals.getSteps()).put("weight", goals.getWeight())
					.putOpt("calorie", goals.getCalorie()).putOpt("mile", goals.getMile())
					.putOpt("sleep", goals.getSleep()).putOpt("deepSleep", goals.getDeepSleep()), handler);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Uploads step days, each a map of date, interval, indexs, counts, miles and calories. */
	public static void uploadSport(Context context, List data, String deviceId, String deviceType,
			AsyncHttpResponseHandler handler) {
		signIn();
		try {
			post(context, "steps", new JSONObject().put("device-id", deviceId).put("device-type", deviceType)
					.put("data", new JSONArray(data)), handler);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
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
