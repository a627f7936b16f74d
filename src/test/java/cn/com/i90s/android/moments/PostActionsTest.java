/*
 * Tests actions on posts in a square channel: liking, commenting and replying, deleting posts and
 * comments under the rules on who may, and opening pictures, video, likers and the author's
 * profile. Each test logs in as a seed user by phone, opens the square on a channel through
 * Square.open, finds rows by their post text through Square helpers, and waits for the server's
 * answers. Rows are looked up again after every action, and the clock is advanced 2000 ms between
 * steps.
 */
package cn.com.i90s.android.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;
import cn.com.i90s.android.main.MainActivity;
import cn.com.i90s.android.mine.OtherDataActivity;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLUtils;

/** What a user does to a post in a channel's list. Each test works on posts no other test here changes. */
public class PostActionsTest extends AppTestBase {

	/** The rule: a like counts once. */
	@Test
	public void aLikeCountsOnce() throws Exception {
		// The second seed user, so this test's likes don't mix with posts the other tests change.
		login("13800000002");
		final MainActivity main = Square.open(0);
		final String post = "小店新到一批日用品，员工凭工牌九折。";
		Square.row(Square.list(main), post).findViewById(R.id.ll_praisecount).performClick();
		// The first tap raises the shown count from nothing to "1".
		waitUntil(() -> "1".equals(Square.text(Square.row(Square.list(main), post), R.id.tv_praisecount)));
		advance(2000);
		// A second tap on the same post, 2000 ms of test time after the first.
		Square.row(Square.list(main), post).findViewById(R.id.ll_praisecount).performClick();
		advance(2000);
		waitUntil(() -> true);
		// a fresh load from the server counts the one like
		MainActivity again = Square.open(0);
		assertEquals("1", Square.text(Square.row(Square.list(again), post), R.id.tv_praisecount));
	}

	/** Comment on another's post, then reply to another's comment. */
	@Test
	public void commentAndReply() throws Exception {
		login("13800000001");
		final MainActivity main = Square.open(0);
		TalkFragment talk = Square.talk(main, 1);
		Square.row(Square.list(main), "有没有人一起拼车回老家？").findViewById(R.id.content_cellmoment).performClick();
		// The reply popup is the talk fragment's mReplyPopView field.
		View pop = Square.pop(talk, "mReplyPopView");
		// Tapping a post's text replies to its author, whose nickname the hint names.
		assertEquals("回复 阿珍:", ((EditText) pop.findViewById(R.id.et_reply)).getHint().toString());
		((EditText) pop.findViewById(R.id.et_reply)).setText("算我一个");
		pop.findViewById(R.id.btn_reply).performClick();
		waitUntil(() -> Square.hasText(Square.row(Square.list(main), "有没有人一起拼车回老家？"), "算我一个"));

		advance(2000);
		// tapSpan taps the comment text inside the row, which addresses the reply to that
		// comment's author instead of the post's.
		tapSpan(Square.row(Square.list(main), "第一天上班，车间好大！"), "加油！");
		pop = Square.pop(talk, "mReplyPopView");
		assertEquals("回复 阿珍:", ((EditText) pop.findViewById(R.id.et_reply)).getHint().toString());
		((EditText) pop.findViewById(R.id.et_reply)).setText("谢谢");
		pop.findViewById(R.id.btn_reply).performClick();
		waitUntil(() -> Square.hasText(Square.row(Square.list(main), "第一天上班，车间好大！"), "谢谢"));
		// The shown reply joins replier, 回复, the replied-to name and the text.
		assertTrue(Square.hasText(Square.row(Square.list(main), "第一天上班，车间好大！"), "小王 回复 阿珍：谢谢"));
	}

	/** The rule: only the author sees delete on a post, a long-press offers delete only to an admin type. */
	@Test
	public void onlyTheAuthorOrAnAdminDeletes() throws Exception {
		login("13800000001");
		final MainActivity main = Square.open(0);
		ListView list = Square.list(main);
		// On another's post the delete icon is INVISIBLE; on the user's own post it is VISIBLE.
		assertEquals(View.INVISIBLE, Square.row(list, "今天发工资啦！").findViewById(R.id.delete_cellmoment).getVisibility());
		assertEquals(View.VISIBLE, Square.row(list, "下班去吃了烧烤，开心。").findViewById(R.id.delete_cellmoment).getVisibility());

		// a long-press lets an ordinary user copy, not delete
		Square.row(list, "今天发工资啦！").findViewById(R.id.content_cellmoment).performLongClick();
		View dialog = dialog();
		// For an ordinary user the long-press dialog hides delete (GONE) and keeps copy.
		assertEquals(View.GONE, dialog.findViewById(R.id.delete).getVisibility());
		click(dialog, "复制");
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the post's full text on the clipboard.
		assertEquals("今天发工资啦！", clip.getText().toString());

		// own post: delete → confirm → gone
		Square.row(list, "下班去吃了烧烤，开心。").findViewById(R.id.delete_cellmoment).performClick();
		dialog = dialog();
		assertTrue(Square.hasText(dialog, "确认删除吗?"));
		click(dialog, "确认");
		// The row leaves the list once the server confirms; an index below 0 means the text is not
		// shown.
		waitUntil(() -> Square.index(Square.list(main), "下班去吃了烧烤，开心。") < 0);

		// the moderator deletes another's post from the long-press
		login("13800000005");
		final MainActivity admin = Square.open(0);
		advance(2000);
		Square.row(Square.list(admin), "今天发工资啦！").findViewById(R.id.content_cellmoment).performLongClick();
		dialog = dialog();
		click(dialog, "删除");
		// Delete opens a second dialog, which is fetched again and confirmed.
		click(dialog(), "确认");
		waitUntil(() -> Square.index(Square.list(admin), "今天发工资啦！") < 0);
	}

	/** Tapping one's own comment deletes it after confirming. */
	@Test
	public void deleteOwnComment() throws Exception {
		login("13800000001");
		final MainActivity main = Square.open(1);
		// Channel 1 of the square holds a comment by this user under that post.
		tapSpan(Square.row(Square.list(main), "这个月到手5200，满意。"), "羡慕");
		View dialog = dialog();
		assertTrue(Square.hasText(dialog, "删除回复吗?"));
		click(dialog, "确认");
		// After confirming, the comment text is gone from the row.
		waitUntil(() -> !Square.hasText(Square.row(Square.list(main), "这个月到手5200，满意。"), "羡慕"));
	}

	/** A picture, a video (its size shown), the likers and the author open their screens. */
	@Test
	public void picturesVideoLikersAndAuthorOpen() throws Exception {
		// Runs logged out: none of the opened screens needs a login.
		final MainActivity main = Square.open(0);
		String post = "第一天上班，车间好大！";
		// img2 is the post's second picture, so the viewer opens on picture 2 of 2.
		Square.row(Square.list(main), post).findViewById(R.id.img2_cellmoment).performClick();
		waitUntil(() -> true);
		Activity pic = next(main);
		assertEquals(IntroImageActivity.class, pic.getClass());
		assertTrue(texts(pic.getWindow().getDecorView()).toString(), texts(pic.getWindow().getDecorView()).contains("2/2"));

		advance(2000);
		final View video = Square.row(Square.list(main), "我们车间的流水线，看看");
		// the size of the clip that the OSS host keeps
		final String size = VLUtils.sizeBKMGDesc(server.getOssObject("i90-sns", "video/sns2-v1.mp4").length);
		waitUntil(() -> size.equals(Square.text(video, R.id.videosize)));
		video.findViewById(R.id.videolayout).performClick();
		Activity player = next(main);
		assertEquals(SnsVideoDetailActivity.class, player.getClass());
		// The player's URI is the RPC URL with /app/rpc replaced by the OSS object's path, so the
		// video streams from the test server.
		assertEquals(server.getRpcUrl().replace("/app/rpc", "/oss/i90-sns/video/sns2-v1.mp4"),
				org.robolectric.Shadows.shadowOf((android.widget.VideoView) player.findViewById(R.id.surface)).getVideoURIString());

		advance(2000);
		Square.row(Square.list(main), post).findViewById(R.id.praiseheads).performClick();
		final Activity likers = next(main);
		assertEquals(SnsAllPraiseActivity.class, likers.getClass());
		// The likers screen fills asynchronously: the test waits for one liker, then checks the
		// other.
		waitUntil(() -> texts(likers.getWindow().getDecorView()).contains("版主老张"));
		assertTrue(texts(likers.getWindow().getDecorView()).contains("阿珍"));

		advance(2000);
		Square.row(Square.list(main), post).findViewById(R.id.headview).performClick();
		Activity author = next(main);
		assertEquals(OtherDataActivity.class, author.getClass());
		assertNotNull(VLApplication.instance());
	}
}
