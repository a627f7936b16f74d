package cn.com.i90s.android;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.com.i90s.android.launch.GuideActivity;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLPagerView;

/**
 * The start command (see the README): runs the app in Robolectric from its launcher intent, with the backend stand-in
 * started, and prints each screen it reaches (the activity and the texts of its visible views) until
 * the main screen.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(app, info.activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		print(screen);
		while (!(screen instanceof MainActivity)) {
			if (screen instanceof GuideActivity) {
				VLPagerView pager = (VLPagerView) screen.findViewById(R.id.guidePager);
				pager.gotoPage(3, false);
				click(screen.getWindow().getDecorView(), "开始赚钱");
			} else {
				advance(2000);
			}
			screen = next(screen);
			print(screen);
		}
	}

	private static void print(Activity screen) throws Exception {
		waitUntil(() -> true);
		System.out.println("== " + screen.getClass().getName());
		for (String text : texts(screen.getWindow().getDecorView())) {
			System.out.println("   " + text);
		}
	}
}
