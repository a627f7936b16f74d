/*
 * Checks MainActivity's bottom-bar navigation. Tapping a tab moves mFragmentPager to that tab's
 * page (广场 to 1, 我的 to 3), and back from another page returns to page 0. A recreated activity
 * keeps its page, and on page 0 two backs within a second finish the activity. Message 6 sent
 * through broadcastMessage switches to the mine page.
 */
package cn.com.i90s.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.i90s.android.AppTestBase;

public class MainActivityTest extends AppTestBase {

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void bottomBarShowsItsPageAndBackReturnsToTheFirst() throws Exception {
		MainActivity main = start();
		click(main.mBottomBar, "广场");
		assertEquals(1, main.mFragmentPager.getPagePosition());
		click(main.mBottomBar, "我的");
		assertEquals(3, main.mFragmentPager.getPagePosition());
		main.onBackPressed();
		assertEquals(0, main.mFragmentPager.getPagePosition());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aRecreatedMainReopensItsPage() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		click(controller.get().mBottomBar, "我的");
		// recreate() runs a save-and-restore cycle, so page 3 has to come back from the saved
		// state.
		MainActivity again = controller.recreate().get();
		assertEquals(3, again.mFragmentPager.getPagePosition());
	}

	@Test
	public void onTheFirstPageTwoBacksWithinASecondExit() throws Exception {
		MainActivity main = start();
		main.onBackPressed();
		assertEquals("再按就退出啦", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backsMoreThanASecondApartDoNotExit() throws Exception {
		MainActivity main = start();
		main.onBackPressed();
		// 1001 ms falls just outside the one-second window, so the second back does not finish the
		// activity.
		advance(1001);
		main.onBackPressed();
		assertFalse(main.isFinishing());
	}

	@Test
	public void message6ShowsTheMinePage() throws Exception {
		final MainActivity main = start();
		main.broadcastMessage(6, null, null);
		waitUntil(() -> main.mFragmentPager.getPagePosition() == 3);
	}
}
