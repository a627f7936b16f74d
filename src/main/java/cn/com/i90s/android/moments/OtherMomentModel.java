package cn.com.i90s.android.moments;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * TA的说说: keeps the posts of another user loaded so far (OtherMomentsActivity) and mirrors each
 * successful server change (like, comment, reply, delete) into that list, so the list screen and
 * the detail screen (SnsTellDetailFragment, type OTHER) redraw from it without reloading.
 */
public class OtherMomentModel extends VLModel {

	private static final int PAGE_SIZE = 10;

	private List<ForumMessage> mMineTalkList;
	private I90RpcModel mModel;

	@Override
	protected void onCreate() {
		mMineTalkList = new ArrayList<ForumMessage>();

		super.onCreate();
	}

	@Override
	protected void onAfterAfterCreate() {
		mModel = getModel(I90RpcModel.class);

		super.onAfterAfterCreate();
	}

	/**
	 * The live list, not a copy: positions handed to the other methods index it.
	 */
	public List<ForumMessage> getMineTalkList() {
		return mMineTalkList;
	}

	/**
	 * 加载某人的说说: -1 loads the first page of uid's posts and replaces the list (another user's
	 * page drops the last one's posts); any other id loads the page after that post and appends it.
	 */
	public void getMoreOtherForumInfoByUid(int uid, final long id, final VLAsyncHandler<List<ForumMessage>> asyncHandler) {
		mModel.getOtherForumInfoByUid(uid, id, PAGE_SIZE, new VLAsyncHandler<List<ForumMessage>>(null, 2) {
			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else {
					List<ForumMessage> msgs = getParam();
					if (id == -1L) {
						mMineTalkList.clear();
					}
					if (msgs != null) {
						mMineTalkList.addAll(msgs);
					}
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess(msgs);
					}
				}
			}
		});
	}

	/**
	 * Loads up to 200 replies of the post at position; they replace the post's reply list.
	 */
	public void getTellReplies(final int position, final VLAsyncHandler<List<ForumReply>> handler) {
		final ForumMessage talk = mMineTalkList.get(position);

		if (talk != null) {
			mModel.getTellReplies(talk.getId(), 200, new VLAsyncHandler<List<ForumReply>>(null, 0) {
				@Override
				protected void handler(boolean success) {
					if (success) {
						talk.setReplies(getParam());
						if (handler != null) {
							handler.handlerSuccess(getParam());
						}
					} else if (handler != null) {
						handler.handlerError(getRes(), getCode(), getStr());
					}
				}
			});
		}
	}

	/**
	 * 点赞: the like is built locally from the id the server returns and the logged-in user.
	 */
	public void praiseItemTell(final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {
		final ForumMessage tell = mMineTalkList.get(position);
		if (tell == null) {
			return;
		}
		mModel.praiseTell(tell.getId(), new VLAsyncHandler<Long>(null, 2) {
			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else {
					ForumReply praiseReply = new ForumReply();
					praiseReply.setId(getParam());
					praiseReply.setCtime(new Date());
					praiseReply.setFid(tell.getId());
					User me = I90Application.instance().getModel(LoginModel.class).getUser();
					if (me != null) {
						praiseReply.setUinf(me);
					}

					if (tell.getLikieReplies() == null) {
						tell.setLikieReplies(new ArrayList<ForumReply>());
					}
					tell.getLikieReplies().add(praiseReply);
					tell.setLiked(true);
					tell.setLikeCount(tell.getLikeCount() + 1);
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess(tell);
					}
				}
			}
		});
	}

	/**
	 * 评论说说
	 */
	public void commentTell(final String comment, final int position, final VLAsyncHandler<ForumMessage> asyncHandler) {
		final ForumMessage tell = mMineTalkList.get(position);
		if (tell == null) {
			return;
		}
		mModel.sendCommenToTell(tell.getId(), comment, new VLAsyncHandler<Long>(null, 2) {
			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else {
					ForumReply reply = new ForumReply();
					reply.setId(getParam());
					reply.setCtime(new Date());
					reply.setMsg(comment);
					reply.setFid(tell.getId());
					User me = I90Application.instance().getModel(LoginModel.class).getUser();
					if (me != null) {
						reply.setUinf(me);
					}

					if (tell.getReplies() == null) {
						tell.setReplies(new ArrayList<ForumReply>());
					}
					tell.getReplies().add(reply);
					tell.setReplyCount(tell.getReplyCount() + 1);
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess(tell);
					}
				}
			}
		});
	}

	/**
	 * 回复某条评论: rid is the comment replied to, ruinf its author.
	 */
	public void replyOnce(final int position, final ForumReply tellReply, final String reply, final VLAsyncHandler<ForumMessage> asyncHandler) {
		mModel.replyTellComment(tellReply.getId(), reply, new VLAsyncHandler<Long>(null, 2) {
			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else {
					ForumMessage tell = mMineTalkList.get(position);
					ForumReply myReply = new ForumReply();
					myReply.setId(getParam());
					myReply.setCtime(new Date());
					myReply.setMsg(reply);
					User me = I90Application.instance().getModel(LoginModel.class).getUser();
					if (me != null) {
						myReply.setUinf(me);
					}
					UserBaseViewInfo replyInfo = tellReply.getUinf();
					if (replyInfo != null) {
						myReply.setRuinf(replyInfo);
					}
					myReply.setRid(tellReply.getId());
					myReply.setFid(tell.getId());

					if (tell.getReplies() == null) {
						tell.setReplies(new ArrayList<ForumReply>());
					}
					tell.getReplies().add(myReply);
					tell.setReplyCount(tell.getReplyCount() + 1);
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess(tell);
					}
				}
			}
		});
	}

	/**
	 * 删除自己的评论: removed from the post at position once the server confirms.
	 */
	public void deleteTopicTellReplyNet(final int position, final ForumReply reply, final VLAsyncHandler<ForumMessage> asyncHandler) {
		mModel.deleteTellReply(reply.getId(), new VLAsyncHandler<Object>(null, 2) {
			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else {
					ForumMessage tell = mMineTalkList.get(position);
					if (tell.getReplies() != null) {
						tell.getReplies().remove(reply);
					}
					tell.setReplyCount(tell.getReplyCount() - 1);
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess(tell);
					}
				}
			}
		});
	}

	/**
	 * 删除说说: the post is found by id, so this holds after the list has changed.
	 */
	public void deleteTopicTellNet(final long tid, final VLAsyncHandler<Object> asyncHandler) {
		mModel.delTell(tid, new VLAsyncHandler<Object>(null, 2) {
			@Override
			protected void handler(boolean success) {
				if (success) {
					for (int i = 0; i < mMineTalkList.size(); i++) {
						if (mMineTalkList.get(i).getId() == tid) {
							mMineTalkList.remove(i);
							break;
						}
					}
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess();
					}
				} else if (asyncHandler != null) {
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}
			}
		});
	}
}
