/*
 * Tests the splash screen's routing: after 2000 ms of main-clock time, a first launch opens the
 * four-page guide, whose last page leads to the main screen, and a later launch goes straight to
 * main. A back press before that delay finishes the splash without opening anything.
 */
package cn.com.i90s.android.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLPagerView;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstLaunchGoesThroughTheGuideAndLaterLaunchesStraightToMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(2000);
		GuideActivity guide = next(splash);
		assertTrue(splash.isFinishing());

		VLPagerView pager = (VLPagerView) guide.findViewById(R.id.guidePager);
		assertEquals(4, pager.viewPager().getAdapter().getCount());
		// The start button sits on the last page, index 3 of the 4.
		pager.gotoPage(3, false);
		click(guide.getWindow().getDecorView(), "开始赚钱");
		assertTrue(next(guide) instanceof MainActivity);
		assertTrue(guide.isFinishing());

		// Same test, so whatever the finished guide left behind still holds and this splash skips
		// the guide.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(2000);
		assertTrue(next(again) instanceof MainActivity);
	}

	@Test
	public void backOnTheSplashBeforeItsDelayOpensNothing() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Pressed before the clock runs, so the delayed step afterwards must start nothing.
		splash.onBackPressed();
		advance(2000);
		assertTrue(splash.isFinishing());
		assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
	}
}
