/*
 * Robolectric tests that drive the job screen, EnterpriseActivity, through its list row, its intro
 * page with the gallery and full-screen viewer, the apply and favourite actions, sharing and the
 * hotline. Screens are built through Jobs, which also handles waits that move the main clock,
 * dialog taps and title icons. AppTestBase supplies the taps by text and the text collection, and
 * next gives the screen that another one started. Tests that need a user call login before opening
 * the screen.
 */
package cn.com.i90s.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginActivity;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLPagerView;

public class EnterpriseActivityTest extends AppTestBase {

	/** A job row of the list opens the job's screen, which shows its details. */
	@Test
	public void aJobRowOpensItsDetails() throws Exception {
		// Jobs.start returns only once the jobs list has at least one row, so the tap below can
		// find a row by its title.
		MainActivity main = Jobs.start();
		click(main.getWindow().getDecorView(), "叉车工");
		// The screen's type comes from the assignment, so a different started screen fails here
		// with a cast error.
		final EnterpriseActivity ep = next(main);
		// The wait ends once the applicant count shows, so the details asserted next have had time
		// to arrive.
		Jobs.until(() -> allTexts(root(ep)).contains("已报名38人"));
		assertTrue(allTexts(root(ep)).containsAll(Arrays.asList("职位详情", "工作详情", "企业介绍", "企业吧", "苏州精密电子有限公司", "叉车工", "2015-08-06")));
	}

	/** The intro page, its gallery, a picture full-screen and its download. */
	@Test
	public void introGalleryAndPicture() throws Exception {
		// Opens job 1006 of enterprise 1 straight from its intent, as a list row would, then runs
		// the main clock 100 ms.
		final EnterpriseActivity ep = Jobs.enterprise(1006, 1, "苏州精密电子有限公司");
		click(root(ep), "企业介绍");
		Jobs.until(() -> allTexts(root(ep)).contains("企业规模"));
		assertTrue(allTexts(root(ep)).contains("2000-5000人"));
		VLPagerView banner = (VLPagerView) ep.findViewById(R.id.introBanner);
		// Tapping the first banner page is what opens the gallery screen.
		banner.viewPager().getChildAt(0).performClick();
		final IntroGalaryActivity galary = next(ep);
		Jobs.until(() -> allTexts(root(galary)).contains("生产车间"));
		assertTrue(allTexts(root(galary)).contains("企业展示"));
		// The second picture of the row opens the viewer at index 1 of 4, shown one-based as
		// "2/4".
		galary.findViewById(R.id.galaryRowImage1).performClick();
		final IntroImageActivity image = next(galary);
		assertTrue(allTexts(root(image)).contains("2/4"));
		// the pictures are shown (each page's viewer set up once its picture is in)
		final ViewGroup pages = ((VLPagerView) image.findViewById(R.id.imagePager)).viewPager();
		// Passes only when there are exactly 4 pages and each has a tag; any page whose tag is
		// still null ends the check early with false.
		Jobs.until(() -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (pages.getChildAt(i).getTag() == null) {
					return false;
				}
			}
			return pages.getChildCount() == 4;
		});
		// the phone's gallery takes the saved picture
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		shadowOf(image.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
		image.findViewById(R.id.downLoad).performClick();
		// This toast appears at once on the tap; the wait then lasts until another toast replaces
		// it.
		assertEquals("正在下载，请稍候...", ShadowToast.getTextOfLatestToast());
		Jobs.until(() -> !"正在下载，请稍候...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("保存成功，请到相册查看", ShadowToast.getTextOfLatestToast());
		// A non-empty buffer shows the picture itself was written, not just announced.
		assertTrue(saved.size() > 0);
	}

	/** Apply (after the confirm) and favourite while logged out open the login screen. */
	@Test
	public void applyWhileLoggedOutOpensLogin() throws Exception {
		// No login in this test, so both actions meet the login gate.
		EnterpriseActivity ep = Jobs.enterprise(1006, 1, "苏州精密电子有限公司");
		ep.findViewById(R.id.enterpriseApplyBtn).performClick();
		Jobs.dialogClick("确定申请吗？\n申请后客服会与你联系", "确认");
		// getNextStartedActivity removes the intent it returns, so the check after the favourite
		// tap sees only the screen that tap started.
		assertEquals(LoginActivity.class.getName(), shadowOf(ep).getNextStartedActivity().getComponent().getClassName());
		// titleIcons has already dropped the return button, so index 1 is the second right-hand
		// icon, the favourite.
		Jobs.titleIcons(ep).get(1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(ep).getNextStartedActivity().getComponent().getClassName());
	}

	/** A logged-in apply shows "申请成功" and the count reloads (its own job: the others read 1006's count); a second apply shows the refusal. */
	@Test
	public void applyForAJob() throws Exception {
		login("13800000001");
		final EnterpriseActivity ep = Jobs.enterprise(1005, 1, "苏州精密电子有限公司");
		// The count starts at 31, and one accepted apply must raise it to 32.
		Jobs.until(() -> allTexts(root(ep)).contains("已报名31人"));
		ep.findViewById(R.id.enterpriseApplyBtn).performClick();
		Jobs.dialogClick("确定申请吗？\n申请后客服会与你联系", "确认");
		Jobs.until(() -> dialogTexts().contains("申请成功"));
		Jobs.until(() -> allTexts(root(ep)).contains("已报名32人"));
		ep.findViewById(R.id.enterpriseApplyBtn).performClick();
		Jobs.dialogClick("确定申请吗？\n申请后客服会与你联系", "确认");
		// The repeat apply is refused with a toast, not with the success dialog.
		Jobs.until(() -> "您已经申请过这个职位了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Favourite ("收藏工作成功"), share to Qzone ("分享成功"), call the hotline. */
	@Test
	public void favouriteShareAndCall() throws Exception {
		login("13800000001");
		EnterpriseActivity ep = Jobs.enterprise(1006, 1, "苏州精密电子有限公司");
		List<View> icons = Jobs.titleIcons(ep);
		icons.get(1).performClick();
		Jobs.until(() -> dialogTexts().contains("收藏工作成功"));
		// Index 0 is the first right-hand icon, the share.
		icons.get(0).performClick();
		Jobs.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		ep.findViewById(R.id.enterpriseCallBtn).performClick();
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		Intent dial = shadowOf(ep).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getData().toString());
	}

	/**
	 * The decor view holds the activity window's whole tree, so text searches cover the title bar
	 * and every page.
	 */
	static View root(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}
}
