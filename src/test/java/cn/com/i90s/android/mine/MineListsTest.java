package cn.com.i90s.android.mine;

import static cn.com.i90s.android.mine.MineTabs.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.EnterpriseActivity;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLPagerView;

public class MineListsTest extends AppTestBase {

	@Test
	public void inviteCopiesTheTemplateWithTheCodeAndSharesToQzone() throws Exception {
		MainActivity main = MineTabs.login("13800000001");
		waitUntil(() -> ((I90Application) I90Application.instance()).getClientConfig() != null);
		main.findViewById(R.id.mineMainInvite).performClick();
		MineInviteActivity a = next(main);
		View root = a.getWindow().getDecorView();
		assertShows(root, "WANG01", "复制给朋友", "分享到QQ空间");
		click(root, "复制给朋友");
		assertEquals("复制成功，请发给您的好友", toast());
		assertShows(root, "已复制");
		String copied = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		assertTrue(copied, copied.contains("【WANG01】"));
		click(root, "分享到QQ空间");
		waitUntil(() -> "分享成功".equals(toast()));
		assertShows(root, "已分享");
	}

	@Test
	public void aJobAppliedForAndStoredOnTheJobScreenShowsInMyJobsAndPagingStopsAtTheEnd() throws Exception {
		MainActivity main = MineTabs.login("13800000001");
		// no favourites yet: the empty view
		main.findViewById(R.id.mineMainJobs).performClick();
		MineJobsActivity none = next(main);
		click(none.findViewById(R.id.mineWorkTopBar), "我收藏的");
		MineTabs.drawFrames(none.getWindow().getDecorView());
		waitUntil(() -> texts(none.findViewById(R.id.mineWorkPager)).contains("暂无评论"));
		// load more on the empty list finishes its footer
		pull((VLListView) ((VLPagerView) none.findViewById(R.id.mineWorkPager)).viewPager().getChildAt(1).findViewById(R.id.mineAppliedWorkVLListview), true);
		advance(1000);
		assertFalse(allTexts(none.findViewById(R.id.mineWorkPager)).contains("加载更多中.."));
		none.finish();

		EnterpriseActivity.startSelf(main, 1001L, 1, "苏州精密电子有限公司");
		EnterpriseActivity e = next(main);
		e.findViewById(R.id.enterpriseApplyBtn).performClick();
		click(dialog(), "确认");
		waitUntil(() -> dialogTexts().contains("申请成功"));
		click(dialog(), "确定");
		// the title bar's favourite icon, after the share icon in its right slot
		ViewGroup right = (ViewGroup) ((ViewGroup) e.findViewById(R.id.enterpriseTitleBar)).getChildAt(1);
		right.getChildAt(1).performClick();
		waitUntil(() -> dialogTexts().contains("收藏工作成功"));
		click(dialog(), "确定");
		e.finish();

		// with the stand-in down a page's first load fails; its retry picture loads the rows in its place
		server.stop();
		main.findViewById(R.id.mineMainJobs).performClick();
		final MineJobsActivity a = next(main);
		final ViewGroup pager = (ViewGroup) a.findViewById(R.id.mineWorkPager);
		assertShows(a.getWindow().getDecorView(), "我的工作", "我申请的", "我收藏的");
		waitUntil(() -> retry(pager, 0) != null && retry(pager, 1) != null);
		server.start();
		retry(pager, 0).performClick();
		retry(pager, 1).performClick();
		waitUntil(() -> texts(pager).contains("苏州精密电子有限公司"));
		// one job: load more finds no more
		final VLListView applied = (VLListView) pager.findViewById(R.id.mineAppliedWorkVLListview);
		pull(applied, true);
		waitUntil(() -> "没有更多数据了".equals(toast()));
		assertEquals(1, applied.dataGetCount());

		click(a.findViewById(R.id.mineWorkTopBar), "我收藏的");
		MineTabs.drawFrames(a.getWindow().getDecorView());
		waitUntil(() -> texts(pager).contains("苏州精密电子有限公司"));
		assertNull(retry(pager, 0));
		assertNull(retry(pager, 1));
		// one favourite (the second page's list): load more finds no more
		ShadowToast.reset();
		pull((VLListView) ((VLPagerView) pager).viewPager().getChildAt(1).findViewById(R.id.mineAppliedWorkVLListview), true);
		waitUntil(() -> "没有更多数据了".equals(toast()));
	}

	/** The retry picture over the given page of the pager, if there is one. */
	private static View retry(ViewGroup pager, int page) {
		ViewGroup pages = (ViewGroup) pager.getChildAt(0);
		return pages.getChildCount() > page ? pages.getChildAt(page).findViewById(R.id.loadfailedImage) : null;
	}

	@Test
	public void myPostsAndTheRepliesAboutMe() throws Exception {
		MainActivity main = MineTabs.login("13800000001");
		// with the stand-in down both pages' first loads fail; their retry pictures load the rows in their place
		server.stop();
		main.findViewById(R.id.mineMainMoments).performClick();
		final MineMomentsActivity a = next(main);
		final ViewGroup pager = (ViewGroup) a.findViewById(R.id.mineMomentsPager);
		assertShows(a.getWindow().getDecorView(), "我的说说", "关于我的");
		MineTabs.drawFrames(a.getWindow().getDecorView());
		waitUntil(() -> retry(pager, 0) != null && retry(pager, 1) != null);
		server.start();
		retry(pager, 0).performClick();
		retry(pager, 1).performClick();
		waitUntil(() -> texts(pager).contains("信阳老乡集合！"));
		// the newest post's delete action
		assertEquals("加班多，到手4800。", texts(pager).get(3));
		click(pager, "删除");
		click(dialog(), "确认");
		waitUntil(() -> !texts(pager).contains("加班多，到手4800。") && texts(pager).contains("信阳老乡集合！"));
		click(a.findViewById(R.id.mineMomentsTopBar), "关于我的");
		MineTabs.drawFrames(a.getWindow().getDecorView());
		// 阿珍 liked and commented on my posts
		final View about = a.findViewById(R.id.msglistView);
		waitUntil(() -> texts(about).contains("阿珍") && allTexts(about).contains("信阳老乡集合！"));
		assertNull(retry(pager, 0));
		assertNull(retry(pager, 1));
	}
}
