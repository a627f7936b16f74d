package cn.com.i90s.android.lastminute.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.lastminute.link.LinkModel;
import cn.com.i90s.android.lastminute.model.LastMinuteModel;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLScheduler;

/** The 秒杀 tab against the RPC and seckill stand-ins: items, bids, wins, the winners' lists, the link. */
public class LastMinuteTest extends AppTestBase {

	/** Starts the main screen and shows the 秒杀 tab, once its items have come over the link. */
	private static MainActivity openTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.mainBottomBar), "秒杀");
		waitUntil(() -> texts(main.findViewById(R.id.auto_skip_viewpager)).contains("小米手环"));
		return main;
	}

	/** Logs in through the app's LoginModel with a seed user (password 123456); waits for the link to log in too. */
	private static void login(String tel, final int uid) throws Exception {
		VLApplication.instance().getModel(LoginModel.class).login(tel, "123456", new VLAsyncHandler<com.i90.app.model.account.User>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
			}
		});
		waitUntil(() -> seckill.linkedUsers().contains(uid) && link().getState() == LinkModel.STATE_ESTABLISHED);
	}

	private static LinkModel link() {
		return VLApplication.instance().getModel(LinkModel.class);
	}

	/** Turns the item pager to the item with this name (the seed's order) and returns its page. */
	private static View page(Activity main, String name) {
		VLPagerView pager = (VLPagerView) main.findViewById(R.id.auto_skip_viewpager);
		int i = Arrays.asList("小米手环", "话费20元", "电影票").indexOf(name);
		// from another page first: a rebuilt pager may still be in a smooth scroll that no drawing finishes here
		pager.gotoPage(i == 0 ? 1 : 0, false);
		pager.gotoPage(i, false);
		ArrayList<View> found = new ArrayList<View>();
		pager.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return (View) found.get(0).getParent().getParent().getParent();
	}

	private static void kill(Activity main, String name) {
		page(main, name).findViewById(R.id.killAction).performClick();
	}

	/** Waits for the latest dialog to show this text. */
	private static void waitForDialog(final String text) throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(text));
	}

	private static String toastViewText() {
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	@Test
	public void tabShowsTheLiveItems() throws Exception {
		MainActivity main = openTab();
		assertEquals("[小米手环, 100积分, 暂无人秒杀, 00, 00, 00, 秒杀]", texts(page(main, "小米手环")).toString());
		assertEquals(View.GONE, main.findViewById(R.id.last_minut_fail).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.last_minut_empty).getVisibility());
	}

	@Test
	public void aBidLeadsAndWinsWhenTheCountdownEnds() throws Exception {
		final MainActivity main = openTab();
		kill(main, "电影票");
		waitForDialog("请登录后再秒杀");
		login("13800000002", 2);
		kill(main, "电影票");
		waitUntil(() -> "   秒杀成功 -20  ".equals(toastViewText()));
		waitUntil(() -> texts(page(main, "电影票")).contains("阿珍"));
		assertEquals(1180, server.getData().getUser(2).getScore());
		// the 4 s countdown of the seed's 电影票 runs out on the stand-in: the win dialog
		waitForDialog("秒到电影票");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看我的秒杀");
		final Activity mine = next(main);
		// the list's answer is held back by its 500 ms minimum delay: the main clock has to run
		waitUntil(() -> {
			advance(100);
			return texts(mine.getWindow().getDecorView()).contains("电影票");
		});
	}

	/** A reload of the items stops the countdowns of the pages that it replaces. */
	@Test
	public void aReloadStopsTheCountdownsOfTheReplacedPages() throws Exception {
		final MainActivity main = openTab();
		login("13800000002", 2);
		kill(main, "电影票");
		waitUntil(() -> texts(page(main, "电影票")).contains("阿珍"));
		final View old = page(main, "电影票");
		VLApplication.instance().getModel(LastMinuteModel.class).reload();
		waitUntil(() -> page(main, "电影票") != old);
		String shown = texts(old).toString();
		advance(2000);
		assertEquals(shown, texts(old).toString());
	}

	@Test
	public void tickerShowsWinnersAndOpensTheRanking() throws Exception {
		final MainActivity main = openTab();
		final TextView ticker = (TextView) main.findViewById(R.id.sec_kill_name);
		waitUntil(() -> {
			advance(1000);
			return ticker.getText().toString().startsWith("恭喜");
		});
		assertTrue(ticker.getText().toString(), ticker.getText().toString().matches("恭喜(阿珍|小王|版主老张|李老板)秒到了.+"));
		((Spanned) ticker.getText()).getSpans(0, 2, ClickableSpan.class)[0].onClick(ticker);
		waitForDialog("请先登录");
		login("13800000001", 1);
		click(main.getWindow().getDecorView(), "秒杀榜");
		final Activity top = next(main);
		waitUntil(() -> texts(top.getWindow().getDecorView()).contains("秒到了小米手环"));
		assertTrue(texts(top.getWindow().getDecorView()).containsAll(Arrays.asList("秒杀榜", "阿珍", "秒到了话费20元", "李老板")));
	}

	@Test
	public void myItemsSaySoWhenThereAreNone() throws Exception {
		MainActivity main = openTab();
		login("13800000003", 3);
		click(main.getWindow().getDecorView(), "我的秒杀");
		final Activity mine = next(main);
		// the list's answer is held back by its 500 ms minimum delay: the main clock has to run
		waitUntil(() -> {
			advance(100);
			return texts(mine.getWindow().getDecorView()).contains("抱歉，暂无秒杀到商品 ，快去秒杀吧！");
		});
	}

	@Test
	public void tooFewPointsSendsNothing() throws Exception {
		MainActivity main = openTab();
		login("13800000004", 4); // 50 points
		kill(main, "小米手环"); // costs 100
		waitForDialog("亲，积分不足哦");
		assertNull(seckill.leader(1));
		assertEquals(50, server.getData().getUser(4).getScore());
	}

	@Test
	public void aSecondClickWhileOneIsPendingSaysTheNetworkIsWeak() throws Exception {
		MainActivity main = openTab();
		login("13800000005", 5); // 600 points
		// spent elsewhere: the app still shows 600, the stand-in refuses the click and never answers it
		server.getData().addScore(5, -590, "兑换");
		kill(main, "话费20元");
		waitUntil(() -> true);
		kill(main, "话费20元");
		waitUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(seckill.leader(2));
		// no answer within 3 s: the wait ends with the same words
		ShadowToast.reset();
		advance(3000);
		waitUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aLostLinkReconnectsAndLogsInAgain() throws Exception {
		MainActivity main = openTab();
		login("13800000001", 1);
		seckill.dropLinks();
		waitUntil(() -> link().getState() != LinkModel.STATE_ESTABLISHED);
		waitUntil(() -> {
			advance(1000);
			return link().getState() == LinkModel.STATE_ESTABLISHED && seckill.linkedUsers().contains(1);
		});
		kill(main, "电影票");
		waitUntil(() -> "   秒杀成功 -20  ".equals(toastViewText()));
	}
}
