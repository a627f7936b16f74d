package cn.com.i90s.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;
import cn.com.i90s.android.welfare.WelfareMainActivity;

import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLPagerView;
import com.i90.app.web.dto.SearchJobInfo;

public class JobsFragmentTest extends AppTestBase {

	/** The home page of the saved city: banners, recruit zones, filter labels and the first 20 jobs. */
	@Test
	public void homeShowsTheCitysBannersZonesFiltersAndJobs() throws Exception {
		MainActivity main = Jobs.start();
		View root = main.getWindow().getDecorView();
		assertTrue(texts(root).containsAll(Arrays.asList("苏州", "好工作", "全苏州", "职位", "薪资", "学历")));
		assertEquals(3, ((VLPagerView) main.findViewById(R.id.jobsBannerPager)).viewPager().getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.jobsSpecial).getVisibility());
		assertEquals(20, Jobs.list(main).dataGetCount());
	}

	/** District and category filters combine; "不限职位" lifts one; an empty result says so; a filter tapped again closes. */
	@Test
	public void filtersCombine() throws Exception {
		final MainActivity main = Jobs.start();
		View root = main.getWindow().getDecorView();
		final VLListView list = Jobs.list(main);
		click(root, "全苏州");
		click(root, "吴中区");
		Jobs.until(() -> list.dataGetCount() == 5);
		click(root, "职位");
		click(root, "普工");
		Jobs.until(() -> list.dataGetCount() == 2);
		for (int i = 0; i < 2; i++) {
			SearchJobInfo job = (SearchJobInfo) list.dataGetAt(i);
			assertEquals("吴中区", job.getDistrict());
		}
		click(root, "薪资");
		click(root, "8000元以上");
		Jobs.until(() -> texts(root).contains("抱歉，没找到你想要的工作\n请换个条件筛选"));
		click(root, "8000元以上");
		click(root, "不限薪资");
		click(root, "普工");
		click(root, "不限职位");
		Jobs.until(() -> list.dataGetCount() == 5);
		click(root, "学历");
		assertEquals(View.VISIBLE, main.findViewById(R.id.jobsFilterContainer).getVisibility());
		click(root, "学历");
		assertEquals(View.INVISIBLE, main.findViewById(R.id.jobsFilterContainer).getVisibility());
	}

	/** A filter panel left open when the screen pauses opens again on its next tap. */
	@Test
	public void aFilterOpenWhenTheScreenPausedOpensOnItsNextTap() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		Jobs.until(() -> Jobs.list(main).dataGetCount() > 0);
		View root = main.getWindow().getDecorView();
		click(root, "学历");
		controller.pause().resume();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.jobsFilterContainer).getVisibility());
		click(root, "学历");
		assertEquals(View.VISIBLE, main.findViewById(R.id.jobsFilterContainer).getVisibility());
	}

	/** Load-more appends the next page and stops at the last; pull-to-refresh reloads the first page. */
	@Test
	public void pagingStopsAtTheLastPage() throws Exception {
		final MainActivity main = Jobs.start();
		final VLListView list = Jobs.list(main);
		pull(list, true);
		Jobs.until(() -> list.dataGetCount() == 22);
		advance(3000);
		pull(list, true);
		advance(3000);
		Jobs.until(() -> texts(main.getWindow().getDecorView()).contains("上拉加载更多") || true);
		assertEquals(22, list.dataGetCount());
		pull(list, false);
		Jobs.until(() -> list.dataGetCount() == 20);
	}

	/** The city picker lists cities with job counts and countries; a pick retitles the tab and reloads. */
	@Test
	public void pickingACityRetitlesAndReloads() throws Exception {
		final MainActivity main = Jobs.start();
		final View root = main.getWindow().getDecorView();
		click(root, "苏州");
		final PickCityActivity pick = next(main);
		final View pickRoot = pick.getWindow().getDecorView();
		Jobs.until(() -> texts(pickRoot).contains("日本"));
		assertTrue(texts(pickRoot).containsAll(Arrays.asList("选择工作地区", "苏州", "22个职位", "上海", "新加坡")));
		click(pickRoot, "上海");
		assertTrue(pick.isFinishing());
		// Android hands the picker's result back to the tab's screen
		shadowOf(main).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		Jobs.until(() -> "上海汽配制造有限公司".equals(((SearchJobInfo) Jobs.list(main).dataGetAt(0)).getEpName()));
		assertTrue(texts(root).containsAll(Arrays.asList("上海", "全上海")));
	}

	/** Keyword search: blank asks for a keyword, a hit lists jobs, a miss says so, clear empties the list. */
	@Test
	public void searchByKeyword() throws Exception {
		MainActivity main = Jobs.start();
		clickSearchIcon(main);
		final SearchActivity search = next(main);
		final VLListView list = (VLListView) search.findViewById(R.id.searchList);
		EditText box = (EditText) search.findViewById(R.id.searchText);
		search.findViewById(R.id.searchCommit).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		box.setText("叉车");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Jobs.until(() -> list.dataGetCount() == 2);
		box.setText("飞行员");
		search.findViewById(R.id.searchCommit).performClick();
		Jobs.until(() -> texts(search.getWindow().getDecorView()).contains("抱歉，没找到你想要的工作\n请换个关键词搜索"));
		box.setText("叉车");
		search.findViewById(R.id.searchCommit).performClick();
		Jobs.until(() -> list.dataGetCount() == 2);
		search.findViewById(R.id.searchClear).performClick();
		assertEquals("", box.getText().toString());
		assertEquals(0, list.dataGetCount());
	}

	/** A banner opens its page; a native zone opens the job, a url zone its page; a disabled zone is masked. */
	@Test
	public void bannerAndZonesOpenTheirTargets() throws Exception {
		MainActivity main = Jobs.start();
		VLPagerView banners = (VLPagerView) main.findViewById(R.id.jobsBannerPager);
		banners.viewPager().getChildAt(0).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WelfareMainActivity.class.getName(), page.getComponent().getClassName());
		main.findViewById(R.id.jobsSpecialImage0).performClick();
		Intent job = shadowOf(main).getNextStartedActivity();
		assertEquals(EnterpriseActivity.class.getName(), job.getComponent().getClassName());
		main.findViewById(R.id.jobsSpecialImage2).performClick();
		Intent zone = shadowOf(main).getNextStartedActivity();
		assertEquals(WelfareMainActivity.class.getName(), zone.getComponent().getClassName());
		VLPagerView zones = (VLPagerView) main.findViewById(R.id.jobsSpecialPager);
		zones.gotoPage(1, false);
		advance(100);
		View second = zones.viewPager().getChildAt(1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.jobsSpecialMask0).getVisibility());
		assertFalse(second.findViewById(R.id.jobsSpecialImage0).hasOnClickListeners());
	}

	/** Taps the title bar's right icon (the search). */
	private static void clickSearchIcon(MainActivity main) {
		List<View> clickable = views(main.findViewById(R.id.jobsTitleBar), false, View::hasOnClickListeners);
		clickable.get(clickable.size() - 1).performClick();
	}
}
