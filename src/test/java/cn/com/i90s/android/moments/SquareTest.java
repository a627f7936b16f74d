package cn.com.i90s.android.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.widget.ListView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLListView;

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

	/** A topic card opens the topic's posts; its pictures open at themselves. */
	@Test
	public void aTopicCardOpensItsPosts() throws Exception {
		MainActivity main = Square.open(0);
		Square.row(Square.list(main), "#晒晒你的工牌#").findViewById(R.id.topic_view).performClick();
		final Activity topic = next(main);
		assertEquals(TopicActivity.class, topic.getClass());
		waitUntil(() -> Square.hasText(topic.getWindow().getDecorView(), "老工牌，五年了"));
		List<String> screen = texts(topic.getWindow().getDecorView());
		assertTrue(screen.toString(), screen.contains("#晒晒你的工牌#"));
		ListView posts = Square.listIn(topic.getWindow().getDecorView());
		assertTrue(Square.index(posts, "我的工牌，帅不帅") > Square.index(posts, "老工牌，五年了"));
		assertEquals(-1, Square.index(posts, "今天发工资啦！"));
		Square.picturesOpenAtThemselves(topic, Square.row(posts, "我的工牌，帅不帅"));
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
