package com.lanriren.android.band.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lanriren.android.band.ServerRule.await;

import android.content.Context;

import com.lanriren.android.band.ServerRule;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.utils.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's server calls and tasks against the server stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
	@Rule
	public final ServerRule server = new ServerRule();
	private final Context context = RuntimeEnvironment.getApplication();

	/** Keeps what came back, as the screens' handlers see it. */
	static class Reply extends AsyncHttpResponseHandler {
		volatile String body;
		volatile String failure;

		@Override
		public void onSuccess(String s) {
			body = s;
		}

		@Override
		public void onFailure(Throwable throwable, String s) {
			failure = ParamJson.paramErrMessage(s);
		}

		boolean done() {
			return body != null || failure != null;
		}
	}

	private Reply call(java.util.function.Consumer<Reply> request) throws InterruptedException {
		Reply reply = new Reply();
		request.accept(reply);
		await(reply::done);
		return reply;
	}

	/** Asks for a code, reads it off the server's console and registers as RegisterActivity does. */
	private Reply register(String account, boolean email) throws Exception {
		Reply code = call(r -> {
			if (email) {
				HttpClientApi.sendVerifyCodeEmail(context, account, r);
			} else {
				HttpClientApi.sendVerifyCode(context, account, r);
			}
		});
		assertEquals(null, code.failure);
		Matcher m = Pattern.compile("code for " + Pattern.quote(account) + ": (\\d{6})").matcher(server.console());
		assertTrue(m.find());
		return register(account, email, m.group(1));
	}

	private Reply register(String account, boolean email, String code) throws InterruptedException {
		Reply reply = call(r -> HttpClientApi.register(context, email ? "" : account, email ? account : "",
				MD5Util.MD5("secret1"), code, r));
		if (reply.body != null) {
			UserInfo userInfo = ParamJson.paramJsonUserInfo(reply.body);
			userInfo.setPassword(MD5Util.MD5("secret1"));
			AppConfig.setLogin(true);
			AppConfig.setUserInfo(userInfo);
		}
		return reply;
	}

	@Test
	public void registerWithTheIssuedCodeAndRefusals() throws Exception {
		assertEquals("验证码错误", register("13800138000", false, "000000x").failure);
		Reply reply = register("13800138000", false);
		assertEquals(null, reply.failure);
		assertEquals("13800138000", AppConfig.getUserInfo().getAccount());
		assertEquals(MD5Util.MD5("secret1"), AppConfig.getUserInfo().getPassword());
		assertEquals("", AppConfig.getUserInfo().getHeight());
		assertEquals("该账号已注册", call(r -> HttpClientApi.sendVerifyCode(context, "13800138000", r)).failure);

		register("walker@example.com", true);
		assertEquals("walker@example.com", AppConfig.getUserInfo().getAccount());
	}

	@Test
	public void profileAndGoalsReachTheServer() throws Exception {
		register("13800138001", false);
		AppConfig.setGender(1);
		AppConfig.setHeight("165");
		AppConfig.setWeight("52000");
		AppConfig.setBirthday("1990-5-1");
		JSONObject info = new JSONObject(call(r -> HttpClientApi.updateInfo(context, r)).body);
		assertEquals(1, info.getInt("gender"));
		assertEquals("52000", info.getString("weight"));

		AppConfig.setTarget(9000);
		AppConfig.setWeightTarget(50000);
		JSONObject user = new JSONObject(call(r -> HttpClientApi.updateGoals(context, r)).body);
		assertEquals(9000, user.getJSONObject("goals").getInt("steps"));
		assertEquals(50000, user.getJSONObject("goals").getInt("weight"));
		assertEquals("1990-5-1", user.getString("birthday"));
		assertEquals("165", user.getString("height"));

		AppConfig.setUserInfo(new UserInfo());
		assertEquals("请先登录", call(r -> HttpClientApi.updateGoals(context, r)).failure);
	}

	@Test
	public void aboutTextComesFromTheDataFile() throws Exception {
		JSONObject about = new JSONObject(call(r -> HttpClientApi.getAboutUs(context, r)).body);
		assertEquals("智能手环", about.getString("title"));
		assertTrue(about.getString("content").length() > 0);
	}

	@Test
	public void syncUploadsUnsyncedDaysAndDownloadRestoresThem() throws Exception {
		register("13800138002", false);
		long today = DbData.getTimeMillis(0, 0);
		long yesterday = DbData.getTimeMillis(0, -1);
		Db.daoSession.getStepDao().insert(new Step(null, "band", today + 42 * 900000L, 80f, 1200, 40f, 123L, false));
		Db.daoSession.getStepDao().insert(new Step(null, "band", yesterday, 10f, 300, 9f, 123L, false));

		new UpdateSprotTask(context).execute();
		await(() -> server.console().contains("stored ") && server.console().contains("sent 2 days"));
		await(() -> DbData.getIsSync(0).isEmpty() && DbData.getIsSync(-1).isEmpty());
		Thread.sleep(300);

		// a new phone: nothing local, the history comes back from the server
		Db.daoSession.getStepDao().deleteAll();
		Db.daoSession.clear();
		new UpdateSprotTask(context).execute();
		await(() -> Db.daoSession.getStepDao().count() == 2);
		List<Step> steps = Db.daoSession.getStepDao().queryBuilder().orderAsc(com.lanriren.android.band.sqlite.StepDao.Properties.StartTime).list();
		assertEquals(yesterday, steps.get(0).getStartTime());
		assertEquals(300, steps.get(0).getCount());
		assertEquals(today + 42 * 900000L, steps.get(1).getStartTime());
		assertEquals(1200, steps.get(1).getCount());
		assertEquals(80f, steps.get(1).getDistance(), 0);
		assertTrue(steps.get(1).getIsSync());
		assertEquals(1500, DbData.getDbstepNumber(0) + DbData.getDbstepNumber(-1));
	}
}
