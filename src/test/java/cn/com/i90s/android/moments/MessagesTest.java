package cn.com.i90s.android.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.EnterpriseActivity;
import cn.com.i90s.android.main.MainActivity;
import cn.com.i90s.android.welfare.WelfareMainActivity;

import cn.jpush.android.api.JPushInterface;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLListView;

/** Messages about me and pushes. */
public class MessagesTest extends AppTestBase {

	/** A push as JPush hands it to the app: the broadcast its receiver registers for. */
	private static void push(String message, String extra) throws Exception {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.addCategory("cn.com.i90s.android");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		waitUntil(() -> true);
	}

	private static View dot(MainActivity main) {
		return dot(main, 1);
	}

	private static View dot(MainActivity main, int tab) {
		return ((ViewGroup) main.mBottomBar).getChildAt(tab).findViewById(R.id.red);
	}

	/** The tabs that show a red dot. */
	private static List<Integer> dots(MainActivity main) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			if (dot(main, i).getVisibility() == View.VISIBLE) {
				out.add(i);
			}
		}
		return out;
	}

	/** A type-1 push sets the dot and the bar; the list of messages clears them and opens a message's post. */
	@Test
	public void aReplyPushSetsTheDotAndTheReadListClearsIt() throws Exception {
		login("13800000001");
		final MainActivity main = Square.open(0);
		assertEquals("[]", dots(main).toString());
		push("阿珍回复了你", "{\"type\":1,\"forumId\":0,\"headIconUrl\":\"avatar2.png\"}");
		waitUntil(() -> dot(main).getVisibility() == View.VISIBLE);
		assertEquals("[1]", dots(main).toString()); // on 广场 only
		View bar = (View) main.findViewById(R.id.notify_content).getParent();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("阿珍回复了你", Square.text(bar, R.id.notify_content));

		bar.performClick();
		final Activity messages = next(main);
		assertEquals(MessageListActivity.class, messages.getClass());
		waitUntil(() -> dot(main).getVisibility() != View.VISIBLE);
		assertEquals(View.GONE, bar.getVisibility());

		final VLListView rows = (VLListView) messages.findViewById(R.id.msglistView);
		final ListView list = rows.listView();
		waitUntil(() -> rows.dataGetCount() > 0); // the messages, not only the list's header
		View first = null;
		for (int i = 0; first == null || first.findViewById(R.id.srcmsg) == null; i++) {
			first = list.getAdapter().getView(i, null, list); // past the list's header
		}
		final String post = Square.text(first, R.id.srcmsg);
		first.performClick();
		final Activity detail = next(messages);
		assertEquals(DetailActivity.class, detail.getClass());
		waitUntil(() -> Square.hasText(detail.getWindow().getDecorView(), post));
	}

	/** In the background a reply push notifies to the messages, a type 2 to a web page, a type 3 to a job. */
	@Test
	public void pushesNotifyToTheirScreens() throws Exception {
		login("13800000001");
		push("有人回复了你", "{\"type\":1,\"forumId\":0}");
		push("会员福利上线", "{\"type\":2,\"title\":\"会员之家\",\"url\":\"http://127.0.0.1:18480/page/rights.html\"}");
		push("新职位", "{\"type\":3,\"jobId\":1001,\"epId\":1,\"epName\":\"苏州精密电子有限公司\"}");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> targets = new ArrayList<String>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			targets.add(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId()); // the app's icon: Android refuses none
		}
		assertTrue(targets.toString(), targets.contains(MessageListActivity.class.getName()));
		assertTrue(targets.contains(WelfareMainActivity.class.getName()));
		assertTrue(targets.contains(EnterpriseActivity.class.getName()));
		assertEquals(1, VLApplication.instance().getModel(cn.com.i90s.android.I90JPushModel.class).getSnsPushCount(1));
	}
}
