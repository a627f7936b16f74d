/*
 * Tests the mine tab's login flows on a main screen built by Robolectric: the password form on the
 * tab, QQ login on the tab and again on the login screen, and a session the server has ended. Each
 * test drives views by id or by shown text. It waits for the success toast or for a LoginModel
 * state, then asserts what the tab shows and which user the model holds. The QQ test also reads
 * JPush's alias by reflection, to check that the alias follows the logged-in user and is emptied
 * on logout.
 */
package cn.com.i90s.android.mine;

import static cn.com.i90s.android.login.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.main.MainActivity;
import cn.jpush.android.api.JPushInterface;

import com.i90.app.model.account.User;

/**
 * Relies on AppTestBase for the test server and the click, texts, waitUntil, toast and next
 * helpers used below.
 */
public class MineLoginTest extends AppTestBase {

	@Test
	public void loggedOutMineTabLogsInAndThenShowsTheUser() throws Exception {
		// setup() takes the activity through create, start and resume, so its tabs and fragments
		// exist before the first click.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.mBottomBar, "我的");
		// Logged out, the tab shows the login form, which is recognised by its one-click sign-up
		// text.
		assertTrue(texts(main.findViewById(R.id.mineLogin)).contains("一键注册"));
		type(main, R.id.mineLoginPhone, "13800000001");
		type(main, R.id.mineLoginPasswd, "123456");
		main.findViewById(R.id.mineLoginLogin).performClick();
		waitUntil(() -> "登录成功".equals(toast()));
		// After login the pager is back on page 0, so the tab has to be clicked again to see the
		// user.
		assertEquals(0, main.mFragmentPager.getPagePosition());
		click(main.mBottomBar, "我的");
		List<String> shown = texts(main.getWindow().getDecorView());
		// The shown texts double as the failure message; the tab must show the seed user's
		// nickname and ID:1, and the sign-up form must be gone.
		assertTrue(shown.toString(), shown.contains("小王") && shown.contains("ID:1") && !shown.contains("一键注册"));
	}

	/** QQ on the tab logs in as a new user, whose id becomes the push alias ("" after logout); QQ on the login screen finds the same user. */
	@Test
	public void qqLogsInOnTheTabAndAgainOnTheLoginScreenAsTheSameUser() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.mBottomBar, "我的");
		main.findViewById(R.id.mineloginQQ).performClick();
		waitUntil(() -> "登录成功".equals(toast()));
		// Read after the success toast, so the model already holds the user that QQ created.
		final LoginModel model = I90Application.instance().getModel(LoginModel.class);
		final User qq = model.getUser();
		click(main.mBottomBar, "我的");
		List<String> shown = texts(main.getWindow().getDecorView());
		assertTrue(shown.toString(), qq.getNickname().startsWith("QQ用户") && shown.contains(qq.getNickname()) && shown.contains("ID:" + qq.getId()));
		// The alias is set after the login answer, so the test waits for it rather than reading it
		// once.
		waitUntil(() -> String.valueOf(qq.getId()).equals(pushAlias()));

		main.findViewById(R.id.mineMainSettings).performClick();
		MineSettingsActivity settings = next(main);
		settings.findViewById(R.id.mineMainTextLogout).performClick();
		// Logout empties the alias to "".
		waitUntil(() -> "".equals(pushAlias()));
		LoginActivity.startSelf(main);
		final LoginActivity login = next(main);
		login.findViewById(R.id.loginQQlogin).performClick();
		// The login screen finishes on success, and only then is the toast checked.
		waitUntil(() -> login.isFinishing());
		assertEquals("登录成功", toast());
		// An equal id shows that the second QQ login found the account made by the first.
		assertEquals(qq.getId(), model.getUser().getId());
	}

	/**
	 * Reads JPushInterface's private static sAlias; get(null) works because the field is static,
	 * and it returns null or "" as JPush left it.
	 */
	private static String pushAlias() throws Exception {
		java.lang.reflect.Field alias = JPushInterface.class.getDeclaredField("sAlias");
		alias.setAccessible(true);
		return (String) alias.get(null);
	}

	@Test
	public void anExpiredSessionLogsTheUserOut() throws Exception {
		final LoginModel model = I90Application.instance().getModel(LoginModel.class);
		// Logs in through the model alone, with no screen and null as the third argument, so the
		// session exists before any activity is built.
		model.login("13800000001", "123456", null);
		waitUntil(() -> model.getUser() != null);
		// Ends every session on the test server, so the session the app stored is no longer
		// accepted.
		server.endSessions();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Building the main screen makes the app contact the server, which rejects the session,
		// and the model's user turns null.
		waitUntil(() -> model.getUser() == null);
		click(main.mBottomBar, "我的");
		assertTrue(texts(main.findViewById(R.id.mineLogin)).contains("一键注册"));
	}
}
