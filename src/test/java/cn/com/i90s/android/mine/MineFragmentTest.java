/*
 * Tests the logged-in mine tab of MainActivity and the screens it opens. MineTabs.login does the
 * login, and MineTestSupport answers the photo pick and crop requests. Results are checked against
 * the test server's stored user and photos, its OSS store and the client's LoginModel. Settings,
 * logout and feedback are driven through their rows and title-bar buttons.
 */
package cn.com.i90s.android.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.ForgetPasswdActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;
import com.i90.app.model.account.UserPhoto;

public class MineFragmentTest extends AppTestBase {

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void myCardShowsTheUserAndTheAlbums() throws Exception {
		final MainActivity main = MineTabs.login("13800000001");
		final MineGridView albums = (MineGridView) main.findViewById(R.id.mineAlbums);
		// The album grid gets its adapter only after loading, so counts and clicks wait for it.
		waitUntil(() -> albums.getAdapter() != null);
		List<String> t = texts(main.findViewById(R.id.mineMain));
		assertTrue(t.toString(), t.contains("小王") && t.contains("ID:1") && t.contains("打工仔"));
		assertEquals(3 + 1, albums.getAdapter().getCount()); // the seed's 3 photos and the add tile
		main.findViewById(R.id.mineMainEdit).performClick();
		assertTrue(next(main) instanceof MineDataActivity);
	}

	@Test
	public void aPickedAvatarIsUploadedAndSaved() throws Exception {
		final MainActivity main = MineTabs.login("13800000001");
		main.findViewById(R.id.mineMainAvatar).performClick();
		popup().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		MineTestSupport.answerPick(main);
		// An avatar pick is followed by a crop step, and both are answered before the 上传成功 toast
		// is awaited.
		MineTestSupport.answerCrop(main);
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = server.getData().getUser(1).getHeadIconUrl();
		assertTrue(url, url.contains("Avatar"));
		// The uploaded URL must be the same on the server and in the client's cached user.
		assertEquals(url, VLApplication.instance().getModel(LoginModel.class).getUser().getHeadIconUrl());
		// the card shows the very picture that went to the OSS host
		waitUntil(() -> fetched(url) != null);
		// The bytes stored in the i90-share bucket must equal the bytes the client fetched for
		// that URL.
		assertArrayEquals(server.getOssObject("i90-share", url), fetched(url));
	}

	@Test
	public void thePlusTileAddsAPickedPhotoToTheAlbums() throws Exception {
		final MainActivity main = MineTabs.login("13800000002");
		final MineGridView albums = (MineGridView) main.findViewById(R.id.mineAlbums);
		waitUntil(() -> albums.getAdapter() != null);
		final int before = albums.getAdapter().getCount();
		// The last tile (index before - 1) is the add tile, so clicking it adds a photo rather
		// than replacing one.
		albums.performItemClick(null, before - 1, 0);
		popup().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		MineTestSupport.answerPick(main);
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> albums.getAdapter().getCount() == before + 1);
		// the new tile shows the very picture that went to the OSS host
		List<UserPhoto> photos = server.getData().getPhotos(2);
		// The newest photo on the server is the last one in its list, and its path is the one
		// checked.
		final String path = photos.get(photos.size() - 1).getPath();
		waitUntil(() -> fetched(path) != null);
		assertArrayEquals(server.getOssObject("i90-share", path), fetched(path));
	}

	@Test
	public void settingsOffersItsRowsAndLogoutClearsTheToken() throws Exception {
		final MainActivity main = MineTabs.login("13800000004");
		main.findViewById(R.id.mineMainSettings).performClick();
		MineSettingsActivity settings = next(main);
		assertTrue(texts(settings.findViewById(R.id.mineSettingsVersion)).get(0).startsWith("版本"));
		settings.findViewById(R.id.mineMainTextProtocol).performClick();
		assertTrue(next(settings) instanceof MineSettingsUserProtocolActivity);
		settings.findViewById(R.id.mineMainTextFeedback).performClick();
		assertTrue(next(settings) instanceof MineSettingsFeedBackActivity);
		settings.findViewById(R.id.mineMainTextChangePwd).performClick();
		assertTrue(next(settings) instanceof ForgetPasswdActivity);
		final android.widget.TextView cacheSize = (android.widget.TextView) settings.findViewById(R.id.mineMainTextCache);
		// The cache size fills in asynchronously, so the clear button is tapped only after it
		// shows.
		waitUntil(() -> cacheSize.getText().length() > 0);
		settings.findViewById(R.id.mineMainTextCleanCache).performClick();
		waitUntil(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));

		settings.findViewById(R.id.mineMainTextLogout).performClick();
		// Logout closes settings at once, and advance(0) then lets the mine tab switch to its
		// login view.
		assertTrue(settings.isFinishing());
		advance(0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mineLogin).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.mineMain).getVisibility());
		assertNull(VLApplication.instance().getModel(LoginModel.class).getUser());
		// the client no longer sends the session's token: the server refuses a call that needs it
		final int[] code = { 0 };
		VLApplication.instance().getModel(MineModel.class).getPhotoList(new VLAsyncHandler<List<UserPhoto>>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				code[0] = succeed ? 1 : getCode();
			}
		});
		waitUntil(() -> code[0] != 0);
		assertEquals(2003, code[0]);
		// The token must also be gone from LoginModel's stored preferences.
		assertFalse(VLApplication.instance().getModel(LoginModel.class).getSharedPreferences().contains("KEY_TOKEN"));
	}

	@Test
	public void feedbackFromSettingsIsCheckedSentAndAsksBeforeDiscarding() throws Exception {
		final MainActivity main = MineTabs.login("13800000005");
		main.findViewById(R.id.mineMainSettings).performClick();
		MineSettingsActivity settings = next(main);
		settings.findViewById(R.id.mineMainTextFeedback).performClick();
		MineSettingsFeedBackActivity feedback = next(settings);
		View bar = feedback.findViewById(R.id.mineFeedbackTitleBar);
		// Sending with an empty suggestion is refused with a toast.
		click(bar, "发送");
		assertEquals("请填写反馈的内容", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.mineFeedbackSuggestion)).setText("希望多些昆山的工作");
		click(bar, "取消");
		android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
		assertTrue(MineTestSupport.shows(dialog.getWindow().getDecorView(), "是否放弃意见反馈"));
		// 继续编辑 closes the discard prompt and keeps the screen open with its text.
		click(dialog.getWindow().getDecorView(), "继续编辑");
		assertFalse(feedback.isFinishing());

		// Choosing a topic changes the suggestion box's hint to match that topic.
		click(feedback.getWindow().getDecorView(), "找不到想要的工作");
		assertEquals("请输入你想要找的工作，好蛙会尽快处理", ((EditText) feedback.findViewById(R.id.mineFeedbackSuggestion)).getHint().toString());
		click(bar, "发送");
		waitUntil(() -> "发送成功".equals(toast()));
		assertTrue(feedback.isFinishing());
	}
}
