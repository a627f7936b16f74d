/*
 * Tests the profile editor MineDataActivity, which is opened by logging in on the mine tab and
 * tapping the card's edit button. The role, company, job type and job pickers are separate
 * activities, and choose() feeds their results back by hand. The live place comes from a wheel
 * popup. Saves are checked against the user stored on the test server, and the tests also cover an
 * unchanged save, an empty nickname and discarding changes on back.
 */
package cn.com.i90s.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.i90.app.model.account.User;

import kankan.wheel.widget.WheelView;

public class MineDataTest extends AppTestBase {

	/** Logs in on the mine tab and opens the profile editor from the card. */
	private static MineDataActivity openEditor(String tel) throws Exception {
		MainActivity main = MineTabs.login(tel);
		main.findViewById(R.id.mineMainEdit).performClick();
		return next(main);
	}

	/** Opens the picker of an editor row, types into its search box if given, taps the choice and hands the result back. */
	private static void choose(MineDataActivity editor, int row, int searchBox, String typed, final String choice) throws Exception {
		editor.findViewById(row).performClick();
		// A one-slot array that MineTestSupport.child fills with the start request, so the same
		// request can be answered after the picker finishes.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		final Activity picker = MineTestSupport.child(editor, started);
		// Zero means no search box. In these tests only the company picker gets typed text.
		if (searchBox != 0) {
			((EditText) picker.findViewById(searchBox)).setText(typed);
		}
		waitUntil(() -> texts(picker.getWindow().getDecorView()).contains(choice));
		click(picker.getWindow().getDecorView(), choice);
		// Runs posted work so the picker's click handler can finish it before the assertion.
		advance(0);
		assertTrue(picker.isFinishing());
		// The picker's result is passed back to the editor by hand, matched to the request
		// captured above.
		MineTestSupport.returnResult(editor, started[0], picker);
	}

	private static void save(MineDataActivity editor) {
		click(editor.findViewById(R.id.mineDataTitleBar), "保存");
	}

	@Test
	public void personalPageSavesNickRoleAndLivePlace() throws Exception {
		MineDataActivity editor = openEditor("13800000001");
		// The seed user's live place is shown before any edit.
		assertEquals("江苏省 苏州市 工业园区", ((TextView) editor.findViewById(R.id.mineDataAddress)).getText().toString());
		((EditText) editor.findViewById(R.id.mineDataNick)).setText("王小二");

		choose(editor, R.id.mineDataPartLl, 0, null, "技术控");
		assertEquals("技术控", ((TextView) editor.findViewById(R.id.mineDataPart)).getText().toString());

		editor.findViewById(R.id.mineDataAddressLl).performClick();
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.wheelPro)).setCurrentItem(1); // 上海市
		wheels.findViewById(R.id.wheelOk).performClick();
		assertEquals("上海市 上海市 浦东新区", ((TextView) editor.findViewById(R.id.mineDataAddress)).getText().toString());

		save(editor);
		waitUntil(() -> "修改资料成功".equals(toast()));
		assertTrue(editor.isFinishing());
		User u = server.getData().getUser(1);
		assertEquals("王小二", u.getNickname());
		assertEquals("技术控", u.getTagName());
		assertEquals("上海市 上海市 浦东新区", u.getLivePlace());
		assertEquals(201, u.getLiveDistrictId());
	}

	@Test
	public void jobPageTakesCompanyJobTypeAndJobFromThePickers() throws Exception {
		MineDataActivity editor = openEditor("13800000002");
		click(editor.findViewById(R.id.mineDataTopBar), "工作信息");

		choose(editor, R.id.mineDataCompanyLl, R.id.companyText, "汽配", "上海汽配制造有限公司");
		choose(editor, R.id.mineDataJobTypeLl, 0, null, "技工");
		choose(editor, R.id.mineDataCurJobLl, 0, null, "普工");
		assertEquals("上海汽配制造有限公司", ((TextView) editor.findViewById(R.id.mineDataCompany)).getText().toString());

		save(editor);
		waitUntil(() -> "修改资料成功".equals(toast()));
		User u = server.getData().getUser(2);
		assertEquals("上海汽配制造有限公司", u.getCurEnterprise());
		assertEquals("技工", u.getCurJobCat());
		assertEquals("普工", u.getCurJobPost());
	}

	@Test
	public void unchangedProfileSendsNothingEmptyNickIsRefusedAndBackAsksToDiscard() throws Exception {
		MineDataActivity editor = openEditor("13800000004");
		// The stored modification time shows whether a save reached the server. It must stay
		// unchanged after an unchanged save and after a discard.
		Date mtime = server.getData().getUser(4).getMtime();
		save(editor);
		assertTrue(editor.isFinishing());
		// Gives any stray request half a second of simulated time before the times are compared.
		advance(500);
		assertEquals(mtime, server.getData().getUser(4).getMtime());

		editor = openEditor("13800000004");
		((EditText) editor.findViewById(R.id.mineDataNick)).setText("  ");
		save(editor);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		// The back key goes through onKeyDown, so the editor shows its discard prompt instead of
		// closing at once.
		editor.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		assertTrue(MineTestSupport.shows(dialog.getWindow().getDecorView(), "是否放弃对资料的修改"));
		assertFalse(editor.isFinishing());
		click(dialog.getWindow().getDecorView(), "放弃");
		assertTrue(editor.isFinishing());
		assertEquals(mtime, server.getData().getUser(4).getMtime());
	}

	@Test
	public void albumRowReplacesAndDeletesPhotos() throws Exception {
		MineDataActivity editor = openEditor("13800000002");
		editor.findViewById(R.id.mineDataAlbumsRl).performClick();
		MineEditAlbumsActivity albums = next(editor);
		final MineGridView grid = (MineGridView) albums.findViewById(R.id.editAlbums);
		waitUntil(() -> grid.getAdapter() != null);
		// The tile count before the edits. Replacing item 0 keeps this count, and deleting item 1
		// must lower it by one.
		final int count = grid.getAdapter().getCount();

		grid.performItemClick(null, 0, 0);
		popup().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		MineTestSupport.answerPick(albums);
		waitUntil(() -> "替换成功".equals(toast()));

		grid.performItemClick(null, 1, 0);
		popup().getContentView().findViewById(R.id.deletePhotoBtn).performClick();
		waitUntil(() -> "删除成功".equals(toast()));
		waitUntil(() -> grid.getAdapter().getCount() == count - 1);
	}

	/**
	 * The latest popup shown in the app, which here is the photo action sheet.
	 */
	private static android.widget.PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
