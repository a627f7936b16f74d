/*
 * Shows the replies sent to the current user as a list that grows a page at a time. Opening the
 * screen clears the user's SNS push notifications. Each page from TalkModel brings replies plus a
 * map of their posts. The posts are merged into the LongSparseArray on the list view's tag before
 * the replies are added, so MessageCell can find each reply's post. Clearing the list also clears
 * that map. A message with id 36, or a notification intent, reloads the list.
 */
package cn.com.i90s.android.moments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90JPushModel;
import cn.com.i90s.android.I90ListView;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;

import java.util.Map;

// 消息页面
public class MessageListActivity extends I90Activity {
	/**
	 * The number of replies asked for in each request.
	 */
	private static final int PAGE_SIZE = 10;
	private I90JPushModel mJPushModel; // jpush数据模型
	private LoginModel mLoginModel;
	private I90ListView mListView;
	private TalkModel mMomentsModel;

    public static void startSelf(Context context) {
        Intent intent = startIntent(context);
        context.startActivity(intent);
    }

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        return intent;
    }

	@SuppressLint("UseSparseArrays")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		mJPushModel = getModel(I90JPushModel.class);
		mLoginModel = getModel(LoginModel.class);
		User user = mLoginModel.getUser();
		// Push counts are cleared only when a user is logged in.
		if (user != null) {
			mJPushModel.clearSnsPush(user.getId());
		}
		
		mMomentsModel = getModel(TalkModel.class);
		
		VLTitleBar title = (VLTitleBar) findViewById(R.id.titleBar);
		I90TitleBar.init(title, "消息");
		I90TitleBar.setLeftReturn(title, this);
		VLListView listView = (VLListView) findViewById(R.id.msglistView);
		// This map is the list's shared store of posts by id, and MessageCell reads it through
		// getTag.
		listView.setTag(new LongSparseArray<ForumMessage>());
		mListView = new I90ListView(listView, new I90ListView.I90ListViewDelegate() {
			@Override
			public void onLoadMore(VLListView listView, VLAsyncHandler<Object> asyncHandler) {
				// The first page is requested with -1. Later pages pass the id of the last reply
				// shown; after ten replies ending at id 500, the next request passes 500.
				long fid = -1;
				if (listView.dataGetCount() != 0) {
					fid = ((ForumReply) listView.dataGetTail()).getId();
				}

				mMomentsModel.getMessageList(fid, PAGE_SIZE, new VLAsyncHandler<AboutmeForumReplyResult>(MessageListActivity.this, VLScheduler.THREAD_MAIN) {
					@Override
					protected void handler(boolean succeed) {
						// A failed request is passed on to the list loader with its result, code
						// and text.
						if (!succeed) {
							if (asyncHandler != null) {
								asyncHandler.handlerError(getRes(), getCode(), getStr());
							}
						} else {
							AboutmeForumReplyResult result = getParam();
							final LongSparseArray<ForumMessage> forumMap = (LongSparseArray<ForumMessage>) listView.getTag();

							Map<Long, ForumMessage> newForumMap = result.getForumMap();
							if (newForumMap != null) {
								for (Map.Entry<Long, ForumMessage> entry : newForumMap.entrySet()) {
									// A post that is already stored is overwritten by the newer
									// copy.
									forumMap.put(entry.getKey(), entry.getValue());
								}
							}
							// Replies are added only after the map is merged, so their cells can
							// find their posts.
							listView.dataAddListTail(MessageCell.class, result.getReplyList());
							if (asyncHandler != null) {
								asyncHandler.handlerSuccess(null);
							}
						}
					}
				});
			}

			@Override
			public void onClear(VLListView listView) {
				// Clearing the map with the rows keeps posts from an earlier load out of the
				// reloaded list.
				final LongSparseArray<ForumMessage> forumMap = (LongSparseArray<ForumMessage>) listView.getTag();
				forumMap.clear();
			}
		});
	}

	@Override
	public void onMessage(int msgId, Object msgParam) {
		super.onMessage(msgId, msgParam);

		if (msgId == 36) {
			mListView.update();
		}
	}

    /**
     * 从通知进入时刷新列表
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents tagged "notify" reload the list.
        if ("notify".equals(intent.getStringExtra("tag"))) {
            mListView.update();
        }
    }
}
