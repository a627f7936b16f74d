package cn.com.i90s.android.mine;

import static cn.com.i90s.android.AppTestBase.click;
import static cn.com.i90s.android.AppTestBase.waitUntil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLListView;

/** Helpers of the mine tab's tests: log in on the tab's own form, read toasts and dialogs, pull a list. */
public final class MineTabs {

	private MineTabs() {
	}

	/** The main screen on the "我的" tab, logged in as the seed user with the given phone. */
	public static MainActivity login(String phone) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.mBottomBar, "我的");
		((EditText) main.findViewById(R.id.mineLoginPhone)).setText(phone);
		((EditText) main.findViewById(R.id.mineLoginPasswd)).setText("123456");
		main.findViewById(R.id.mineLoginLogin).performClick();
		waitUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		click(main.mBottomBar, "我的");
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

	/** The text of the latest toast, also of the app's own toast view. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			TextView tv = (TextView) t.getView().findViewById(R.id.tv_toast);
			if (tv != null) {
				return tv.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The root view of the latest dialog that shows. */
	public static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
	}

	/** The texts of the visible text views under the view, laid out or not. */
	public static List<String> allTexts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			out.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The latest dialog's texts (empty when none shows). */
	public static List<String> dialogTexts() {
		return allTexts(dialog());
	}

	/** Drags the list up from its bottom, past its footer, and lets go: "load more". */
	public static void pullUp(VLListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 400, 0));
	}
}
