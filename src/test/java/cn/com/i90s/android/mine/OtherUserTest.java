/*
 * Tests that tapping a post author's avatar in the square opens that user's profile, with
 * nickname, ID and a one-item album grid loaded from the server. It then tests that the profile's
 * moments link lists exactly that user's three posts, under a title bar showing the author's name.
 */
package cn.com.i90s.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.widget.TextView;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

/**
 * Logs in through MineTabs.login, so each test starts on the mine tab as the seed user.
 */
public class OtherUserTest extends AppTestBase {

	/** The row of a list on screen that shows the text. */
	private static View rowShowing(View root, String text) {
		// A list row is the view whose direct parent is an AbsListView; null when no row holds the
		// text, which lets the wait below poll on it.
		return first(root, false, v -> v.getParent() instanceof android.widget.AbsListView && MineTestSupport.shows(v, text));
	}

	@Test
	public void anAvatarInTheSquareOpensTheProfileAndItsPosts() throws Exception {
		final MainActivity main = MineTabs.login("13800000001");
		click(main.mBottomBar, "广场");
		final View root = main.getWindow().getDecorView();
		// the square opens on its middle channel, 晒工资
		final String post = "技工到手7000，技术就是饭碗。";
		// The square's list fills asynchronously; the row is looked up again after the wait
		// instead of keeping an earlier result.
		waitUntil(() -> rowShowing(root, post) != null);
		rowShowing(root, post).findViewById(R.id.headview).performClick();

		final OtherDataActivity other = next(main);
		waitUntil(() -> "版主老张".equals(((TextView) other.findViewById(R.id.otherNick)).getText().toString()));
		assertEquals("ID:5", ((TextView) other.findViewById(R.id.otherId)).getText().toString());
		final MineGridView albums = (MineGridView) other.findViewById(R.id.otherAlbums);
		// The adapter is null until the profile loads, so it is checked before the count.
		waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);

		other.findViewById(R.id.otherMoments).performClick();
		final OtherMomentsActivity moments = next(other);
		final View list = moments.findViewById(R.id.otherMomentsLv);
		waitUntil(() -> MineTestSupport.shows(list, post));
		// dataGetCount counts the list's data items, so 3 is the author's posts alone.
		assertEquals(3, ((com.brarario.android.vl.VLListView) list).dataGetCount()); // his three posts
		assertTrue(MineTestSupport.shows(moments.findViewById(R.id.otherMomentsTitleBar), "版主老张"));
	}
}
