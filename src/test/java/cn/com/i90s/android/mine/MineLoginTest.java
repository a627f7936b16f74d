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
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.main.MainActivity;

public class MineLoginTest extends AppTestBase {

	@Test
	public void loggedOutMineTabLogsInAndThenShowsTheUser() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.mBottomBar, "我的");
		assertTrue(texts(main.findViewById(R.id.mineLogin)).contains("一键注册"));
		type(main, R.id.mineLoginPhone, "13800000001");
		type(main, R.id.mineLoginPasswd, "123456");
		main.findViewById(R.id.mineLoginLogin).performClick();
		waitUntil(() -> "登录成功".equals(toast()));
		assertEquals(0, main.mFragmentPager.getPagePosition());
		click(main.mBottomBar, "我的");
		List<String> shown = texts(main.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("小王") && shown.contains("ID:1") && !shown.contains("一键注册"));
	}

	@Test
	public void anExpiredSessionLogsTheUserOut() throws Exception {
		final LoginModel model = I90Application.instance().getModel(LoginModel.class);
		model.login("13800000001", "123456", null);
		waitUntil(() -> model.getUser() != null);
		server.endSessions();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> model.getUser() == null);
		click(main.mBottomBar, "我的");
		assertTrue(texts(main.findViewById(R.id.mineLogin)).contains("一键注册"));
	}
}
