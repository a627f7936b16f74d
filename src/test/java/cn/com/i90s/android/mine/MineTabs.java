package cn.com.i90s.android.mine;

import static cn.com.i90s.android.AppTestBase.click;
import static cn.com.i90s.android.AppTestBase.waitUntil;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

/** Helpers of the mine tab's tests: log in on the tab's own form, let animations run, check shown texts. */
public final class MineTabs {

	private MineTabs() {
	}

	/** The main screen on the "我的" tab, logged in as the seed user with the given phone. */
	public static MainActivity login(String phone) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.mBottomBar, "我的");
		((EditText) main.findViewById(R.id.mineLoginPhone)).setText(phone);
		((EditText) main.findViewById(R.id.mineLoginPasswd)).setText("123456");
		final int shown = ShadowToast.shownToastCount();
		main.findViewById(R.id.mineLoginLogin).performClick();
		// the answer to this login, not an earlier login's toast
		waitUntil(() -> ShadowToast.shownToastCount() > shown && "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		click(main.mBottomBar, "我的");
		AppTestBase.advance(0);
		return main;
	}

	/** Lets animated scrolls (a pager's smooth scroll runs as the screen draws) run to their end. */
	public static void drawFrames(View root) {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Canvas c = new android.graphics.Canvas(b);
		for (int i = 0; i < 60; i++) {
			AppTestBase.advance(20);
			root.draw(c);
		}
	}

	/** Fails unless the view shows all the given texts on the screen. */
	public static void assertShows(View root, String... want) {
		List<String> have = AppTestBase.texts(root);
		for (String w : want) {
			if (!have.contains(w)) {
				throw new AssertionError("no " + w + " in " + have);
			}
		}
	}
}
