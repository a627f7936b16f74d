package cn.com.i90s.android.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLListView;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.model.sns.ForumType;

import stubserver.StubServer;

public class SquareTest extends AppTestBase {

	/** The 广场 tab shows the channels and, on a channel, its posts with the pinned one first. */
	@Test
	public void aChannelShowsItsPostsPinnedFirst() throws Exception {
		MainActivity main = Square.open(0);
		List<String> screen = texts(main.getWindow().getDecorView());
		assertTrue(screen.toString(), screen.contains("职场八卦"));
		ListView list = Square.list(main);
		int pinned = Square.index(list, "欢迎来到职场八卦，文明发言，互相帮助！");
		assertTrue(pinned >= 0 && pinned <= 1); // after the list's header
		assertEquals(pinned + 1, Square.index(list, "小店新到一批日用品，员工凭工牌九折。"));
		// posts of a topic are not in the channel's list, nor those of other channels
		assertEquals(-1, Square.index(list, "老工牌，五年了"));
		assertEquals(-1, Square.index(list, "信阳老乡集合！"));
	}

	/** When the call fails the posts kept from the last load show, with the failure toast. */
	@Test
	public void theCacheShowsWhenTheCallFails() throws Exception {
		Square.open(0);
		server.stop();
		try {
			MainActivity main = Square.open(0);
			waitUntil(() -> "联网失败，请检查网络".equals(toast()));
			assertTrue(Square.index(Square.list(main), "今天发工资啦！") > 0);
		} finally {
			server = new StubServer(StubServer.DEFAULT_PORT);
			server.start();
		}
	}

	/** Pulling up appends the next page of older posts after the first 15, until none are left; pulling down reloads the first page. */
	@Test
	public void loadMoreAppendsOlderPostsAndRefreshStartsOver() throws Exception {
		final MainActivity main = Square.open(2);
		final VLListView list = Square.pullList(main);
		assertEquals(15, list.dataGetCount());
		assertEquals(-1, Square.index(list.listView(), "许昌的老乡来报到"));
		pull(list, true);
		waitUntil(() -> list.dataGetCount() > 15);
		assertEquals(24, list.dataGetCount());
		// after the oldest of the first page, the next page from its newest to the oldest of all
		assertEquals(Square.index(list.listView(), "漯河的老乡来报到") + 1, Square.index(list.listView(), "许昌的老乡来报到"));
		assertEquals(Square.index(list.listView(), "许昌的老乡来报到") + 8, Square.index(list.listView(), "周口的老乡来报到"));
		// at the end: a further pull adds nothing
		advance(500);
		pull(list, true);
		assertTrue(allTexts(list).contains("加载更多中.."));
		waitUntil(() -> {
			advance(100);
			return !allTexts(list).contains("加载更多中..");
		});
		assertEquals(24, list.dataGetCount());
		pull(list, false);
		assertTrue(allTexts(list).contains("刷新加载中.."));
		waitUntil(() -> list.dataGetCount() == 15);
		assertEquals(-1, Square.index(list.listView(), "许昌的老乡来报到"));
	}

	/** A topic card opens the topic's posts; its pictures and its repliers open. */
	@Test
	public void aTopicCardOpensItsPosts() throws Exception {
		MainActivity main = Square.open(0);
		final Activity topic = Square.topic(main);
		assertEquals(TopicActivity.class, topic.getClass());
		waitUntil(() -> Square.hasText(topic.getWindow().getDecorView(), "老工牌，五年了"));
		List<String> screen = texts(topic.getWindow().getDecorView());
		assertTrue(screen.toString(), screen.contains("#晒晒你的工牌#"));
		ListView posts = Square.listIn(topic.getWindow().getDecorView());
		assertTrue(Square.index(posts, "我的工牌，帅不帅") > Square.index(posts, "老工牌，五年了"));
		assertEquals(-1, Square.index(posts, "今天发工资啦！"));
		Square.picturesOpenAtThemselves(topic, Square.row(posts, "我的工牌，帅不帅"));
		// a replier's name opens that user
		advance(2000);
		tapSpan(Square.row(posts, "我的工牌，帅不帅"), "阿珍");
		assertEquals(2, next(topic).getIntent().getIntExtra("userId", 0));
	}

	/** A comment in a topic that fails to send keeps its text. */
	@Test
	public void aFailedTopicCommentKeepsItsText() throws Exception {
		login("13800000001");
		MainActivity main = Square.open(0);
		final Activity topic = Square.topic(main);
		waitUntil(() -> Square.hasText(topic.getWindow().getDecorView(), "老工牌，五年了"));
		Square.row(Square.listIn(topic.getWindow().getDecorView()), "老工牌，五年了").findViewById(R.id.ll_replycount).performClick();
		TopicMomentsFragment fragment = Square.fragment((android.support.v4.app.FragmentActivity) topic, TopicMomentsFragment.class);
		View pop = Square.pop(fragment, "mReplyView");
		((EditText) pop.findViewById(R.id.et_reply)).setText("我也有");
		server.stop();
		try {
			pop.findViewById(R.id.btn_reply).performClick();
			waitUntil(() -> "联网失败，请检查网络".equals(toast()));
			assertEquals("我也有", ((EditText) Square.pop(fragment, "mReplyView").findViewById(R.id.et_reply)).getText().toString());
		} finally {
			server = new StubServer(StubServer.DEFAULT_PORT);
			server.start();
		}
	}

	/** A topic's next page follows its last row also when the ids pass the int range. */
	@Test
	@SuppressWarnings("unchecked")
	public void aTopicPagesOnPastLargeIds() throws Exception {
		List<ForumMessage> posts = (List<ForumMessage>) Square.field(server.getData(), "posts");
		ForumMessage old = posts.stream().filter(m -> "老工牌，五年了".equals(m.getMsg())).findFirst().get();
		for (int i = 1; i <= 16; i++) {
			ForumMessage m = new ForumMessage();
			m.setId(3000000000L + i);
			m.setType(ForumType.common);
			m.setChannelId(old.getChannelId());
			m.setTopicId(old.getTopicId());
			m.setUserViewInfo(old.getUserViewInfo());
			m.setMsg("工牌第" + i + "张");
			m.setPicPaths(new ArrayList<String>());
			m.setCtime(new Date());
			m.setReplies(new ArrayList<ForumReply>());
			m.setLikieReplies(new ArrayList<ForumReply>());
			posts.add(m);
		}
		MainActivity main = Square.open(0);
		final Activity topic = Square.topic(main);
		final VLListView list = (VLListView) first(topic.getWindow().getDecorView(), false, v -> v instanceof VLListView);
		waitUntil(() -> list.dataGetCount() == 15);
		pull(list, true);
		waitUntil(() -> list.dataGetCount() > 15);
		assertEquals(19, list.dataGetCount());
		assertTrue(Square.index(list.listView(), "工牌第1张") < Square.index(list.listView(), "老工牌，五年了"));
	}

	/** "查看更多评论" opens the post's detail with all its replies; its pictures open at themselves. */
	@Test
	public void morePostRepliesOpenTheDetail() throws Exception {
		MainActivity main = Square.open(0);
		ListView list = Square.list(main);
		assertEquals(-1, Square.index(list, "带我一个"));
		Square.row(list, "下班去吃了烧烤，开心。").findViewById(R.id.tv_lookmorecomment).performClick();
		final Activity detail = next(main);
		assertEquals(DetailActivity.class, detail.getClass());
		waitUntil(() -> Square.hasText(detail.getWindow().getDecorView(), "带我一个"));
		assertTrue(Square.hasText(detail.getWindow().getDecorView(), "下班去吃了烧烤，开心。"));
		Square.picturesOpenAtThemselves(detail, detail.getWindow().getDecorView());
	}
}
