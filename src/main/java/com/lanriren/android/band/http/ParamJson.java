package com.lanriren.android.band.http;

import com.lanriren.android.band.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies.
 */
public class ParamJson {

	/**
	 * The user the server returns at register.
	 */
	public static UserInfo paramJsonUserInfo(String json) {
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject object = new JSONObject(json);
			userInfo.setAccount(object.optString("account"));
			userInfo.setGender(object.optInt("gender"));
			userInfo.setHeight(object.optString("height"));
			userInfo.setWeight(object.optString("weight"));
			userInfo.setBirthday(object.optString("birthday"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * The message of a refusal {"message": ...}; a reply that is not one is shown as it is.
	 */
	public static String paramErrMessage(String json) {
		try {
			return new JSONObject(json).getString("message");
		} catch (JSONException | NullPointerException e) {
			return json == null ? "" : json;
		}
	}
}
