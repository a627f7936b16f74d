package cn.com.i90s.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginActivity;

/** The enterprise's comment board (企业吧), on a screen tall enough to show all its rows. */
@Config(qualifiers = "w360dp-h4000dp")
public class CommentsFragmentTest extends AppTestBase {

	/** The board of the given enterprise (the tests that change a board each take their own), showing the given comment. */
	private static EnterpriseActivity board(long jobId, int epId, String epName, final String comment) throws Exception {
		final EnterpriseActivity ep = Jobs.enterprise(jobId, epId, epName);
		click(root(ep), "企业吧");
		Jobs.until(() -> allTexts(root(ep)).contains(comment));
		return ep;
	}

	private static EnterpriseActivity board() throws Exception {
		return board(1006, 1, "苏州精密电子有限公司", "食堂饭菜不错，就是加班有点多。");
	}

	/** The tab counts the comments once known; comments newest first, at most 3 replies each and "查看更多 >>". */
	@Test
	public void readTheBoard() throws Exception {
		final EnterpriseActivity first = Jobs.enterprise(1006, 1, "苏州精密电子有限公司");
		Jobs.until(() -> allTexts(root(first)).contains("已报名38人"));
		final EnterpriseActivity ep = Jobs.enterprise(1006, 1, "苏州精密电子有限公司");
		assertTrue(allTexts(root(ep)).contains("企业吧(4)"));
		click(root(ep), "企业吧(4)");
		Jobs.until(() -> allTexts(root(ep)).contains("食堂饭菜不错，就是加班有点多。"));
		List<String> t = allTexts(root(ep));
		assertTrue(t.indexOf("工资每月15号准时发。") < t.indexOf("食堂饭菜不错，就是加班有点多。"));
		assertTrue(t.contains("阿珍：厂里统一安排"));
		assertTrue(t.contains("i90小秘书：入职后统一体检，不用自己去"));
		assertFalse(t.contains("小王：谢谢大家"));
		assertTrue(t.contains("查看更多 >>"));
	}

	/** Posting asks a logged-out user to log in, refuses blank text, and the post shows on the reload. */
	@Test
	public void postAComment() throws Exception {
		final EnterpriseActivity ep = Jobs.enterprise(1030, 4, "无锡食品有限公司");
		click(root(ep), "企业吧");
		advance(1000);
		ep.findViewById(R.id.enterpriseCommentBtn).performClick();
		Jobs.dialogClick("请先登录再发表企业吧", "立即登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(ep).getNextStartedActivity().getComponent().getClassName());
		login("13800000001");
		ep.findViewById(R.id.enterpriseCommentBtn).performClick();
		EditText box = (EditText) ep.findViewById(R.id.commentsReplyText);
		assertEquals("发表无锡食品有限公司的企业吧", box.getHint().toString());
		ep.findViewById(R.id.commentsReplyBtn).performClick();
		assertEquals("请输入内容", toast());
		box.setText("班车几点发车？");
		ep.findViewById(R.id.commentsReplyBtn).performClick();
		Jobs.until(() -> "发表企业吧成功".equals(toast()));
		Jobs.until(() -> allTexts(root(ep)).contains("班车几点发车？"));
	}

	/** Tapping a comment replies to its poster, tapping another's reply replies to that user. */
	@Test
	public void replyToACommentAndToAReply() throws Exception {
		login("13800000001");
		final EnterpriseActivity ep = board(1018, 2, "昆山光电科技有限公司", "车间很干净，要穿无尘服。");
		EditText box = (EditText) ep.findViewById(R.id.commentsReplyText);
		click(root(ep), "车间很干净，要穿无尘服。");
		assertEquals("回复楼主：", box.getHint().toString());
		box.setText("谢谢");
		ep.findViewById(R.id.commentsReplyBtn).performClick();
		Jobs.until(() -> "回复成功".equals(toast()));
		Jobs.until(() -> allTexts(root(ep)).contains("小王：谢谢"));
		tapSpan(root(ep), "阿珍：昆山市区都有", "昆山市区都有");
		assertEquals("回复阿珍：", box.getHint().toString());
		box.setText("好的");
		ep.findViewById(R.id.commentsReplyBtn).performClick();
		Jobs.until(() -> "发表回复成功".equals(toast()));
		Jobs.until(() -> allTexts(root(ep)).contains("小王回复阿珍：好的"));
	}

	/** Delete is offered on one's own comment and reply only, and removes them. */
	@Test
	public void deleteIsOfferedToTheAuthorOnly() throws Exception {
		login("13800000005");
		final EnterpriseActivity ep = board(1023, 3, "上海汽配制造有限公司", "新人有师傅带吗？");
		assertEquals(View.VISIBLE, row(ep, "汽配厂的技工工资确实高。").findViewById(R.id.commentDelete).getVisibility());
		assertEquals(View.INVISIBLE, row(ep, "新人有师傅带吗？").findViewById(R.id.commentDelete).getVisibility());
		tapSpan(root(ep), "版主老张：有的，带三个月", "有的，带三个月");
		Jobs.dialogClick("是否删除此回复?", "确认");
		Jobs.until(() -> "删除我的回复成功".equals(toast()));
		Jobs.until(() -> !allTexts(root(ep)).contains("版主老张：有的，带三个月"));
		row(ep, "汽配厂的技工工资确实高。").findViewById(R.id.commentDelete).performClick();
		Jobs.dialogClick("确认删除此评论吗?", "确认");
		Jobs.until(() -> "删除成功".equals(toast()));
		Jobs.until(() -> !allTexts(root(ep)).contains("汽配厂的技工工资确实高。"));
	}

	/** "查看更多 >>" opens the comment with all its replies; the reply bar shows once the comment is picked. */
	@Test
	public void allRepliesOfAComment() throws Exception {
		login("13800000001");
		EnterpriseActivity ep = board();
		click(root(ep), "查看更多 >>");
		final CommentsDetailActivity detail = next(ep);
		Jobs.until(() -> allTexts(root(detail)).contains("小王：谢谢大家"));
		assertTrue(allTexts(root(detail)).containsAll(Arrays.asList("企业吧详情", "今天刚去面试，流程挺快的，请问体检在哪里做？", "阿珍：体检费报销")));
		View bar = detail.findViewById(R.id.commentsReplyBar);
		assertEquals(View.GONE, bar.getVisibility());
		click(root(detail), "今天刚去面试，流程挺快的，请问体检在哪里做？");
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("回复楼主：", ((EditText) detail.findViewById(R.id.commentsReplyText)).getHint().toString());
	}

	private static View row(EnterpriseActivity ep, String comment) {
		View v = find(root(ep), comment);
		while (v.findViewById(R.id.commentDelete) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}
}
