package cn.com.i90s.android.moments;

import java.util.List;

import org.robolectric.Robolectric;

import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLPagerView;

/** Shared steps of the moments tests: open the 广场 tab on a channel, find a post's row. */
class Square {

	/** The controller of the main screen last opened, to pause and resume it as Android does around another screen. */
	static org.robolectric.android.controller.ActivityController<MainActivity> controller;

	/** Starts the app's main screen, taps 广场 and shows the channel at the given index (0 职场八卦, 1 晒工资, 2 老乡会). */
	static MainActivity open(int channel) throws Exception {
		// as after the splash: the client config (which names the channels) has arrived
		AppTestBase.waitUntil(() -> ((cn.com.i90s.android.I90Application) VLApplication.instance()).getClientConfig() != null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		AppTestBase.click(main.mBottomBar, "广场");
		final VLPagerView pager = (VLPagerView) main.findViewById(R.id.talk_connection_pager);
		AppTestBase.waitUntil(() -> pager.getChildCount() > 0);
		pager.setCurrentItem(channel);
		// the rows of this load (the list's header and footer are children before they come)
		AppTestBase.waitUntil(() -> pullList(main) != null && pullList(main).dataGetCount() > 0);
		return main;
	}

	/** Taps the 职场八卦 channel's topic card (#晒晒你的工牌#) and returns the topic's screen. */
	static android.app.Activity topic(MainActivity main) throws Exception {
		row(list(main), "#晒晒你的工牌#").findViewById(R.id.topic_view).performClick();
		return AppTestBase.next(main);
	}

	/** The post list of the channel on screen (the list view of its TalkFragment carries the channel id as tag). */
	static ListView list(MainActivity main) {
		VLListView l = pullList(main);
		return l == null ? null : l.listView();
	}

	/** The same list with its pull-to-refresh header and load-more footer. */
	static VLListView pullList(MainActivity main) {
		VLPagerView pager = (VLPagerView) main.findViewById(R.id.talk_connection_pager);
		return byTag(pager, Integer.valueOf(pager.getCurrentItem() + 1));
	}

	private static VLListView byTag(View root, Object tag) {
		return (VLListView) AppTestBase.first(root, false, v -> v instanceof VLListView && tag.equals(v.getTag()));
	}

	/** The first list under the view. */
	static ListView listIn(View root) {
		return (ListView) AppTestBase.first(root, false, v -> v instanceof ListView);
	}

	/** The row (as the list's adapter makes it) that shows the given text, or null. */
	static View row(ListView list, String text) {
		int i = index(list, text);
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	/** The position of the row that shows the given text, or -1. */
	static int index(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (hasText(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	/** The right-most icon of a title bar that takes taps (the publish icon). */
	static View titleIcon(View titleBar) {
		List<View> icons = AppTestBase.views(titleBar, false, v -> v instanceof android.widget.ImageView && v.hasOnClickListeners());
		return icons.isEmpty() ? null : icons.get(icons.size() - 1);
	}

	/** Taps the shown post's pictures 1, 2 and 3 in turn: each opens the viewer at itself ("1/3", "2/3", "3/3"). */
	static void picturesOpenAtThemselves(android.app.Activity from, View post) throws Exception {
		int[] pictures = { R.id.img1_cellmoment, R.id.img2_cellmoment, R.id.img3_cellmoment };
		for (int i = 0; i < 3; i++) {
			post.findViewById(pictures[i]).performClick();
			android.app.Activity viewer = AppTestBase.next(from);
			List<String> shown = AppTestBase.texts(viewer.getWindow().getDecorView());
			if (!shown.contains((i + 1) + "/3")) {
				throw new AssertionError("picture " + (i + 1) + " opens at " + shown);
			}
		}
	}

	/** The text of the view with the given id under the root. */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The TalkFragment of the channel (it holds the reply popup); child fragments live in the activity's manager. */
	@SuppressWarnings("unchecked")
	static TalkFragment talk(MainActivity main, int channelId) throws Exception {
		java.lang.reflect.Field active = main.getSupportFragmentManager().getClass().getDeclaredField("mActive");
		active.setAccessible(true);
		for (android.support.v4.app.Fragment f : (java.util.List<android.support.v4.app.Fragment>) active.get(main.getSupportFragmentManager())) {
			if (f instanceof TalkFragment && f.getArguments().getInt("channelId") == channelId) {
				return (TalkFragment) f;
			}
		}
		return null;
	}

	/** The fragment of the given class in the activity. */
	@SuppressWarnings("unchecked")
	static <T> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> cls) throws Exception {
		java.lang.reflect.Field active = activity.getSupportFragmentManager().getClass().getDeclaredField("mActive");
		active.setAccessible(true);
		for (Object f : (java.util.List<Object>) active.get(activity.getSupportFragmentManager())) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	/** A field of the object, read as the screen keeps it. */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The reply popup of a screen that keeps it in a field mReplyPopView (TalkFragment) and so on. */
	static View pop(Object owner, String field) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		android.widget.PopupWindow p = (android.widget.PopupWindow) f.get(owner);
		return p.isShowing() ? p.getContentView() : null;
	}

	static boolean hasText(View root, String text) {
		// a reply line is one text of spans: "name：text"
		return AppTestBase.first(root, true, v -> v instanceof TextView && (((TextView) v).getText().toString().equals(text)
				|| ((TextView) v).getText() instanceof Spanned && ((TextView) v).getText().toString().endsWith("：" + text))) != null;
	}
}
