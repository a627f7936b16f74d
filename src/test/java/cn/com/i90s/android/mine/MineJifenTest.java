/*
 * Tests the points screen MineJifenActivity, opened from the mine tab's points button. open()
 * waits for the task list, and shop() switches to the exchange tab and waits for its grid. count()
 * reads the balance, and stock() reads a goods cell's stock line. The tests cover the overview,
 * claiming task rewards, a merchant redeeming a new user's code and withdrawing the cash,
 * exchanges with and without enough points, and the points history.
 */
package cn.com.i90s.android.mine;

import static cn.com.i90s.android.mine.MineTabs.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;

public class MineJifenTest extends AppTestBase {

	/** Logs in and opens "我的积分" from the mine tab's points button; waits for the task list. */
	private MineJifenActivity open(String phone) throws Exception {
		// This overload logs in first. The other overload takes an existing MainActivity, so a
		// test can reopen the screen after finishing it.
		return open(MineTabs.login(phone));
	}

	private MineJifenActivity open(MainActivity main) throws Exception {
		main.findViewById(R.id.mineMainJifen).performClick();
		final MineJifenActivity a = next(main);
		waitUntil(() -> texts(a.findViewById(R.id.mineJifenPager)).contains("每日签到"));
		return a;
	}

	private static String count(MineJifenActivity a) {
		return ((TextView) a.findViewById(R.id.mineJifenCount)).getText().toString();
	}

	/** The shop tab, after its grid has loaded. */
	private static View shop(final MineJifenActivity a) throws Exception {
		click(a.findViewById(R.id.mineJifenTopBar), "积分兑换");
		final View grid = a.findViewById(R.id.mineJifenExchangeGv);
		// The decor view is drawn so the shop grid's texts are there before they are awaited.
		MineTabs.drawFrames(a.getWindow().getDecorView());
		waitUntil(() -> texts(grid).contains("兑换"));
		return grid;
	}

	/** The stock line of the shop cell of the named goods. */
	private static String stock(View grid, String name) {
		// The cell is the parent of the view that shows the goods name, and its stock line is read
		// from that cell, for example "库存: 12".
		View cell = (View) find(grid, name).getParent();
		return ((TextView) cell.findViewById(R.id.jifenExchangeStorage)).getText().toString();
	}

	@Test
	public void pointsOverviewShowsScoreNewsTabsAndTasks() throws Exception {
		MineJifenActivity a = open("13800000001");
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("我的积分", "积分记录", "320", "积分任务", "积分兑换")));
		assertTrue(texts(a.findViewById(R.id.mineJifenExchangeScroll)).get(0).startsWith("恭喜"));
		assertShows(a.findViewById(R.id.mineJifenPager), "每日签到", "+5", "领取");
	}

	@Test
	public void aTaskRewardIsClaimedOnce() throws Exception {
		final MineJifenActivity a = open("13800000001");
		final View tasks = a.findViewById(R.id.mineJifenPager);
		// The balance before the claim. After the +5 toast and 3 s of simulated time, it must read
		// before + 5 both on screen and in LoginModel's user.
		int before = Integer.parseInt(count(a));
		click(tasks, "领取");
		waitUntil(() -> "+5".equals(toast()));
		waitUntil(() -> texts(tasks).contains("已领取"));
		advance(3000);
		assertEquals("" + (before + 5), count(a));
		assertEquals(before + 5, VLApplication.instance().getModel(LoginModel.class).getUser().getScore());
		// the claimed task now offers tomorrow's reward, and its button is off
		assertTrue(texts(tasks).contains("明日+5"));
		assertFalse(find(tasks, "已领取").isEnabled());
		// a reached task below the first screen takes the row of one scrolled off, 未完成 or 已领取: its 领取 is on
		((VLListView) a.findViewById(R.id.mineJifenTaskVLListview)).listView().scrollListBy(300);
		View row = find(tasks, "完善资料");
		// Walks up from the name text until it reaches the view that holds the claim button.
		while (row.findViewById(R.id.cellJifenTaskExchangeTv) == null) {
			row = (View) row.getParent();
		}
		View claim = row.findViewById(R.id.cellJifenTaskExchangeTv);
		assertTrue(claim.isEnabled());
		claim.performClick();
		waitUntil(() -> "+20".equals(toast()));
		advance(3000);
		// The second claim adds 20, so the total is before + 25.
		assertEquals("" + (before + 25), count(a));
	}

	@Test
	public void aMerchantEntersANewUsersCodeAndDrawsTheCash() throws Exception {
		MainActivity main = MineTabs.login("13800000004");
		final MineJifenActivity a = open(main);
		final View tasks = a.findViewById(R.id.mineJifenPager);
		// The merchant starts with no invites and 0.0 yuan.
		assertTrue(texts(tasks).contains("邀请0人，累计获得0.0元"));
		click(tasks, "输入兑换码");
		assertTrue(dialogTexts().contains("兑换码"));
		// Confirming with an empty code is refused with a toast, so the dialog is opened again for
		// the real code.
		click(dialog(), "确定");
		assertEquals("邀请码不能为空", toast());
		click(tasks, "输入兑换码");
		((EditText) dialog().findViewById(R.id.editDialogEdit)).setText("246802");
		click(dialog(), "确定");
		waitUntil(() -> dialogTexts().contains("成功兑换了5.0元"));
		waitUntil(() -> texts(tasks).contains("邀请1人，累计获得5.0元"));
		click(dialog(), "确定");

		// back on the points screen, the shop's merchant cell holds the 5 yuan
		a.finish();
		final MineJifenActivity b = open(main);
		final View grid = shop(b);
		assertShows(grid, "商家提现", "5.0", "元", "提现");
		click(grid, "提现");
		assertTrue(dialogTexts().contains("确定提现吗？"));
		click(dialog(), "确定");
		waitUntil(() -> dialogTexts().contains("提现成功,请联系客服领取奖金\nqq：123456789"));
		waitUntil(() -> texts(grid).contains("0.0"));
	}

	@Test
	public void anExchangeTakesThePointsAndOneFromTheStock() throws Exception {
		final MineJifenActivity a = open("13800000001");
		final View grid = shop(a);
		assertShows(grid, "新用户专享", "码:135790", "话费10元");
		final String stock = stock(grid, "话费10元");
		int before = Integer.parseInt(count(a));
		click(grid, "兑换");
		assertTrue(dialogTexts().contains("确定兑换吗？"));
		click(dialog(), "确定");
		waitUntil(() -> dialogTexts().contains("兑换成功,请联系客服领取奖品\nqq：123456789"));
		click(dialog(), "确定");
		waitUntil(() -> !stock.equals(stock(grid, "话费10元")));
		// The stock line has the form "库存: N", and substring(4) skips its four-character prefix. A
		// stock of 12 must read "库存: 11" after the exchange.
		assertEquals("库存: " + (Integer.parseInt(stock.substring(4)) - 1), stock(grid, "话费10元"));
		advance(3000);
		assertEquals("" + (before - 100), count(a));
	}

	@Test
	public void anExchangeWithTooFewPointsIsRefusedAndChangesNothing() throws Exception {
		// 李老板 has 50 points; 话费10元 needs 100
		final MineJifenActivity a = open("13800000004");
		final View grid = shop(a);
		final String stock = stock(grid, "话费10元");
		click(grid, "兑换");
		click(dialog(), "确定");
		waitUntil(() -> dialogTexts().contains("亲，积分不足哦\n快去完成更多的积分任务吧！"));
		click(dialog(), "确定");
		// After the refusal dialog closes, no dialog is left, and both the stock and the balance
		// stay unchanged.
		waitUntil(() -> dialogTexts().isEmpty());
		advance(3000);
		assertEquals(stock, stock(grid, "话费10元"));
		assertEquals("50", count(a));
		assertEquals(50, VLApplication.instance().getModel(LoginModel.class).getUser().getScore());
	}

	@Test
	public void pointsHistoryListsTheLogsAndLoadMoreStopsAtTheEnd() throws Exception {
		MineJifenActivity a = open("13800000001");
		click(a.findViewById(R.id.mineJifenTitleBar), "积分记录");
		final MineJifenRecordActivity r = next(a);
		final View root = r.getWindow().getDecorView();
		waitUntil(() -> texts(root).contains("注册奖励"));
		assertShows(root, "积分记录", "完善资料 奖励积分", "+20 积分", "+300 积分");
		VLListView list = (VLListView) r.findViewById(R.id.jifenRecordLv);
		// pull(list, true) asks for the next page. With only two logs the server has no more, so
		// the count stays at 2.
		pull(list, true);
		waitUntil(() -> "没有更多数据了！".equals(toast()));
		assertEquals(2, list.dataGetCount());
	}
}
