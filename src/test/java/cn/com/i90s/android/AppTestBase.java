package cn.com.i90s.android;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.i90s.android.lastminute.link.LinkModel;

import com.brarario.android.vl.VLApplication;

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
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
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

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
