package cn.com.i90s.android.jobs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.i90.app.model.account.User;

/** Shared steps of the jobs tests: the app's start, a seed user's login, a finger's pull on a list. */
final class Jobs {

	private Jobs() {
	}

	/** The main screen with the jobs tab loaded (the home data and the first page of jobs). */
	static MainActivity start() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> list(main).dataGetCount() > 0);
		return main;
	}

	/** waitUntil with the main clock moving too, for answers held back by a handler's minimum delay. */
	static void until(final Callable<Boolean> condition) throws Exception {
		AppTestBase.waitUntil(() -> {
			AppTestBase.advance(100);
			return condition.call();
		});
	}

	static VLListView list(Activity a) {
		return (VLListView) a.findViewById(R.id.jobsList);
	}

	/** Logs the seed user with the given phone in through the app's LoginModel. */
	static void login(String phone) throws Exception {
		final boolean[] done = new boolean[1];
		VLApplication.instance().getModel(LoginModel.class).login(phone, "123456", new VLAsyncHandler<User>(null, 0) {
			@Override
			protected void handler(boolean succeed) {
				done[0] = succeed;
			}
		});
		AppTestBase.waitUntil(() -> done[0]);
	}

	/** A finger pulls the list down from its top (refresh) or up at its bottom (load more) and lets go. */
	static void pull(VLListView list, boolean down) throws Exception {
		ListView lv = list.listView();
		// scrolled to the top or the end, a screen at a time
		for (int i = 0; i < lv.getCount() * 4; i++) {
			lv.scrollListBy(down ? -lv.getHeight() : lv.getHeight());
		}
		AppTestBase.advance(100);
		float from = 300;
		float to = down ? 900 : -300;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** The job screen for the given job, opened as a list row opens it. */
	static EnterpriseActivity enterprise(long jobId, int epId, String epName) throws Exception {
		Intent intent = EnterpriseActivity.startIntent(RuntimeEnvironment.getApplication(), jobId, epId, epName);
		EnterpriseActivity ep = Robolectric.buildActivity(EnterpriseActivity.class, intent).setup().get();
		AppTestBase.advance(100);
		return ep;
	}

	/** Taps the button with the given text on the latest dialog, which shows the given message. */
	static void dialogClick(String message, String button) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		if (!allTexts(root).contains(message)) {
			throw new AssertionError("dialog shows " + allTexts(root));
		}
		AppTestBase.click(root, button);
		AppTestBase.advance(10);
	}

	/** The right-hand icons of the screen's title bar, in the order they were added. */
	static List<View> titleIcons(Activity a) {
		List<View> out = new ArrayList<View>();
		collectClickable(a.findViewById(R.id.enterpriseTitleBar), out);
		// the first is the return button on the left
		out.remove(0);
		return out;
	}

	static void collectClickable(View v, List<View> out) {
		if (v.hasOnClickListeners()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectClickable(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The texts of the shown text views under root, laid out or not (dialogs, pages of a pager). */
	static List<String> allTexts(View root) {
		List<String> out = new ArrayList<String>();
		collectTexts(root, out);
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0) {
				out.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The texts of the latest dialog, or none. */
	static List<String> dialogTexts() {
		return ShadowDialog.getLatestDialog() == null ? new ArrayList<String>() : allTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The text of the latest toast, a plain one or the app's own (I90Dialog.showToast). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null && t.getView().findViewById(R.id.tv_toast) != null) {
			return ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the clickable span showing spanText inside the text view that shows text. */
	static void tapSpan(View root, String text, String spanText) {
		TextView tv = findText(root, text);
		if (tv == null) {
			throw new AssertionError("no view shows " + text + " in " + allTexts(root));
		}
		Spanned s = (Spanned) tv.getText();
		for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
			if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(spanText)) {
				span.onClick(tv);
				return;
			}
		}
		throw new AssertionError("no span " + spanText + " in " + text);
	}

	static TextView findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
