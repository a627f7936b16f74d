package cn.com.i90s.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.i90s.android.lastminute.link.LinkModel;
import cn.com.i90s.android.login.LoginModel;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.i90.app.model.account.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import stubserver.SeckillServer;
import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the backend stand-in, started for each test class on the port
 * that the app's RPC_URL setting names, and the seckill socket stand-in beside it (its host and port
 * reach the app through the client config).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;
	protected static SeckillServer seckill;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(StubServer.DEFAULT_PORT);
		server.start();
		seckill = new SeckillServer(server.getData(), StubServer.SECKILL_PORT);
		seckill.start();
	}

	@AfterClass
	public static void stopServer() {
		seckill.stop();
		server.stop();
	}

	/** Closes this test's seckill link, so that the app of a finished test does not reconnect. */
	@After
	public void closeLink() throws Exception {
		final LinkModel link = VLApplication.instance().getModel(LinkModel.class);
		link.setAlive(false, null, null);
		// a link no longer alive does not come back; its last events may still be on their way
		for (int i = 0; i < 100 && link.getState() != LinkModel.STATE_DISCONNECTED; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** As on a real start, where the splash covers it, the app has its client config before a test opens a screen. */
	@Before
	public void waitForClientConfig() throws Exception {
		final I90Application app = (I90Application) RuntimeEnvironment.getApplication();
		waitUntil(() -> app.getClientConfig() != null);
	}

	/** Runs the main looper's due work, lets worker threads answer, until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the clock of the main thread run on by the given time. */
	public static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of the text views under the given view that show on the screen, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		for (View shown : views(root, true, v -> v instanceof TextView && v.getGlobalVisibleRect(new Rect()) && text(v).length() > 0)) {
			out.add(text(shown));
		}
		return out;
	}

	/** The views under root (root first, depth first) that pick takes; with shownOnly, none in or under a view that is not VISIBLE. */
	public static List<View> views(View root, boolean shownOnly, Predicate<View> pick) {
		List<View> out = new ArrayList<View>();
		addViews(root, shownOnly, pick, out);
		return out;
	}

	/** The first of views(root, shownOnly, pick), or null. */
	public static View first(View root, boolean shownOnly, Predicate<View> pick) {
		List<View> found = views(root, shownOnly, pick);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void addViews(View v, boolean shownOnly, Predicate<View> pick, List<View> out) {
		if (v == null || shownOnly && v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (pick.test(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				addViews(((ViewGroup) v).getChildAt(i), shownOnly, pick, out);
			}
		}
	}

	/** The trimmed text of a text view. */
	private static String text(View v) {
		CharSequence t = ((TextView) v).getText();
		return t == null ? "" : t.toString().trim();
	}

	/** Taps the visible view that shows the given text. */
	public static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows " + text + " in " + texts(root));
		}
		// as a tap: the touch goes to the first clickable view from the text up
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The first shown text view under root whose (trimmed) text is text, or null. */
	public static View find(View root, String text) {
		return first(root, true, v -> v instanceof TextView && text.equals(text(v)));
	}

	/** The texts of the shown text views under the given view (none for null), laid out or not: dialogs, pages of a pager. */
	public static List<String> allTexts(View root) {
		List<String> out = new ArrayList<String>();
		for (View shown : views(root, true, v -> v instanceof TextView && text(v).length() > 0)) {
			out.add(text(shown));
		}
		return out;
	}

	/** The text of the latest toast: that of the app's own toast view (I90Dialog.showToast) if it has one, else the plain text. */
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

	/** The root view of the latest dialog while it shows, else null. */
	public static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
	}

	/** The texts of the latest dialog while it shows (allTexts), else none. */
	public static List<String> dialogTexts() {
		return allTexts(dialog());
	}

	/** Logs the seed user with the given phone in through the app's LoginModel (password 123456) and waits for the answer. */
	public static void login(String phone) throws Exception {
		final boolean[] done = new boolean[1];
		VLApplication.instance().getModel(LoginModel.class).login(phone, "123456", new VLAsyncHandler<User>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				done[0] = succeed;
			}
		});
		waitUntil(() -> done[0]);
	}

	/** The bytes of the picture that the app's image loader fetched (kept in its disk cache) from an address naming the given object key, or null. */
	public static byte[] fetched(String key) throws Exception {
		ImageLoader loader = ImageLoader.getInstance();
		for (String cached : loader.getMemoryCache().keys()) {
			String uri = cached.substring(0, cached.lastIndexOf('_'));
			File file = loader.getDiskCache().get(uri);
			if (uri.contains("/" + key) && file != null) {
				return Files.readAllBytes(file.toPath());
			}
		}
		return null;
	}

	/** Taps the clickable span showing spanText in the first text view that has spans and contains it. */
	public static void tapSpan(View root, String spanText) {
		tapSpan(root, null, spanText);
	}

	/** Taps the clickable span showing spanText in the shown text view whose text is text (null: the first that contains spanText). */
	public static void tapSpan(View root, String text, String spanText) {
		TextView tv = spanView(root, text, spanText);
		if (tv == null) {
			throw new AssertionError("no text with " + spanText + (text == null ? "" : " shows " + text) + " in " + allTexts(root));
		}
		Spanned s = (Spanned) tv.getText();
		for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
			if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(spanText)) {
				span.onClick(tv);
				return;
			}
		}
		throw new AssertionError("no span " + spanText + " in " + tv.getText());
	}

	private static TextView spanView(View root, String text, String spanText) {
		return (TextView) first(root, true, v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned
				&& (text == null ? ((TextView) v).getText().toString().contains(spanText) : text(v).equals(text)));
	}

	/** Scrolls the list to its top (up false) or end (up true), drags it on by 400 px and lets go, as a finger does: refresh or load more. */
	public static void pull(VLListView list, boolean up) {
		ListView lv = list.listView();
		for (int i = 0; i < 200 && lv.canScrollList(up ? 1 : -1); i++) {
			lv.scrollListBy(up ? 100 : -100);
		}
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = up ? list.getHeight() - 5 : 5;
		float dy = up ? -1 : 1;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy * 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy * 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy * 400, 0));
	}
}
