/*
 * Keeps one enterprise's comment board in memory and mirrors it in a SQLite cache in the logged-in
 * user's database. Page requests go to the RPC model first. A returned page is reconciled against
 * the cache by deleting cached rows in id ranges the page proves empty, then stored and read back
 * from SQLite, so page loads fill mComments from the cache. A failed request falls back to
 * whatever is cached. Replies of a comment follow the same scheme, and a separately cached total
 * comment count is reported to listeners through message 5.
 */
package cn.com.i90s.android.jobs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.job.EnterpriseComment;
import com.i90.app.model.job.EnterpriseCommentReply;
import com.i90.app.model.job.EnterpriseCommentStatus;
import com.i90.app.web.dto.EnterpriseCommentUpdateResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * RPC callbacks run on the worker thread for page loads, deletes and replies, and on the main
 * thread for count fetches and new comments, so the fields below are touched from both threads.
 */
public class CommentsModel extends VLModel {

	private LoginModel mLoginModel;
	private I90RpcModel mRpcModel;

	@Override
	protected void onCreate() {
		super.onCreate();
	};

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// Both sibling models must be wired here before any other method runs: LoginModel supplies
		// the database and I90RpcModel makes every network call.
		mLoginModel = this.getModel(LoginModel.class);
		mRpcModel = this.getModel(I90RpcModel.class);
		mComments = new ArrayList<EnterpriseComment>();
		// -1 means no enterprise loaded and no count known; commentsCount and commentsUpdate
		// compare against these sentinels.
		mEnterpriseId = -1;
		mCommentsCount = -1;
		mCommentsCountEnterpriseId = -1;
	}

	/**
	 * Enterprise whose comments mComments holds; commentsUpdate switches it and clears the list,
	 * and the delete, create and lookup calls reject other ids.
	 */
	private int mEnterpriseId;
	/**
	 * Newest first: cache pages are ordered by cid descending and appended, and new comments are
	 * inserted at index 0.
	 */
	private List<EnterpriseComment> mComments;
	/**
	 * Total comment count, -1 while unknown, valid only for mCommentsCountEnterpriseId.
	 */
	private int mCommentsCount;
	private int mCommentsCountEnterpriseId;

	public int getEnterprieId() {
		return mEnterpriseId;
	}

	public List<EnterpriseComment> getComments() {
		return mComments;
	}

	/**
	 * Returns the cached total, or 0 while it is unknown after starting a fetch whose result
	 * arrives later through message 5. A negative id gets 0 without touching the cache, and asking
	 * for a different enterprise first discards the old count.
	 */
	public int commentsCount(final int enterpriseId) {
		if (enterpriseId < 0)
			return 0;
		if (mCommentsCountEnterpriseId != enterpriseId) {
			mCommentsCount = -1;
			mCommentsCountEnterpriseId = enterpriseId;
		}
		if (mCommentsCount >= 0) {
			return mCommentsCount;
		} else {
			// count is unknown yet: fetch it and notify listeners when it arrives
			mRpcModel.getCommentCount(mCommentsCountEnterpriseId, new VLAsyncHandler<Integer>(null, VLScheduler.THREAD_MAIN) {
				@Override
				protected void handler(boolean succeed) {
					if (!succeed) {
						// A failed fetch records 0, which then stays cached until the enterprise
						// changes or a cleared reload resets the count to -1.
						mCommentsCount = 0;
					} else {
						mCommentsCount = getParam();
					}
					broadcastMessage(5, null, null);
				}
			});
			return 0;
		}
	}

	/**
	 * Loads a page of replies into comment.getReplies(), which must be non-null. With clear or an
	 * empty list the cursor is MAX_VALUE, sent to the server as -1; otherwise the last held reply
	 * id is the cursor. The page is reconciled into the cache and read back from SQLite. A failed
	 * request uses the same cache read, so asyncHandler always gets success.
	 */
	public void commentsRepliesUpdate(final EnterpriseComment comment, final boolean clear, final int pageSize, final VLAsyncHandler<Object> asyncHandler) {
		final List<EnterpriseCommentReply> replies = comment.getReplies();
		final long lastId = clear || replies.size() == 0 ? Long.MAX_VALUE : replies.get(replies.size() - 1).getId();
		getRepliesFromRpc(comment.getId(), lastId, pageSize, new VLAsyncHandler<List<EnterpriseCommentReply>>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean succeed) {
				// The list is emptied only in the callback, so old replies stay visible until the
				// new page is ready.
				if (clear) {
					comment.getReplies().clear();
				}
				if (!succeed) {
					List<EnterpriseCommentReply> newComments = getRepliesFromDb(comment.getId(), lastId, pageSize);
					comment.getReplies().addAll(newComments);
				} else {
					List<EnterpriseCommentReply> comments = getParam();
					syncCommentReplies(comment, comments);
					List<EnterpriseCommentReply> newComments = getRepliesFromDb(comment.getId(), lastId, pageSize);
					comment.getReplies().addAll(newComments);
				}
				if (asyncHandler != null) {
					asyncHandler.handlerSuccess();
				}
			}
		});
	}

	/**
	 * Deletes each cached comment, and its replies, whose cid lies strictly between the bounds;
	 * the bound ids themselves are kept.
	 */
	private void delEnterpriseComments(long higherCid, long lowerCid) {
		SQLiteDatabase db = mLoginModel.getUserDatabase();
		String query = " select cid from i90_enterprise_comment " + " where cid>'" + lowerCid + "' and cid<'" + higherCid + "'";
		Cursor cursor = db.rawQuery(query, null);
		for (; cursor != null && cursor.moveToNext();) {
			long cid = cursor.getLong(0);
			delEnterpriseComment(cid);
			delEnterpriseReplies(cid);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Deletes the cached replies of comment cid whose rid lies strictly between the bounds.
	 */
	private void delEnterpriseReplies(long cid, long higherRid, long lowerRid) {
		SQLiteDatabase db = mLoginModel.getUserDatabase();
		String query = " select rid from i90_enterprise_reply " + " where cid='" + cid + "' and rid>'" + lowerRid + "' and rid<'" + higherRid + "'";
		Cursor cursor = db.rawQuery(query, null);
		for (; cursor != null && cursor.moveToNext();) {
			long rid = cursor.getLong(0);
			delEnterpriseReply(rid);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	// Removes cached comments and replies that fall into gaps of the fresh server page, then stores the page.
	private void syncComments(boolean isFirst, boolean isLast, List<EnterpriseComment> comments) {

		// On the first page nothing can be newer than its top comment, so cached cids above it are
		// removed; an empty first page clears the whole range.
		if (isFirst) {
			long higherCid = Long.MAX_VALUE;
			long lowerCid = comments.size() == 0 ? Long.MIN_VALUE : comments.get(0).getId();
			delEnterpriseComments(higherCid, lowerCid);
		}

		// Comments arrive newest first, so each neighbour pair bounds a gap. Example: ids 50, 47,
		// 46 delete cached 48 and 49; 47 and 46 differ by 1 and are skipped.
		for (int i = 0; i < comments.size() - 1; ++i) {
			long higherCid = comments.get(i).getId();
			long lowerCid = comments.get(i + 1).getId();
			if (higherCid - lowerCid > 1) {
				delEnterpriseComments(higherCid, lowerCid);
			}
		}

		// A last page means nothing older exists, so cached cids below its final comment are
		// removed.
		if (isLast) {
			long higherCid = comments.size() == 0 ? Long.MAX_VALUE : comments.get(comments.size() - 1).getId();
			long lowerCid = Long.MIN_VALUE;
			delEnterpriseComments(higherCid, lowerCid);
		}

		// Embedded replies are in ascending rid order, the reverse of comments, which is why
		// lowerRid comes from index i below.
		for (EnterpriseComment comment : comments) {
			List<EnterpriseCommentReply> replies = comment.getReplies();
			// A comment with no embedded replies loses every cached reply.
			if (replies == null || replies.size() == 0) {
				delEnterpriseReplies(comment.getId(), Long.MAX_VALUE, Long.MIN_VALUE);
				continue;
			}
			long cid = comment.getId();
			{
				long lowerRid = Long.MIN_VALUE;
				long higherRid = replies.get(0).getId();
				delEnterpriseReplies(cid, higherRid, lowerRid);
			}
			// Example: replies 10, 13 delete cached 11 and 12.
			for (int i = 0; i < replies.size() - 1; ++i) {
				long lowerRid = replies.get(i).getId();
				long higherRid = replies.get(i + 1).getId();
				if (higherRid - lowerRid > 1) {
					delEnterpriseReplies(cid, higherRid, lowerRid);
				}
			}
			// Only when the embedded list covers the whole reply count can cached replies above
			// the last one be dropped; a shorter preview keeps them.
			if (replies.size() >= comment.getReplyCount()) {
				long lowerRid = replies.get(replies.size() - 1).getId();
				long higherRid = Long.MAX_VALUE;
				delEnterpriseReplies(cid, higherRid, lowerRid);
			}
		}
		for (EnterpriseComment comment : comments) {
			// putEnterpriseComment also writes each comment's embedded replies.
			putEnterpriseComment(comment);
		}
	}

	/**
	 * Applies the same reply reconciliation as syncComments to a page fetched for one comment,
	 * then stores that page.
	 */
	private void syncCommentReplies(final EnterpriseComment comment, final List<EnterpriseCommentReply> replies) {
		if (replies == null || replies.size() == 0) {
			delEnterpriseReplies(comment.getId(), Long.MAX_VALUE, Long.MIN_VALUE);
		} else {
			long cid = comment.getId();
			{
				long lowerRid = Long.MIN_VALUE;
				long higherRid = replies.get(0).getId();
				delEnterpriseReplies(cid, higherRid, lowerRid);
			}
			for (int i = 0; i < replies.size() - 1; ++i) {
				long lowerRid = replies.get(i).getId();
				long higherRid = replies.get(i + 1).getId();
				if (higherRid - lowerRid > 1) {
					delEnterpriseReplies(cid, higherRid, lowerRid);
				}
			}
			if (replies.size() >= comment.getReplyCount()) {
				long lowerRid = replies.get(replies.size() - 1).getId();
				long higherRid = Long.MAX_VALUE;
				delEnterpriseReplies(cid, higherRid, lowerRid);
			}
		}
		for (EnterpriseCommentReply reply : replies) {
			putEnterpriseReply(reply);
		}
	}

	/**
	 * Loads the next page of comments for enterpriseId into mComments. Switching enterprise clears
	 * the list at once. With clear or an empty list the first page is fetched, which also
	 * refreshes the total count. The handler reads mEnterpriseId when it fires, not when the call
	 * was made.
	 */
	public void commentsUpdate(int enterpriseId, final boolean clear, final int pageSize, final VLAsyncHandler<Object> asyncHandler) {
		if (mEnterpriseId != enterpriseId) {
			mEnterpriseId = enterpriseId;
			mComments.clear();
		}
		final long lastId = clear || mComments.size() == 0 ? Long.MAX_VALUE : mComments.get(mComments.size() - 1).getId();
		getCommentsFromRpc(mEnterpriseId, lastId, pageSize, new VLAsyncHandler<List<EnterpriseComment>>(null, VLScheduler.THREAD_WORKER) {

			@Override
			protected void handler(boolean succeed) {
				if (clear) {
					mComments.clear();
				}
				if (!succeed) {
					List<EnterpriseComment> newComments = getCommentsFromDb(mEnterpriseId, lastId, pageSize);
					mComments.addAll(newComments);
				} else {
					List<EnterpriseComment> comments = getParam();
					// These flags tell syncComments which open ends of the id range the page
					// proves empty. Example: pageSize 20 with 12 comments returned marks the last
					// page.
					boolean isFirst = (lastId == Long.MAX_VALUE);
					boolean isLast = (comments.size() < pageSize);
					syncComments(isFirst, isLast, comments);

					// Reading back with cid below lastId and the same limit returns the page just
					// stored, each comment with up to REPLY_LIMIT cached replies.
					List<EnterpriseComment> newComments = getCommentsFromDb(mEnterpriseId, lastId, pageSize);
					mComments.addAll(newComments);
				}
				// After a cleared reload the count is set back to unknown and listeners are told,
				// so the next commentsCount call fetches it again.
				if (clear) {
					mCommentsCount = -1;
					broadcastMessage(5, null, null);
				}
				if (asyncHandler != null) {
					asyncHandler.handlerSuccess();
				}
			}
		});
	}

	/**
	 * Deletes the user's own reply once the server confirms. It fails at once if the enterprise is
	 * not the one loaded, nobody is logged in or the reply belongs to another user.
	 */
	public void commentsReplyDelete(long enterprisId, final EnterpriseComment comment, final EnterpriseCommentReply reply,
			final VLAsyncHandler<Object> asyncHandler) {
		User user = mLoginModel.getUser();
		if (mEnterpriseId != enterprisId || user == null || reply.getUid() != user.getId()) {
			if (asyncHandler != null) {
				asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "删除出错");
			}
		} else {
			mRpcModel.delReply(reply.getId(), new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {
				@Override
				protected void handler(boolean succeed) {
					if (!succeed) {
						if (asyncHandler != null) {
							asyncHandler.handlerError(getRes(), getCode(), getStr());
						}
					} else {
						delEnterpriseReply(reply.getId());
						comment.getReplies().remove(reply);
						// The reply count is lowered but never below 0.
						comment.setReplyCount(comment.getReplyCount() > 0 ? comment.getReplyCount() - 1 : 0);
						if (asyncHandler != null) {
							asyncHandler.handlerSuccess();
						}
					}

				}
			});
		}
	}

	/**
	 * Deletes the user's own comment through delForum under the same enterprise, login and
	 * ownership checks as reply deletion.
	 */
	public void commentsDelete(long enterprisId, final EnterpriseComment comment, final VLAsyncHandler<Object> asyncHandler) {
		User user = mLoginModel.getUser();
		if (mEnterpriseId != enterprisId || user == null || comment.getUid() != user.getId()) {
			if (asyncHandler != null) {
				asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "删除出错");
			}
		} else {
			mRpcModel.delForum(comment.getId(), new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {
				@Override
				protected void handler(boolean succeed) {
					if (!succeed) {
						if (asyncHandler != null) {
							asyncHandler.handlerError(getRes(), getCode(), getStr());
						}
					} else {
						delEnterpriseComment(comment.getId());
						mComments.remove(comment);
						// The total is adjusted only when known, clamped at 0, and then broadcast.
						if (mCommentsCount >= 0) {
							mCommentsCount--;
							if (mCommentsCount < 0) {
								mCommentsCount = 0;
							}
							broadcastMessage(5, null, null);
						}
						if (asyncHandler != null) {
							asyncHandler.handlerSuccess();
						}
					}

				}
			});
		}
	}

	/**
	 * Searches only the in-memory page. A comment that is not loaded, or belongs to another
	 * enterprise, yields null.
	 */
	public EnterpriseComment commentsGet(int enterpriseId, long commentId) {
		if (mEnterpriseId == enterpriseId) {
			for (EnterpriseComment comment : mComments) {
				if (comment.getId() == commentId) {
					return comment;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Posts a comment and, once the server returns its id, builds the matching object locally
	 * instead of reloading. It gets status checked, no replies, the current time and the logged-in
	 * user's name and icon. The object is cached and placed at the head of mComments, matching the
	 * newest-first order.
	 */
	public void commentsNew(final int enterpriseId, final String content, final String addr, final double lat, final double lng, final VLAsyncHandler<Object> asyncHandler) {

		final User user = mLoginModel.getUser();
		if (user == null || mEnterpriseId != enterpriseId) {
			if (asyncHandler != null) {
				asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "发表企业吧失败");
			}
			return;
		}
		mRpcModel.sendComment(enterpriseId, content, addr, lat, lng, new VLAsyncHandler<Long>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				if (!succeed) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else {
					long id = getParam();
					EnterpriseComment comment = new EnterpriseComment();
					Date ts = new Date();
					comment.setAddr(addr);
					comment.setCtime(ts);
					comment.setEpId(enterpriseId);
					comment.setId(id);
					comment.setLat(lat);
					comment.setLng(lng);
					comment.setMsg(content);
					comment.setMtime(ts);
					// Replies start null; commentsReply creates the list on the first reply.
					comment.setReplies(null);
					comment.setReplyCount(0);
					comment.setStatus(EnterpriseCommentStatus.checked);
					comment.setUid(user.getId());
					UserBaseViewInfo userInfo = new UserBaseViewInfo();
					userInfo.setCtime(ts);
					userInfo.setHeadIconUrl(user.getHeadIconUrl());
					userInfo.setId(user.getId());
					userInfo.setMtime(ts);
					userInfo.setNickname(user.getNickname());
					comment.setUserViewInfo(userInfo);

					putEnterpriseComment(comment);
					mComments.add(0, comment);
					// The count is bumped only if it was already fetched; -1 stays unknown.
					if (mCommentsCount >= 0) {
						mCommentsCount++;
						broadcastMessage(5, null, null);
					}
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess();
					}
				}
			}
		});
	}

	/**
	 * Number of cached replies attached to each comment read from SQLite.
	 */
	private static final int REPLY_LIMIT = 3;

	/**
	 * Sends a reply to a comment, or to one of its replies when target is given. It then stores a
	 * locally built copy and appends it to the comment's list. A logged-in user is asserted.
	 * Errors are reported as VLAsyncResFailed whatever result the RPC gave.
	 */
	public void commentsReply(final EnterpriseComment comment, final EnterpriseCommentReply target, final String content, final VLAsyncHandler<Object> asyncHandler) {
		final User user = mLoginModel.getUser();
		VLDebug.Assert(user != null);

		VLAsyncHandler<Long> targetHandler = new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean succeed) {
				if (!succeed) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, getCode(), getStr());
					}
				} else {
					long id = getParam();
					EnterpriseCommentReply reply = new EnterpriseCommentReply();
					reply.setCtime(new Date());
					reply.setFid(comment.getId());
					reply.setId(id);
					reply.setMsg(content);
					reply.setMtime(new Date());
					// rid and ruid point at the reply being answered; 0 and null mark a reply to
					// the comment itself.
					if (target != null) {
						reply.setRid(target.getId());
						reply.setRuid(target.getUid());
						reply.setRuinf(target.getUinf());
					} else {
						reply.setRid(0L);
						reply.setRuid(0);
						reply.setRuinf(null);
					}
					reply.setStatus(EnterpriseCommentStatus.checked);
					reply.setUid(user.getId());
					UserBaseViewInfo userInfo = new UserBaseViewInfo();
					userInfo.setCtime(new Date());
					userInfo.setHeadIconUrl(user.getHeadIconUrl());
					userInfo.setId(user.getId());
					userInfo.setMtime(new Date());
					userInfo.setNickname(user.getNickname());
					reply.setUinf(userInfo);
					putEnterpriseReply(reply);
					if (comment.getReplies() == null) {
						comment.setReplies(new ArrayList<EnterpriseCommentReply>());
					}
					comment.getReplies().add(reply);
					comment.setReplyCount(comment.getReplyCount() + 1);
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess();
					}
				}
			}
		};
		// Top-level replies go through reply with the comment id, and answers to a reply go
		// through replyOnce with that reply's id; both share targetHandler.
		if (target == null) {
			long cid = comment.getId();
			mRpcModel.reply(cid, content, targetHandler);
		} else {
			long rid = target.getId();
			mRpcModel.replyOnce(rid, content, targetHandler);
		}
	}

	/**
	 * Requests replies after lastReplyId; a negative or MAX_VALUE cursor is sent as -1 for the
	 * first page. Each received reply is written to the cache before the list is passed on.
	 */
	private void getRepliesFromRpc(long commentId, long lastReplyId, int pageSize, final VLAsyncHandler<List<EnterpriseCommentReply>> asyncHandler) {
		lastReplyId = (lastReplyId < 0 || lastReplyId == Long.MAX_VALUE) ? -1 : lastReplyId;
		mRpcModel.getNextReplies(commentId, lastReplyId, pageSize, new VLAsyncHandler<List<EnterpriseCommentReply>>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean succeed) {
				if (!succeed) {
					if (asyncHandler != null) {
						asyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else {
					List<EnterpriseCommentReply> replies = getParam();
					for (EnterpriseCommentReply reply : replies) {
						putEnterpriseReply(reply);
					}
					if (asyncHandler != null) {
						asyncHandler.handlerSuccess(replies);
					}
				}
			}
		});
	}

	/**
	 * The first page (nid -1) uses updateComment, whose result also carries the total count, which
	 * is stored and broadcast. Later pages ask getNextMessages for count comments after nid.
	 */
	private void getCommentsFromRpc(int enterpriseId, long nid, int count, final VLAsyncHandler<List<EnterpriseComment>> asyncHandler) {
		nid = (nid < 0 || nid == Long.MAX_VALUE) ? -1 : nid;
		if (nid == -1) {
			// first page also delivers the total comment count
			mRpcModel.updateComment(enterpriseId, count, new VLAsyncHandler<EnterpriseCommentUpdateResult>(null, VLScheduler.THREAD_WORKER) {
				@Override
				protected void handler(boolean succeed) {
					if (!succeed) {
						if (asyncHandler != null) {
							asyncHandler.handlerError(getRes(), getCode(), getStr());
						}
					} else {
						EnterpriseCommentUpdateResult result = getParam();
						mCommentsCount = result.getCount();
						broadcastMessage(5, null, null);
						List<EnterpriseComment> list = result.getCommentList();
						if (asyncHandler != null) {
							asyncHandler.handlerSuccess(list);
						}
					}
				}
			});
		} else {
			mRpcModel.getNextMessages(enterpriseId, nid, count, new VLAsyncHandler<List<EnterpriseComment>>(null, VLScheduler.THREAD_WORKER) {
				@Override
				protected void handler(boolean succeed) {
					if (!succeed) {
						if (asyncHandler != null) {
							asyncHandler.handlerError(getRes(), getCode(), getStr());
						}
					} else {
						List<EnterpriseComment> list = getParam();
						if (asyncHandler != null) {
							asyncHandler.handlerSuccess(list);
						}
					}
				}
			});
		}
	}

	private List<EnterpriseComment> getCommentsFromDb(int eid, long lastId, int count) {
		List<EnterpriseComment> comments = getEnterpriseComments(eid, lastId, count, REPLY_LIMIT);
		return comments;
	}

	/**
	 * Reads up to count comments of eid with cid below lastCid, newest first; a negative or
	 * MAX_VALUE cursor means no upper bound. A null database or an exception returns the rows
	 * gathered so far. Each comment gets up to reply_limit replies with the lowest rids.
	 */
	private List<EnterpriseComment> getEnterpriseComments(int eid, long lastCid, int count, int reply_limit) {
		lastCid = (lastCid < 0 || lastCid == Long.MAX_VALUE) ? Long.MAX_VALUE : lastCid;
		List<EnterpriseComment> comments = new ArrayList<EnterpriseComment>();
		try {
			SQLiteDatabase db = mLoginModel.getUserDatabase();
			if (db == null)
				return comments;

			String selectSql = " select cid,eid,addr_lat,addr_lng,addr_txt,msg,reply_count,user_id,user_name,user_headurl,status,ctime,mtime "
					+ " from i90_enterprise_comment " + " where eid='" + eid + "' and cid<'" + lastCid + "' order by cid desc limit " + count;
			Cursor cursor = db.rawQuery(selectSql, null);
			for (; cursor != null && cursor.moveToNext();) {
				long cid = cursor.getLong(0);
				int _eid = cursor.getInt(1);
				double addr_lat = cursor.getDouble(2);
				double addr_lng = cursor.getDouble(3);
				String addr_txt = cursor.getString(4);
				String msg = cursor.getString(5);
				int reply_count = cursor.getInt(6);
				int user_id = cursor.getInt(7);
				String user_name = cursor.getString(8);
				String user_headurl = cursor.getString(9);
				int status = cursor.getInt(10);
				long ctime = cursor.getLong(11);
				long mtime = cursor.getLong(12);

				EnterpriseComment comment = new EnterpriseComment();
				comment.setId(cid);
				comment.setEpId(_eid);
				comment.setLat(addr_lat);
				comment.setLng(addr_lng);
				comment.setAddr(addr_txt);
				comment.setMsg(msg);
				comment.setReplyCount(reply_count);
				comment.setUid(user_id);
				UserBaseViewInfo userViewInfo = new UserBaseViewInfo();
				userViewInfo.setId(user_id);
				userViewInfo.setNickname(user_name);
				userViewInfo.setHeadIconUrl(user_headurl);
				comment.setUserViewInfo(userViewInfo);
				// Status is stored as the enum ordinal, so the declaration order of
				// EnterpriseCommentStatus must stay what putEnterpriseComment wrote.
				comment.setStatus(EnterpriseCommentStatus.values()[status]);
				List<EnterpriseCommentReply> replies = getEnterpriseReplies(cid, Long.MAX_VALUE, reply_limit);
				comment.setReplies(replies);
				// Times are stored as epoch milliseconds.
				comment.setCtime(new Date(ctime));
				comment.setMtime(new Date(mtime));

				comments.add(comment);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	private List<EnterpriseCommentReply> getRepliesFromDb(long cid, long lastId, int count) {
		List<EnterpriseCommentReply> replies = getEnterpriseReplies(cid, lastId, count);
		return replies;
	}

	/**
	 * Reads up to limit replies of one comment with rid below lastRid, lowest rid first. A limit
	 * of 0 returns an empty list without opening the database.
	 */
	private List<EnterpriseCommentReply> getEnterpriseReplies(long cid, long lastRid, int limit) {
		lastRid = (lastRid < 0 || lastRid == Long.MAX_VALUE) ? Long.MAX_VALUE : lastRid;
		List<EnterpriseCommentReply> replies = new ArrayList<EnterpriseCommentReply>();
		if (limit == 0)
			return replies;
		try {
			SQLiteDatabase db = mLoginModel.getUserDatabase();
			if (db == null)
				return replies;
			String selectSql = " select rid,cid,msg,user_id,user_name,user_headurl,r_rid,r_user_id,r_user_name,r_user_headurl,status,ctime,mtime "
					+ " from i90_enterprise_reply " + " where cid='" + cid + "' and rid<'" + lastRid + "' order by rid asc limit " + limit;
			Cursor cursor = db.rawQuery(selectSql, null);
			for (; cursor != null && cursor.moveToNext();) {
				long rid = cursor.getLong(0);
				long replyCid = cursor.getLong(1);
				String msg = cursor.getString(2);

				int user_id = cursor.getInt(3);
				String user_name = cursor.getString(4);
				String user_headurl = cursor.getString(5);
				long r_rid = cursor.getLong(6);
				int r_user_id = cursor.getInt(7);
				String r_user_name = cursor.getString(8);
				String r_user_headurl = cursor.getString(9);
				int status = cursor.getInt(10);
				long ctime = cursor.getLong(11);
				long mtime = cursor.getLong(12);

				EnterpriseCommentReply reply = new EnterpriseCommentReply();
				reply.setId(rid);
				reply.setFid(replyCid);
				reply.setMsg(msg);

				UserBaseViewInfo userViewInfo = new UserBaseViewInfo();
				userViewInfo.setId(user_id);
				userViewInfo.setNickname(user_name);
				userViewInfo.setHeadIconUrl(user_headurl);
				reply.setUid(user_id);
				reply.setUinf(userViewInfo);

				UserBaseViewInfo ruserViewInfo = new UserBaseViewInfo();
				ruserViewInfo.setId(r_user_id);
				ruserViewInfo.setNickname(r_user_name);
				ruserViewInfo.setHeadIconUrl(r_user_headurl);
				reply.setRid(r_rid);
				reply.setRuid(r_user_id);
				reply.setRuinf(ruserViewInfo);
				reply.setStatus(EnterpriseCommentStatus.values()[status]);

				reply.setCtime(new Date(ctime));
				reply.setMtime(new Date(mtime));

				replies.add(reply);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return replies;
	}

	/**
	 * Inserts or replaces one comment row and then its embedded replies. A missing user view
	 * stores an empty name and icon. Returns false on a null database or any exception.
	 */
	private boolean putEnterpriseComment(EnterpriseComment comment) {
		try {
			SQLiteDatabase db = mLoginModel.getUserDatabase();
			if (db == null)
				return false;
			String insertSql = " insert or replace into i90_enterprise_comment "
					+ " (cid,eid,addr_lat,addr_lng,addr_txt,msg,reply_count,user_id,user_name,user_headurl,status,ctime,mtime) "
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			long cid = comment.getId();
			int eid = comment.getEpId();
			double addr_lat = comment.getLat();
			double addr_lng = comment.getLng();
			String addr_txt = comment.getAddr();
			String msg = comment.getMsg();
			int reply_count = comment.getReplyCount();
			int user_id = comment.getUid();
			String user_name = comment.getUserViewInfo() == null ? "" : comment.getUserViewInfo().getNickname();
			String user_headurl = comment.getUserViewInfo() == null ? "" : comment.getUserViewInfo().getHeadIconUrl();
			int status = comment.getStatus().ordinal();
			long ctime = comment.getCtime().getTime();
			long mtime = comment.getMtime().getTime();
			db.execSQL(insertSql, new Object[] { cid, eid, addr_lat, addr_lng, addr_txt, msg, reply_count, user_id, user_name, user_headurl, status, ctime, mtime });

			List<EnterpriseCommentReply> replies = comment.getReplies();
			if (replies != null) {
				for (EnterpriseCommentReply reply : replies) {
					putEnterpriseReply(reply);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the comment row and then every reply with its cid; the result is that of the reply
	 * delete.
	 */
	private boolean delEnterpriseComment(long cid) {
		try {
			SQLiteDatabase db = mLoginModel.getUserDatabase();
			if (db == null)
				return false;
			String deleteSql = " delete from i90_enterprise_comment where cid='" + cid + "'";
			db.execSQL(deleteSql, new Object[0]);
			return delEnterpriseReplies(cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Inserts or replaces one reply row; the answered user's name and icon default to empty when
	 * ruinf is null.
	 */
	private boolean putEnterpriseReply(EnterpriseCommentReply reply) {
		try {
			SQLiteDatabase db = mLoginModel.getUserDatabase();
			if (db == null)
				return false;
			String insertSql = " insert or replace into i90_enterprise_reply "
					+ " (rid,cid,msg,user_id,user_name,user_headurl,r_rid,r_user_id,r_user_name,r_user_headurl,status,ctime,mtime) "
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			long rid = reply.getId();
			long cid = reply.getFid();
			String msg = reply.getMsg();
			int user_id = reply.getUid();
			String user_name = reply.getUinf().getNickname();
			String user_headurl = reply.getUinf().getHeadIconUrl();
			long r_rid = reply.getRid();
			int r_user_id = reply.getRuid();
			String r_user_name = reply.getRuinf() == null ? "" : reply.getRuinf().getNickname();
			String r_user_headurl = reply.getRuinf() == null ? "" : reply.getRuinf().getHeadIconUrl();
			int status = reply.getStatus().ordinal();

			long ctime = reply.getCtime().getTime();
			long mtime = reply.getMtime().getTime();
			db.execSQL(insertSql, new Object[] { rid, cid, msg, user_id, user_name, user_headurl, r_rid, r_user_id, r_user_name, r_user_headurl, status, ctime, mtime });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes a single cached reply by rid; false on a null database or exception.
	 */
	private boolean delEnterpriseReply(long rid) {
		try {
			SQLiteDatabase db = mLoginModel.getUserDatabase();
			if (db == null)
				return false;
			String deleteSql = " delete from i90_enterprise_reply where rid='" + rid + "'";
			db.execSQL(deleteSql, new Object[0]);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes every cached reply of comment cid.
	 */
	private boolean delEnterpriseReplies(long cid) {
		try {
			SQLiteDatabase db = mLoginModel.getUserDatabase();
			if (db == null)
				return false;
			String deleteSql = " delete from i90_enterprise_reply where cid='" + cid + "'";
			db.execSQL(deleteSql, new Object[0]);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
