/*
 * Robolectric tests for the account screens: registration checks and submission, login with the
 * coin display, the TSL login variant, the MD5 password encoding and the forgot-password page.
 * Each test talks to the shared service from TestSupport and reads the "actm" shared preferences
 * to see what the screens stored. Results of service calls are polled with TestSupport.waitFor
 * instead of being asserted right after a click. tearDown switches failure mode off so that one
 * test's outage does not carry into the next.
 */
package com.melvotec.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// The returned service is discarded here; tests fetch it again where they need it.
		TestSupport.service();
		// A throwaway activity gives access to the application's "actm" preferences, where the
		// screens are expected to store "uname" and "usercoin".
		prefs = Robolectric.buildActivity(Activity.class).get().getApplication().getSharedPreferences("actm", 0);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.service().setFailing(false);
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Consumes the next started activity from the shadow's queue and returns null when nothing was
	 * started, so a later call sees only newer starts.
	 */
	private static String nextStarted(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void registerChecksEachFieldThenCreatesTheAccountOnce() throws Exception {
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		String user = "reg" + System.nanoTime();
		// Each step holds the field to fill next, its value, and the toast expected when
		// submitting before that field is filled. The fourth step replaces the mismatched
		// confirmation "other" with "secret" after the mismatch toast.
		Object[][] steps = { { R.id.reuser, user, "请填写用户名！" }, { R.id.repass, "secret", "密码不能为空！" },
				{ R.id.repasscon, "other", "密码确认不能为空！" }, { R.id.repasscon, "secret", "两次密码输入不一致！" },
				{ R.id.retel, "13900000000", "手机号不能为空" }, { R.id.rename, "nick", "昵称不能为空！" },
				{ R.id.reemail, "a@b.c", "请填写电子邮件！" } };
		for (Object[] step : steps) {
			reg.findViewById(R.id.registerButton01).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
			fill(reg, (Integer) step[0], (String) step[1]);
		}
		// No validation step may reach the service: nothing is stored, and VeriLogin answers "f"
		// for the not-yet-created account.
		assertNull(prefs.getString("uname", null));
		assertEquals("f", TestSupport.call("VeriLogin", "UserName", user, "UserPassword", MD5.md5("secret")));

		reg.findViewById(R.id.registerButton01).performClick();
		TestSupport.waitFor(() -> "注册成功并已为您登录！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(user, prefs.getString("uname", null));
		assertEquals(OverlayDemo.class.getName(), nextStarted(reg));
		// VeriLogin returns the coin count for a valid login in MapTest as well, so "0" here shows
		// that the new account exists with no coins.
		assertEquals("0", TestSupport.call("VeriLogin", "UserName", user, "UserPassword", MD5.md5("secret")));

		// A second submit with the same name must be refused. The stored name is reset to an empty
		// string and no screen opens.
		reg.findViewById(R.id.registerButton01).performClick();
		TestSupport.waitFor(() -> "".equals(prefs.getString("uname", null)));
		assertEquals("该用户名已被注册，请换一个用户名！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(reg));

		// While the service fails, the name is written to preferences before the request and
		// blanked again once the failure toast appears.
		TestSupport.service().setFailing(true);
		fill(reg, R.id.reuser, "offline" + user);
		reg.findViewById(R.id.registerButton01).performClick();
		assertEquals("offline" + user, prefs.getString("uname", null));
		TestSupport.waitFor(() -> "注册失败，请检查网络是否正常！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", prefs.getString("uname", null));
		assertNull(nextStarted(reg));
	}

	@Test
	public void loginStoresTheUserAndCoinsAndOpensTheMap() throws Exception {
		// The account from loggedInUser has the password "pw". Clearing the preferences afterwards
		// makes the login screen start signed out.
		String user = TestSupport.loggedInUser();
		prefs.edit().clear().commit();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		fill(login, R.id.start, user);
		fill(login, R.id.end, "wrong");
		login.findViewById(R.id.drive).performClick();
		TestSupport.waitFor(() -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", prefs.getString("uname", null));
		assertNull(nextStarted(login));

		// The coins are set before the correct login, so the coin field, the stored "usercoin" and
		// the toast can all be checked against 30.
		TestSupport.service().setCoins(user, 30);
		fill(login, R.id.end, "pw");
		login.findViewById(R.id.drive).performClick();
		TestSupport.waitFor(() -> user.equals(prefs.getString("uname", null)));
		TestSupport.waitFor(() -> "30".equals(((EditText) login.findViewById(R.id.coin)).getText().toString()));
		assertEquals("30", prefs.getString("usercoin", null));
		assertEquals("登录成功,您有30个金币！", ShadowToast.getTextOfLatestToast());
		assertEquals(OverlayDemo.class.getName(), nextStarted(login));
	}

	@Test
	public void loginTslOpensTheTslMap() throws Exception {
		String user = TestSupport.loggedInUser();
		LoginTSL login = Robolectric.buildActivity(LoginTSL.class).setup().get();
		// The name field is expected to be prefilled from the login stored through loggedInUser.
		assertEquals(user, ((EditText) login.findViewById(R.id.start)).getText().toString());
		fill(login, R.id.end, "pw");
		login.findViewById(R.id.drive).performClick();
		// peek leaves the started intent queued, so nextStarted can still read it.
		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(OverlayDemoTSL.class.getName(), nextStarted(login));
	}

	@Test
	public void passwordsTravelAsLowercaseHexMd5OfUtf8() throws Exception {
		// Fixed expected digests for an empty string, an ASCII string and a non-ASCII string. The
		// last one checks that characters are hashed as UTF-8 bytes.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.md5("123456"));
		assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5.md5("密码"));
	}

	@Test
	public void forgetPasswordShowsTheServicePage() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The forgot-password control is reached by position, as the last child of the layout's
		// root group, not by id.
		ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		form.getChildAt(form.getChildCount() - 1).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		// The started intent is replayed into a fresh WebActivity so that the loaded address can
		// be checked.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView1);
		assertEquals(web.getString(R.string.Service_addrfind), shadowOf(view).getLastLoadedUrl());
		// Opens a connection to the loaded address and expects the page body to contain the
		// forgot-password title.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("找回密码"));
	}
}
