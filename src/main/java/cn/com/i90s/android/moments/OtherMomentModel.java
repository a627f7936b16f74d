package cn.com.i90s.android.moments;

import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.mine.MineMomentModel;

import com.i90.app.model.sns.ForumMessage;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;

import java.util.List;

/**
 * TA的说说: keeps the posts of another user loaded so far (OtherMomentsActivity); like, comment,
 * reply and delete work on that list as MineMomentModel's do on the user's own, so the list screen
 * and the detail screen (SnsTellDetailFragment, type OTHER) redraw from it without reloading.
 */
public class OtherMomentModel extends MineMomentModel {

	private static final int PAGE_SIZE = 10;

	/**
	 * 加载某人的说说: -1 loads the first page of uid's posts and replaces the list (another user's
	 * page drops the last one's posts); any other id loads the page after that post and appends it.
	 */
	public void getMoreOtherForumInfoByUid(int uid, final long id, final VLAsyncHandler<List<ForumMessage>> asyncHandler) {
		getModel(I90RpcModel.class).getOtherForumInfoByUid(uid, id, PAGE_SIZE, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else {
					List<ForumMessage> msgs = getParam();
					if (id == -1L) {
						getMineTalkList().clear();
					}
					if (msgs != null) {
						getMineTalkList().addAll(msgs);
					}
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess(msgs);
					}
				}
			}
		});
	}
}
