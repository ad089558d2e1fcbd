/*
 * Static access to the single SharedPreferences file "app_config". init must run first, because
 * preferences stays null until then and every other method reads it. Each setter writes one key
 * and applies it, which updates memory at once and the disk in the background. getUserInfo and
 * setUserInfo move the whole profile under the same keys the single getters use. An unset key
 * reads as its default: "" for text, 0 for numbers, false for flags.
 */
package com.lanriren.android.band.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanriren.android.band.bean.UserInfo;

/**
 * The app's settings and the user's profile and goals, kept in SharedPreferences. Height is in
 * cm and weight in grams, both as text, "" while unset; the weight target is in grams.
 */
public class AppConfig {
	private static final String SERVER = "server";
	private static final String ACCOUNT = "account";
	private static final String GENDER = "gender";
	private static final String HEIGHT = "height";
	private static final String WEIGHT = "weight";
	private static final String BIRTHDAY = "birthday";
	private static final String PASSWORD = "password";
	private static final String TARGET = "target";
	private static final String WEIGHT_TARGET = "weight_target";
	private static final String LOGIN = "login";
	private static final String INIT_HELP = "init_help";

	/**
	 * Shared by every static method and set only by init.
	 */
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/**
	 * The server's address, this machine unless set otherwise.
	 */
	public static String getServer() {
		// HttpClientApi appends paths such as "code" straight onto this value, so a stored server
		// must end with "/".
		return preferences.getString(SERVER, "http://127.0.0.1:8080/");
	}

	public static void setServer(String server) {
		preferences.edit().putString(SERVER, server).apply();
	}

	public static int getGender() {
		// 0 is returned both for an unset gender and for gender 0, so a reader cannot tell the two
		// apart.
		return preferences.getInt(GENDER, 0);
	}

	public static void setGender(int gender) {
		preferences.edit().putInt(GENDER, gender).apply();
	}

	public static String getHeight() {
		return preferences.getString(HEIGHT, "");
	}

	public static void setHeight(String height) {
		preferences.edit().putString(HEIGHT, height).apply();
	}

	public static String getWeight() {
		return preferences.getString(WEIGHT, "");
	}

	public static void setWeight(String weight) {
		preferences.edit().putString(WEIGHT, weight).apply();
	}

	public static String getBirthday() {
		return preferences.getString(BIRTHDAY, "");
	}

	public static void setBirthday(String birthday) {
		preferences.edit().putString(BIRTHDAY, birthday).apply();
	}

	public static int getTarget() {
		// 0 until a target is stored, so 0 also means "no target".
		return preferences.getInt(TARGET, 0);
	}

	public static void setTarget(int target) {
		preferences.edit().putInt(TARGET, target).apply();
	}

	public static int getWeightTarget() {
		return preferences.getInt(WEIGHT_TARGET, 0);
	}

	public static void setWeightTarget(int weightTarget) {
		preferences.edit().putInt(WEIGHT_TARGET, weightTarget).apply();
	}

	public static boolean isLogin() {
		return preferences.getBoolean(LOGIN, false);
	}

	public static void setLogin(boolean login) {
		preferences.edit().putBoolean(LOGIN, login).apply();
	}

	public static void setInitHelp(boolean initHelp) {
		preferences.edit().putBoolean(INIT_HELP, initHelp).apply();
	}

	/**
	 * The profile under the same keys as the single getters; never null.
	 */
	public static UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		// Account and password have no getters of their own, so they are read here straight from
		// their keys.
		userInfo.setAccount(preferences.getString(ACCOUNT, ""));
		userInfo.setGender(getGender());
		userInfo.setHeight(getHeight());
		userInfo.setWeight(getWeight());
		userInfo.setBirthday(getBirthday());
		userInfo.setPassword(preferences.getString(PASSWORD, ""));
		return userInfo;
	}

	/**
	 * Keeps the profile the server returned; a missing height, weight or birthday stays "".
	 */
	public static void setUserInfo(UserInfo userInfo) {
		// All six keys go through one editor and one apply, so they are stored together. nonNull
		// turns a null text into "", which keeps the rule that an unset value reads as "".
		preferences.edit().putString(ACCOUNT, nonNull(userInfo.getAccount()))
				.putInt(GENDER, userInfo.getGender())
				.putString(HEIGHT, nonNull(userInfo.getHeight()))
				.putString(WEIGHT, nonNull(userInfo.getWeight()))
				.putString(BIRTHDAY, nonNull(userInfo.getBirthday()))
				.putString(PASSWORD, nonNull(userInfo.getPassword())).apply();
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
