/*
 * Tests publishing from the square: the publish screen opened from the title bar icon, the
 * empty-post check, picking or clearing a location, choosing a channel, posting from a topic,
 * publishing logged out and attaching a gallery picture. publish pauses the main screen's
 * controller while the publish screen is on top; tests that read the main list afterwards resume
 * it first. pickPlace fakes the GPS fix and answers the location picker, and pickFromGallery
 * answers the picture pick with a content URI served by the nested Gallery provider. One test
 * calls ImageManager directly with a file that does not exist.
 */
package cn.com.i90s.android.moments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginActivity;
import cn.com.i90s.android.main.MainActivity;

import com.i90.app.model.sns.ForumMessage;

/** Publishing a post from the 广场 title icon. */
public class PublishTest extends AppTestBase {

	/**
	 * Opens the publish screen from the 广场 title bar's icon and returns it once its class is
	 * checked.
	 */
	private static Activity publish(MainActivity main) throws Exception {
		Square.titleIcon(main.findViewById(R.id.momentsTitleBar)).performClick();
		Activity publish = next(main);
		assertEquals(PublishActivity.class, publish.getClass());
		// Pauses the main screen as Android would while another activity covers it; callers resume
		// it before reading its list.
		Square.controller.pause();
		return publish;
	}

	/** Opens the location picker where the phone is (by 观前街 in 苏州) and taps the row at the given position (0: 不显示); returns its name. */
	private static String pickPlace(Activity publish, int row) throws Exception {
		// A GPS fix at fixed coordinates, set as the last known location so the address screen
		// searches around it.
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(31.3120);
		here.setLongitude(120.6260);
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) publish.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
		publish.findViewById(R.id.momentsPublishLoc).performClick();
		final Activity address = next(publish);
		assertEquals(AddressActivity.class, address.getClass());
		// Gives the address screen 3000 ms of test time to look for places before its list is
		// read.
		advance(3000);
		final ListView places = ((com.brarario.android.vl.VLListView) address.findViewById(R.id.addressListView)).listView();
		// More than two rows means places have arrived besides the list's fixed rows.
		waitUntil(() -> places.getAdapter().getCount() > 2);
		View view = places.getAdapter().getView(row, null, places);
		// Row 0 shows its label in not_show; place rows show their name in address_local.
		String name = row == 0 ? Square.text(view, R.id.not_show) : Square.text(view, R.id.address_local);
		view.performClick();
		// Tapping a row finishes the address screen and hands the choice back to the publish
		// screen.
		waitUntil(() -> address.isFinishing());
		return name;
	}

	/** A text post with a location shows in its channel after the pinned post. */
	@Test
	public void aPostWithALocationShowsAfterThePinnedOne() throws Exception {
		login("13800000001");
		final MainActivity main = Square.open(0);
		// the channel pages show no bar of their own: publishing goes through the 广场 bar
		assertFalse(allTexts(main.getWindow().getDecorView()).contains("说说"));
		Activity publish = publish(main);
		View screen = publish.getWindow().getDecorView();
		assertTrue(texts(screen).toString(), texts(screen).contains("职场八卦"));
		click(screen, "发布");
		// Publishing with neither text nor picture is refused with this toast, and the screen
		// stays open.
		assertEquals("请填写内容或添加图片", toast());

		String place = pickPlace(publish, 1);
		// Row 1 is the nearest place to the fixed coordinates.
		assertEquals("观前街", place);
		assertEquals(place, Square.text(screen, R.id.momentsPublishLocText));

		((EditText) publish.findViewById(R.id.et_content)).setText("新来的，请多关照");
		// Lets 2000 ms of test time pass after the location step before publishing.
		advance(2000);
		click(screen, "发布");
		waitUntil(() -> publish.isFinishing());
		// The main screen's resume lets its list show the new post before the list is read.
		Square.controller.resume();
		ListView list = Square.list(main);
		// The new post sits right after the pinned welcome post: its index is the pinned one's
		// plus 1.
		assertEquals(Square.index(list, "欢迎来到职场八卦，文明发言，互相帮助！") + 1, Square.index(list, "新来的，请多关照"));
		assertEquals(place, Square.text(Square.row(list, "新来的，请多关照"), R.id.tv_location));
	}

	/** In a channel that holds only its pinned post, a new post shows after it. */
	@Test
	@SuppressWarnings("unchecked")
	public void aPostInAChannelOfOnlyPinnedPostsShowsAfterThem() throws Exception {
		((java.util.List<ForumMessage>) Square.field(server.getData(), "posts")).removeIf(m -> m.getChannelId() == 1 && m.getTopOrder() < 1);
		login("13800000001");
		final MainActivity main = Square.open(0);
		Activity publish = publish(main);
		((EditText) publish.findViewById(R.id.et_content)).setText("新来的，请多关照");
		click(publish.getWindow().getDecorView(), "发布");
		waitUntil(() -> publish.isFinishing());
		Square.controller.resume();
		ListView list = Square.list(main);
		// Even with no ordinary posts, the new post lands right after the pinned one.
		assertEquals(Square.index(list, "欢迎来到职场八卦，文明发言，互相帮助！") + 1, Square.index(list, "新来的，请多关照"));
	}

	/** A picked picture that can't be read is not reported as saved. */
	@Test
	public void anUnreadablePictureIsNotReportedAsSaved() throws Exception {
		// A one-slot array lets the lambda store the callback's answer; null means the callback
		// has not run yet, which the wait below relies on.
		final Boolean[] saved = new Boolean[1];
		cn.com.i90s.android.moments.image.ImageUtil.createPicPath();
		// Feeds ImageManager a picked-photo result whose file URI points at a path that does not
		// exist, with a bare activity as context.
		new cn.com.i90s.android.moments.image.ImageManager(state -> saved[0] = state).dealWithPhoto(
				new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File("/nothing/gone.jpg"))),
				cn.com.i90s.android.moments.image.ImageManager.RESULT_CODE_PHOTO_PIC, org.robolectric.Robolectric.buildActivity(Activity.class).get());
		waitUntil(() -> saved[0] != null);
		// The callback answers false for the unreadable file.
		assertFalse(saved[0]);
	}

	/** The post goes to the channel chosen on the publish screen. */
	@Test
	public void thePostGoesToTheChosenChannelWithoutAClearedPlace() throws Exception {
		login("13800000002");
		final MainActivity main = Square.open(0);
		Activity publish = publish(main);
		View screen = publish.getWindow().getDecorView();
		// Opens the channel chooser from the publish screen.
		publish.findViewById(R.id.channel_into).performClick();
		Activity choose = next(publish);
		assertEquals(ChannelChooseActivity.class, choose.getClass());
		ListView channels = ((com.brarario.android.vl.VLListView) choose.findViewById(R.id.channel_choose_list)).listView();
		Square.row(channels, "老乡会").performClick();
		waitUntil(() -> choose.isFinishing());
		// After the chooser finishes, the publish screen shows the chosen channel's name.
		assertTrue(texts(screen).toString(), texts(screen).contains("老乡会"));
		// a place, then "不显示" clears it
		pickPlace(publish, 1);
		// Row 0 clears the place picked just before and reports its label.
		assertEquals("不显示", pickPlace(publish, 0));
		// The cleared place leaves the location text empty.
		assertEquals("", Square.text(screen, R.id.momentsPublishLocText));
		((EditText) publish.findViewById(R.id.et_content)).setText("昆山的老乡在哪");
		click(screen, "发布");
		waitUntil(() -> publish.isFinishing());

		// Index 2 of the square opens the channel the post was sent to, loaded afresh from the
		// server.
		MainActivity again = Square.open(2);
		View post = Square.row(Square.list(again), "昆山的老乡在哪");
		// With no place sent, the row hides its location view (GONE).
		assertEquals(View.GONE, post.findViewById(R.id.tv_location).getVisibility());
	}

	/** From a topic the post goes to the topic (sendTopicMsg) and shows first in it. */
	@Test
	public void aPostFromATopicShowsInTheTopic() throws Exception {
		login("13800000001");
		MainActivity main = Square.open(0);
		// Square.topic opens a topic screen from the square; its own title icon starts the publish
		// screen.
		final Activity topic = Square.topic(main);
		Square.titleIcon(topic.findViewById(R.id.momentsTitleBar)).performClick();
		final Activity publish = next(topic);
		// From a topic the channel chooser is hidden (GONE), since the post goes to the topic.
		assertEquals(View.GONE, publish.findViewById(R.id.channel_into).getVisibility());
		((EditText) publish.findViewById(R.id.et_content)).setText("我的新工牌");
		click(publish.getWindow().getDecorView(), "发布");
		waitUntil(() -> publish.isFinishing());
		ListView posts = Square.listIn(topic.getWindow().getDecorView());
		assertTrue(Square.index(posts, "我的新工牌") >= 0);
		// The new post shows above the topic's existing post.
		assertTrue(Square.index(posts, "我的新工牌") < Square.index(posts, "老工牌，五年了"));
	}

	/** Logged out, publishing asks to log in first. */
	@Test
	public void loggedOutPublishingAsksToLogIn() throws Exception {
		// Logged out; nothing is checked until 发布 is pressed.
		MainActivity main = Square.open(0);
		Activity publish = publish(main);
		((EditText) publish.findViewById(R.id.et_content)).setText("你好");
		click(publish.getWindow().getDecorView(), "发布");
		View dialog = dialog();
		// The dialog asks for a login before posting.
		assertTrue(Square.hasText(dialog, "请登录后在发表"));
		click(dialog, "立即登录");
		// 立即登录 starts LoginActivity from the publish screen.
		assertEquals(LoginActivity.class, next(publish).getClass());
	}

	/** A picture picked from the gallery is uploaded and shows in the new post. */
	@Test
	public void aPictureFromTheGalleryGoesWithThePost() throws Exception {
		login("13800000002");
		// Channel 1 of the square, whose list holds the post used below to find the new one.
		final MainActivity main = Square.open(1);
		final Activity publish = publish(main);
		pickFromGallery(publish, true);

		click(publish.getWindow().getDecorView(), "发布");
		waitUntil(() -> publish.isFinishing());
		Square.controller.resume();
		ListView list = Square.list(main);
		// The new post is the row just above that post, hence the minus 1.
		int row = Square.index(list, "技工到手7000，技术就是饭碗。") - 1;
		View post = list.getAdapter().getView(row, null, list);
		assertEquals(View.VISIBLE, post.findViewById(R.id.pics_layout).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.img1_cellmoment).getVisibility());
		// With one picture, only the first image view shows.
		assertEquals(View.GONE, post.findViewById(R.id.img2_cellmoment).getVisibility());
		// the post shows the very picture that went to the OSS host
		final String path = ((ForumMessage) list.getAdapter().getItem(row)).getPicPaths().get(0);
		waitUntil(() -> fetched(path) != null);
		// fetched returns the bytes the app loaded for that path; they must equal the object the
		// OSS host holds.
		assertArrayEquals(server.getOssObject("i90-sns", path), fetched(path));
	}

	/** A gallery that gives only the picture's stream, no file path: the picture is read from the stream. */
	@Test
	public void aPictureWithoutAFilePathIsReadFromItsStream() throws Exception {
		// Logged out, and it ends once the picture shows in the grid; it does not publish.
		pickFromGallery(publish(Square.open(1)), false);
	}

	/** Picks a picture through a gallery app whose provider gives the file's path (or none) and its stream; waits for it in the grid. */
	private static void pickFromGallery(Activity publish, boolean withPath) throws Exception {
		// a gallery app, and the picture it hands back
		android.content.ComponentName gallery = new android.content.ComponentName("com.example.gallery", "com.example.gallery.Pick");
		org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(publish.getPackageManager());
		pm.addActivityIfNotPresent(gallery);
		android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_PICK);
		filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(gallery, filter);
		java.io.File file = java.io.File.createTempFile("gallery", ".png");
		java.io.FileOutputStream png = new java.io.FileOutputStream(file);
		// A 40×30 PNG written to a temp file becomes the picked picture.
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		// Set before the provider is queried; null makes the DATA column empty, so the app has to
		// read the stream.
		Gallery.path = withPath ? file.getAbsolutePath() : null;
		org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
		android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
		// The shadow resolver hands out this file's stream for the picked URI.
		org.robolectric.Shadows.shadowOf(publish.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(file));

		final android.widget.GridView pics = (android.widget.GridView) publish.findViewById(R.id.tell_pics);
		// The grid's first cell opens the fragment's photo popup, read from its minePopupWindow
		// field.
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.img_pic).performClick();
		View popup = ((cn.com.i90s.android.mine.MinePopupWindow) Square.field(Square.fragment((android.support.v4.app.FragmentActivity) publish, TellsPublishFragment.class), "minePopupWindow")).mMenuView;
		popup.findViewById(R.id.pickPhotoBtn).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the captured pick intent with the content URI, as a gallery app would.
		org.robolectric.Shadows.shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(picked));
		// The grid grows from one cell to two once the picked picture is in.
		waitUntil(() -> pics.getAdapter().getCount() == 2);
	}

	/** The gallery's media provider: one picture; its DATA column holds path. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider; query reads it
		 * each time.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
			// One DATA column and one row holding path, which may be null.
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { android.provider.MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			// Matches the PNG that pickFromGallery writes.
			return "image/png";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			// The provider only answers queries; insert, delete and update change nothing.
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
