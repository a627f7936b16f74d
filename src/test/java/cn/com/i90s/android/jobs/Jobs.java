package cn.com.i90s.android.jobs;

import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLListView;

/** Shared steps of the jobs tests: the app's start, the job screen, a dialog's buttons, the title bar's icons. */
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
		if (!AppTestBase.allTexts(root).contains(message)) {
			throw new AssertionError("dialog shows " + AppTestBase.allTexts(root));
		}
		AppTestBase.click(root, button);
		AppTestBase.advance(10);
	}

	/** The right-hand icons of the screen's title bar, in the order they were added. */
	static List<View> titleIcons(Activity a) {
		List<View> out = AppTestBase.views(a.findViewById(R.id.enterpriseTitleBar), false, View::hasOnClickListeners);
		// the first is the return button on the left
		out.remove(0);
		return out;
	}
}
