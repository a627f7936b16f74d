/*
 * Tests the welfare service page that the mine tab's welfare button opens after a login. Some
 * tiles open a WelfareMainActivity page. Other tiles only start an activity that carries a title
 * extra. Each page hides one of its two buttons: the advisory button opens feedback and the call
 * button dials. Back steps through the web view's history before it closes the page. Every test
 * starts from the open helper, and web reads the page's web view.
 */
package cn.com.i90s.android.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;
import cn.com.i90s.android.mine.MineSettingsFeedBackActivity;
import cn.com.i90s.android.mine.MineTabs;

public class WelfareTest extends AppTestBase {

	/** The service page opened from the mine tab's welfare button. */
	private WelfareActivity open() throws Exception {
		MainActivity main = MineTabs.login("13800000001");
		main.findViewById(R.id.mineMainWelfare).performClick();
		WelfareActivity w = next(main);
		MineTabs.assertShows(w.getWindow().getDecorView(), "服务保障");
		return w;
	}

	/**
	 * The web view is reached as child 0 of the welfareMainWeb container, not by an id of its own.
	 * So this relies on the page putting it there first.
	 */
	private static WebView web(Activity a) {
		return (WebView) ((ViewGroup) a.findViewById(R.id.welfareMainWeb)).getChildAt(0);
	}

	@Test
	public void aTileOpensItsPageWhoseBackWalksTheHistoryAndTheAdvisoryButtonOpensFeedback() throws Exception {
		WelfareActivity w = open();
		w.findViewById(R.id.welfareImageMemberRightsProtection).performClick();
		WelfareMainActivity page = next(w);
		MineTabs.assertShows(page.getWindow().getDecorView(), "权益保障");
		assertEquals("http://appweb.welfare.example/pages/Safeguard.html", shadowOf(web(page)).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.welfareCallBtn).getVisibility());
		page.findViewById(R.id.welfareAdvisoryBtn).performClick();
		assertEquals(MineSettingsFeedBackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// a link followed on the page: back returns to the first page, then closes
		shadowOf(web(page)).pushEntryToHistory("http://appweb.welfare.example/pages/Safeguard.html");
		// Two entries are pushed so the history has one step to go back. The first back press
		// moves the web view back and leaves the page open. The second finds no earlier entry and
		// finishes the page.
		shadowOf(web(page)).pushEntryToHistory("http://appweb.welfare.example/pages/Other.html");
		page.onBackPressed();
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());

	}

	@Test
	public void theServicePageCallButtonDials() throws Exception {
		WelfareActivity w = open();
		int[] tiles = { R.id.welfareImageMemberHouse, R.id.welfareImageServiceCenter, R.id.welfareImageMemberStory };
		String[] titles = { "会员之家", "就业服务中心", "会员故事" };
		for (int i = 0; i < tiles.length; i++) {
			w.findViewById(tiles[i]).performClick();
			// These three tiles open no WelfareMainActivity here. Only the KEY_TITLE of each
			// started intent is checked. getNextStartedActivity takes them in the order they were
			// started.
			assertEquals(titles[i], shadowOf(w).getNextStartedActivity().getStringExtra("KEY_TITLE"));
		}
		w.findViewById(R.id.welfareImageCallCenter).performClick();
		WelfareMainActivity page = next(w);
		MineTabs.assertShows(page.getWindow().getDecorView(), "客服中心");
		assertEquals(View.GONE, page.findViewById(R.id.welfareAdvisoryBtn).getVisibility());
		page.findViewById(R.id.welfareCallBtn).performClick();
		// The dial intent may be started through the application context or through the page. So
		// the application's started list is read first, and the page's is read only when that
		// gives null.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (dial == null) {
			dial = shadowOf(page).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}
}
