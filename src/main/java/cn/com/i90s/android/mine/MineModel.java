/*
 * Gives the personal-center screens asynchronous calls. Each method forwards its arguments to
 * I90RpcModel and wraps the caller's VLAsyncHandler in an inner handler. That inner handler relays
 * either the error triple (getRes, getCode, getStr) or the value from getParam. Methods that use
 * mRpcModel depend on onAfterCreate having looked it up, while the forum methods fetch the RPC
 * model with getModel on each call. After the server confirms, the forum methods edit the passed
 * ForumMessage in place, adding or removing a reply or like and adjusting its counters, then hand
 * that same object back. Three static progress arrays are reallocated whenever the model is
 * created.
 */
package cn.com.i90s.android.mine;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.web.dto.GetTaskRewardsResult;
import com.i90.app.web.dto.MerchantCodeSubmitResult;
import com.i90.app.web.dto.MerchantDrawCashApplyResult;
import com.i90.app.web.dto.ScoreShopItemExchangeResult;
import com.i90.app.web.dto.ScoreShopLoadResult;
import com.i90.app.web.dto.SearchJobResult;
import com.i90.app.web.dto.UserPhotoUploadInfo;
import com.i90.app.web.dto.UserScoreDetailResult;
import com.i90.app.web.dto.UserScoreLogLoadResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineModel extends VLModel {

	//个人/工作/就业
	public static int[] PERSONALPROGRESS;
	public static int[] JOBPROGRESS;
	public static int[] EMPLOYMENTPROGRESS;

	/**
	 * Null until onAfterCreate assigns it, so any wrapper below that uses it must run after that
	 * step.
	 */
	private I90RpcModel mRpcModel;
	@Override
	protected void onCreate() {
		super.onCreate();
		// The three progress arrays are public static fields, so every MineModel instance and
		// every reader shares them. Each one is replaced here by a new zeroed two-element array,
		// which discards earlier values. Code still holding a reference to an old array keeps the
		// old one.
		MineModel.PERSONALPROGRESS = new int[2] ;
		MineModel.JOBPROGRESS = new int[2]  ;
		MineModel.EMPLOYMENTPROGRESS = new int[2] ;

	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// Looked up here rather than in onCreate, and every wrapper that uses mRpcModel relies on
		// this assignment having happened.
		mRpcModel = getModel(I90RpcModel.class);
	}
	
	public void getTaskRewards(long id,
							   final VLAsyncHandler<GetTaskRewardsResult> asyncHandler){
		// The failure branch requires a non-null caller handler. With a null handler a failure
		// drops into the else branch, reads getParam and then does nothing, so a null handler
		// ignores every outcome. Most methods below repeat this shape.
		mRpcModel.getTaskRewards(id, new VLAsyncHandler<GetTaskRewardsResult>(null, VLScheduler.THREAD_WORKER){
			@Override
			protected void handler(boolean success) {
				if(!success&& asyncHandler!=null){
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}else{
					GetTaskRewardsResult result=getParam();
					if(asyncHandler!=null) asyncHandler.handlerSuccess(result);
				}
			}
		});
	}
	public void getScoreInfo(final VLAsyncHandler<UserScoreDetailResult> asyncHandler){
		mRpcModel.getScoreInfo(new VLAsyncHandler<UserScoreDetailResult>(null,VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& asyncHandler != null) {
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}else {
					UserScoreDetailResult param=getParam();
					if (asyncHandler!= null) asyncHandler.handlerSuccess(param);
				}
			}
		});
	}
	
	public void submitMerInviteCode(String code,
									final VLAsyncHandler<MerchantCodeSubmitResult>  asyncHandler){
		mRpcModel.submitMerInviteCode(code, new VLAsyncHandler<MerchantCodeSubmitResult>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& asyncHandler != null) {
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}else {
					MerchantCodeSubmitResult result=getParam();
					if (asyncHandler != null) asyncHandler.handlerSuccess(result);
				}
			}
		});
	}

	public void loadScoreLog(final VLAsyncHandler<UserScoreLogLoadResult>  asyncHandler){
		// First page of the score log: offset 0, 20 rows. loadMoreScoreLog asks for the same page
		// size from a given offset, e.g. start 20 for the second page and 40 for the third.
		mRpcModel.loadScoreLog(0, 20, new VLAsyncHandler<UserScoreLogLoadResult>(null,VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& asyncHandler != null) {
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}else {
					UserScoreLogLoadResult result=getParam();
					if (asyncHandler != null) asyncHandler.handlerSuccess(result);
				}
			}
		});
	}
	public void loadMoreScoreLog(final int start,final VLAsyncHandler<UserScoreLogLoadResult>  asyncHandler){
		// Same request as loadScoreLog but with a caller-supplied offset. The inner handler is
		// built with VLScheduler.THREAD_MAIN instead of THREAD_WORKER.
		mRpcModel.loadScoreLog(start, 20, new VLAsyncHandler<UserScoreLogLoadResult>(null,VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean success) {
				if (!success&& asyncHandler != null) {
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}else {
					UserScoreLogLoadResult result=getParam();
					if (asyncHandler != null) asyncHandler.handlerSuccess(result);
				}
			}
		});
	}
	public void loadShop(final VLAsyncHandler<ScoreShopLoadResult>  asyncHandler){
		mRpcModel.loadShop(new VLAsyncHandler<ScoreShopLoadResult>(null,VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& asyncHandler != null) {
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}else {
					ScoreShopLoadResult result=getParam();
					if (asyncHandler != null) asyncHandler.handlerSuccess(result);
				}
			}
		});
	}
	public void exchangeItem(int id,final VLAsyncHandler<ScoreShopItemExchangeResult>  asyncHandler){
		mRpcModel.exchangeItem(id, new VLAsyncHandler<ScoreShopItemExchangeResult>(null,VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& asyncHandler != null) {
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}else {
					ScoreShopItemExchangeResult result=getParam();
					if (asyncHandler != null) asyncHandler.handlerSuccess(result);
				}
			}
		});
	}
	/**
	 * 申请商家提现
	 * @param amount 提现金额
	 * @param asyncHandler
	 */
	public void applyToDrawCash(int amount,final VLAsyncHandler<MerchantDrawCashApplyResult>  asyncHandler){
		// The amount goes to the RPC call unchanged, with no range or sign check in this method.
		mRpcModel.applyToDrawCash(amount, new VLAsyncHandler<MerchantDrawCashApplyResult>(null,VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& asyncHandler != null) {
					asyncHandler.handlerError(getRes(), getCode(), getStr());
				}else {
					MerchantDrawCashApplyResult result=getParam();
					if (asyncHandler != null) asyncHandler.handlerSuccess(result);
				}
			}
		});
	}
	
	public void getOtherForumInfoByUid(final int uid,
			final VLAsyncHandler<List<ForumMessage>> asyncHandler) {
		// Passes -1 in the id argument where getMoreOtherForumInfoByUid passes a caller-supplied
		// message id. Both calls request 10 items.
		mRpcModel.getOtherForumInfoByUid(uid, -1, 10,
				new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_WORKER) {

					@Override
					protected void handler(boolean success) {
						if (!success && asyncHandler != null) {
							asyncHandler
									.handlerError(getRes(), getCode(), getStr());
						} else {
							List<ForumMessage> msgs = getParam();
							if (asyncHandler != null)
								asyncHandler.handlerSuccess(msgs);
						}
					}
				});
	}

	public void getMoreOtherForumInfoByUid(final int uid,final long id,
			final VLAsyncHandler<List<ForumMessage>> asyncHandler){
		// The id argument replaces the -1 used by the first load. Like loadMoreScoreLog, this
		// inner handler uses THREAD_MAIN.
		mRpcModel.getOtherForumInfoByUid(uid, id, 10,
				new VLAsyncHandler<List<ForumMessage>>(null,
						VLScheduler.THREAD_MAIN) {
					@Override
					protected void handler(boolean success) {
						if (!success && asyncHandler != null) {
							asyncHandler
									.handlerError(getRes(), getCode(), getStr());
						} else {
							List<ForumMessage> msgs = getParam();
							if (asyncHandler != null)
								asyncHandler.handlerSuccess(msgs);
						}
					}
				});
	}
	
	public void commentTell(final ForumMessage tell,final String comment,
			final int index,final VLAsyncHandler<ForumMessage> asyncHandler){
		final  I90RpcModel model=getModel(I90RpcModel.class);
		// The server returns only the new reply's id as a Long. Every other field of the local
		// reply is filled in on the client.
		model.sendCommenToTell(tell.getId(),comment,  new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {

			@Override
			protected void handler(boolean success) {
				// Failure is logged and then reported only when a handler exists. Unlike the
				// wrappers above, a null handler cannot fall into the success branch here.
				if (!success) {
					VLDebug.logD("comments_http_error ="+getStr());
					if (asyncHandler != null)
						asyncHandler.handlerError(getRes(), getCode(), getStr());
				} else {
					// Updates the passed message in place and creates its reply list if absent.
					// The appended reply holds the server id, the current time, the text and the
					// logged-in user, and the user stays unset when LoginModel has none.
					// replyCount rises by one, e.g. a message with 3 replies and replyCount 3 ends
					// with 4 and 4.
					List<ForumReply> replies=tell.getReplies();
					if (replies == null) {
						replies = new ArrayList<ForumReply>();
					}
					ForumReply reply = new ForumReply();
					reply.setId(getParam());
					reply.setCtime(new Date());
					reply.setMsg(comment);
					User me = I90Application.instance()
							.getModel(LoginModel.class).getUser();
					if (me != null) {
						reply.setUinf(me);
					}
					replies.add(reply);
					tell.setReplies(replies);
					tell.setReplyCount(tell.getReplyCount()+1);
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(tell);
				}
			}
		});
	
	}
	
	
	
	public void replyOnce(final ForumMessage tell, final ForumReply tellReply,
			final String comment, final int index,
			final VLAsyncHandler<ForumMessage> asyncHandler) {
		final I90RpcModel model = getModel(I90RpcModel.class);
		// The request is keyed by the id of the reply being answered, not by the message id.
		model.replyTellComment(tellReply.getId(), comment,
				new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
					@Override
					protected void handler(boolean success) {
						if (!success) {
							VLDebug.logD("comments_http_error =" + getStr());
							if (asyncHandler != null)
								asyncHandler.handlerError(getRes(), getCode(),
										getStr());
						} else {
							List<ForumReply> replies = tell.getReplies();
							if (replies == null) {
								replies = new ArrayList<ForumReply>();
							}
							ForumReply reply = new ForumReply();
							reply.setId(getParam());
							reply.setCtime(new Date());
							reply.setMsg(comment);
							User me = I90Application.instance()
									.getModel(LoginModel.class).getUser();
							if (me != null) {
								reply.setUinf(me);
							}
							// Records whom this reply answers: the author of the target reply
							// (when known) as ruinf, and its id as rid. The new entry joins the
							// message's flat reply list, and replyCount is not changed in this
							// method.
							UserBaseViewInfo rUinfo = tellReply.getUinf();
							if (rUinfo != null) {
								reply.setRuinf(rUinfo);
							}
							reply.setRid(tellReply.getId());
							replies.add(reply);
							tell.setReplies(replies);
							if (asyncHandler != null)
								asyncHandler.handlerSuccess(tell);
						}
					}
				});
	}

	public void deleteTellNet(final long tid,
			final VLAsyncHandler<Object> asyncHandler) {
		final I90RpcModel model = getModel(I90RpcModel.class);
		// On success the caller gets handlerSuccess() with no value. Nothing local is modified, so
		// removing the message from any displayed list is left to the caller.
		model.delTell(tid, new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {

			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null)
						asyncHandler.handlerError(getRes(), getCode(), getStr());
				} else {
					if (asyncHandler != null)
						asyncHandler.handlerSuccess();
				}
			}
		});
	}

	public void deleteTellReplyNet(final ForumMessage tell,
			final ForumReply reply,
			final VLAsyncHandler<ForumMessage> asyncHandler) {
		final I90RpcModel model = getModel(I90RpcModel.class);
		model.deleteTellReply(reply.getId(), new VLAsyncHandler<Object>(null,
				VLScheduler.THREAD_WORKER) {

			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null)
						asyncHandler.handlerError(getRes(), getCode(), getStr());
				} else {
					// The local removal and decrement sit inside the handler null check. With a
					// null handler the server deletes the reply, but the message object is left as
					// it was. remove matches by equals, so reply must equal an element of the
					// list. Example: replyCount 4 becomes 3.
					if (asyncHandler != null) {
						List<ForumReply> replies = tell.getReplies();
						replies.remove(reply);
						tell.setReplies(replies);
						tell.setReplyCount(tell.getReplyCount() - 1);
						asyncHandler.handlerSuccess(tell);
					}
				}
			}
		});
	}

	public void delPraiseItemTell(final ForumMessage tell,
			final ForumReply tellReply, final int index,
			final VLAsyncHandler<ForumMessage> asyncHandler) {
		final I90RpcModel model = getModel(I90RpcModel.class);
		model.delpraiseTell(tellReply.getId(),
				new VLAsyncHandler<Object>(null, VLScheduler.THREAD_WORKER) {
					@Override
					protected void handler(boolean success) {
						if (!success) {
							if (asyncHandler != null)
								asyncHandler.handlerError(getRes(), getCode(),
										getStr());
						} else {
							// These local edits run whether or not a handler was given. The like
							// entry is removed by equals, liked is cleared and likeCount drops by
							// one, e.g. 5 to 4.
							List<ForumReply> likeReplies = tell
									.getLikieReplies();
							likeReplies.remove(tellReply);
							tell.setLikieReplies(likeReplies);
							tell.setLiked(false);
							tell.setLikeCount(tell.getLikeCount() - 1);
							if (asyncHandler != null) {
								asyncHandler.handlerSuccess(tell);
							}
						}

					}
				});
	}

	public void praiseItemTell(final ForumMessage tell, final int index,
			final VLAsyncHandler<ForumMessage> asyncHandler) {
		final I90RpcModel model = getModel(I90RpcModel.class);
		// The server returns the new like's id. The local like entry mirrors the reply built in
		// commentTell but carries no message text.
		model.praiseTell(tell.getId(), new VLAsyncHandler<Long>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success) {
					if (asyncHandler != null)
						asyncHandler.handlerError(getRes(), getCode(), getStr());
				} else {
					List<ForumReply> likeReplies = tell.getLikieReplies();
					if (likeReplies == null) {
						likeReplies = new ArrayList<ForumReply>();
					}
					ForumReply reply = new ForumReply();
					reply.setId(getParam());
					reply.setCtime(new Date());
					User me = I90Application.instance()
							.getModel(LoginModel.class).getUser();
					if (me != null) {
						reply.setUinf(me);
					}
					likeReplies.add(reply);
					tell.setLikieReplies(likeReplies);
					// Marks the message as liked and raises likeCount by one, e.g. 4 to 5, so the
					// returned object already reflects the new like.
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
	 * 获取用户相册列表
	 * @param uid
	 * @param async
	 */
	public void getUserPhotoList(final int uid,final VLAsyncHandler<List<UserPhoto>> async){
		// Same relay as the other wrappers, with the caller's handler named async.
		mRpcModel.getUserPhotoList(uid, new VLAsyncHandler<List<UserPhoto>>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& async!=null){
					async.handlerError(getRes(), getCode(), getStr());
				}else{
					List<UserPhoto> userPhotoList = getParam();
					if (async != null) async.handlerSuccess(userPhotoList);
				}
			}
		});
	}
	/**
	 * 获取自己相册列表
	 * @param async
	 */
	public void getPhotoList(final VLAsyncHandler<List<UserPhoto>> async){
		mRpcModel.getPhotoList(new VLAsyncHandler<List<UserPhoto>>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& async!=null){
					async.handlerError(getRes(), getCode(), getStr());
				}else{
					List<UserPhoto> photoList = getParam();
					if (async != null) async.handlerSuccess(photoList);
				}
			}
		});
	}

	public void addPhoto(UserPhotoUploadInfo photo,final VLAsyncHandler<UserPhoto> async){
		// Relays the UserPhoto the server returns for the uploaded info.
		mRpcModel.addPhoto(photo,new VLAsyncHandler<UserPhoto>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& async!=null){
					async.handlerError(getRes(), getCode(), getStr());
				}else{
					UserPhoto addPhoto = getParam();
					if (async != null) async.handlerSuccess(addPhoto);
				}
			}
		});
	}

	public void deletePhoto(long photoId,final VLAsyncHandler<Boolean> async){
		// The server's Boolean is relayed as-is, so a false result still arrives through
		// handlerSuccess rather than handlerError.
		mRpcModel.deletePhoto(photoId,new VLAsyncHandler<Boolean>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& async!=null){
					async.handlerError(getRes(), getCode(), getStr());
				}else{
					Boolean deletePhoto = getParam();
					if (async != null) async.handlerSuccess(deletePhoto);
				}
			}
		});
	}

	public void replacePhoto(long photoId,UserPhotoUploadInfo newPhoto,final VLAsyncHandler<UserPhoto> async){
		// Relays the UserPhoto the server produces for the replacement of photoId.
		mRpcModel.replacePhoto(photoId,newPhoto,new VLAsyncHandler<UserPhoto>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& async!=null){
					async.handlerError(getRes(), getCode(), getStr());
				}else{
					UserPhoto replacePhoto = getParam();
					if (async != null) async.handlerSuccess(replacePhoto);
				}
			}
		});
	}

	public void getJobCatList(final VLAsyncHandler<List<String>> async){
		mRpcModel.getJobCatList(new VLAsyncHandler<List<String>>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& async!=null){
					async.handlerError(getRes(), getCode(), getStr());
				}else{
					List<String> jobList = getParam();
					if (async != null) async.handlerSuccess(jobList);
				}
			}
		});
	}

	public void searchEnterpriseName(String enterpriseName ,final VLAsyncHandler<List<String>> async){
		// The name is passed as given, so an empty or partial string goes to the server unchanged.
		mRpcModel.searchEnterpriseName(enterpriseName,new VLAsyncHandler<List<String>>(null, VLScheduler.THREAD_WORKER) {
			@Override
			protected void handler(boolean success) {
				if (!success&& async!=null){
					async.handlerError(getRes(), getCode(), getStr());
				}else{
					List<String> jobList = getParam();
					if (async != null) async.handlerSuccess(jobList);
				}
			}
		});
	}

	public void getAppliedJobs(int start,int rows,final VLAsyncHandler<SearchJobResult> asyncHandler){
		// Passes the caller's handler straight to getApplyJobs with no wrapper. Null handling and
		// the scheduler used therefore depend entirely on the RPC model.
		mRpcModel.getApplyJobs(start,rows,asyncHandler);
	}

	public void getStoredJobs(int start,int rows,final VLAsyncHandler<SearchJobResult> asyncHandler){
		// Also passes the handler through unwrapped, with start and rows forwarded unchanged.
		mRpcModel.getStoredJobs(start,rows,asyncHandler);
	}
}
