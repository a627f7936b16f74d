/*
 * Wraps one configured JSONRPClient in an asynchronous method per server call, covering login and
 * registration, profile and photos, the score shop, jobs, enterprise comments, forum posts and
 * seckill logs. onCreate builds the client once with the server URL, channel, version and device
 * headers. Each public method then schedules a VLBlock on VLScheduler that takes a typed handler
 * from that client, makes one RPC and reports to the caller's VLAsyncHandler, which may be null.
 * Most success paths call handlerRpcSuccess before the callback, and most failure paths call
 * handlerRpcException, which drops the session on error code 2015. A few methods build local
 * objects from the request so the caller gets a displayable item without fetching it again, and
 * pulishTopicTell also updates the topic's join count in the user database and in TalkModel's
 * cached moments.
 */
package cn.com.i90s.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.i90s.android.jobs.CountryCity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.moments.TalkModel;

import com.i90.app.framework.rpc.client.JSONRPClient;
import com.i90.app.framework.rpc.client.RPCException;
import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.model.account.UserPlatformType;
import com.i90.app.model.account.UserSecKillLog;
import com.i90.app.model.job.Enterprise;
import com.i90.app.model.job.EnterpriseComment;
import com.i90.app.model.job.EnterpriseCommentReply;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.i90.app.web.dto.AppClientConfig;
import com.i90.app.web.dto.AppVersionCheckRequest;
import com.i90.app.web.dto.AppVersionCheckResult;
import com.i90.app.web.dto.ApplyJobResult;
import com.i90.app.web.dto.EnterpriseCommentRequest;
import com.i90.app.web.dto.EnterpriseCommentUpdateResult;
import com.i90.app.web.dto.FeedbackRequest;
import com.i90.app.web.dto.ForumPubRequest;
import com.i90.app.web.dto.ForumUpdateResult;
import com.i90.app.web.dto.GetTaskRewardsResult;
import com.i90.app.web.dto.HomePageInfo;
import com.i90.app.web.dto.JobDetailData;
import com.i90.app.web.dto.MerchantCodeSubmitResult;
import com.i90.app.web.dto.MerchantDrawCashApplyResult;
import com.i90.app.web.dto.ScoreShopItemExchangeResult;
import com.i90.app.web.dto.ScoreShopLoadResult;
import com.i90.app.web.dto.SearchCriteria;
import com.i90.app.web.dto.SearchJobResult;
import com.i90.app.web.dto.SwitchCityLoadData;
import com.i90.app.web.dto.ThirdpartLoginResult;
import com.i90.app.web.dto.ThirdpartyBindResult;
import com.i90.app.web.dto.ThirdpartyUserInfo;
import com.i90.app.web.dto.UserForumMessageResult;
import com.i90.app.web.dto.UserPhotoUploadInfo;
import com.i90.app.web.dto.UserScoreDetailResult;
import com.i90.app.web.dto.UserScoreLogLoadResult;
import com.i90.app.web.dto.UserSecKillLogLoadResult;
import com.i90.app.web.handler.api.AppCommonHandler;
import com.i90.app.web.handler.api.EnterpriseHandler;
import com.i90.app.web.handler.api.JobHandler;
import com.i90.app.web.handler.api.LocationHandler;
import com.i90.app.web.handler.api.LoginHandler;
import com.i90.app.web.handler.api.PrototypeHandler;
import com.i90.app.web.handler.api.SecKillHandler;
import com.i90.app.web.handler.api.SnsHandler;
import com.i90.app.web.handler.api.UserHandler;
import com.i90.app.web.handler.api.UserScoreHandler;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends VLModel so it takes part in that model create lifecycle. Other models, such as
 * LoginModel and TalkModel here, are reached through getModel rather than held directly, except
 * for the one LoginModel reference kept in mLogin.
 */
public class I90RpcModel extends VLModel {
	/**
	 * Server endpoint read from resources in onCreate. It is kept only so getRpcUrl can return the
	 * same value the client was built with.
	 */
	private String				mRpcUrl;
	/**
	 * The single client that every request below goes through. Its params, headers, gzip flag and
	 * token are shared, so a token set or cleared through setToken affects every later call from
	 * any method here.
	 */
	private JSONRPClient		mRpcClient;

	/**
	 * Stays null until onAfterAfterCreate runs. Only updataTopicNum reads it, to reach the user
	 * database, so that method needs this lifecycle step to have happened first.
	 */
	private LoginModel mLogin;

	/**
	 * Configures the client once: base URL, debug flag, the per-request params channel and ver,
	 * the headers dk, sm and os, gzip acceptance, and three handlers passed to setSecurityHandler.
	 * No token is set here; that comes later through setToken.
	 */
	@Override
	protected void onCreate() {
		super.onCreate();

		VLApplication app = getConcretApplication();
		// 服务器地址来自设置 RPC_URL
		mRpcUrl = app.getResources().getString(R.string.RPC_URL);

		mRpcClient = new JSONRPClient(mRpcUrl);
		// The client's debug mode follows the application's own debug flag, so a release build and
		// a debug build differ here without any other change.
		mRpcClient.setDebug(app.appIsDebug());

		String channel = app.getResources().getString(R.string.APP_CHANNEL);
		// The channel name is URL-encoded as UTF-8 before it is added as a param, so a channel
		// holding spaces or non-ASCII characters is sent in encoded form rather than raw.
		mRpcClient.addParam("channel", VLUtils.stringUrlEncode(channel, "UTF-8"));
		// The IMEI and the IMSI below go out as the headers dk and sm exactly as VLUtils returns
		// them, with no check or fallback in this method.
		String imei = VLUtils.androidIMEI(app);
		mRpcClient.addHeader("dk", imei);
		String imsi = VLUtils.androidIMSI(app);
		mRpcClient.addHeader("sm", imsi);

		// ver carries the numeric app version code as a decimal string; for example, version code
		// 12 is sent as "12".
		String ver = String.valueOf(app.appVersionCode());
		mRpcClient.addParam("ver", ver);
		// os is a fixed header value of "0" on every request made through this client.
		mRpcClient.addHeader("os", "0");
		
		mRpcClient.setAcceptGzipEncoding(true);

		// LoginHandler, UserHandler and SecKillHandler are each passed to setSecurityHandler. The
		// other handler classes used below, such as JobHandler, EnterpriseHandler, SnsHandler and
		// UserScoreHandler, are not passed to it here.
		mRpcClient.setSecurityHandler(LoginHandler.class);
		mRpcClient.setSecurityHandler(UserHandler.class);
		mRpcClient.setSecurityHandler(SecKillHandler.class);

	}

	/**
	 * Resolves LoginModel into mLogin before handing over to the superclass step. updataTopicNum
	 * depends on this field being set.
	 */
	@Override
    protected void onAfterAfterCreate() {
		mLogin = getModel(LoginModel.class);
        super.onAfterAfterCreate();
    }

	/**
	 * Returns the URL read in onCreate, or null if called before onCreate has run.
	 */
	public String getRpcUrl() {
		return mRpcUrl;
	}

	/**
	 * Exposes the shared client itself. Params or headers a caller adds through it change every
	 * request this model makes afterwards.
	 */
	public JSONRPClient getRpcClient() {
		return mRpcClient;
	}

	/**
	 * Forwards the session token to the client. handlerRpcException passes null here to clear the
	 * token when the server reports code 2015.
	 */
	public void setToken(String token) {
		mRpcClient.setToken(token);
	}

	/**
	 * Runs after each successful RPC that calls it, and before that call's success callback, so
	 * I90Application.tryGetConfigIfNeeded always runs first. The cast requires the application
	 * object to be an I90Application.
	 */
	private void handlerRpcSuccess() {
		I90Application application = (I90Application)getApplication();
		application.tryGetConfigIfNeeded();
	}

	/**
	 * Shared failure step. It prints the stack trace and then checks the code. It runs before the
	 * caller's error callback, so by the time a caller sees code 2015 the user and token have
	 * already been cleared.
	 */
	private void handlerRpcException(RPCException e) {
		e.printStackTrace();
		// 登录失效时清除当前用户和令牌
		if (e.getCode() == 2015) {
			// Looks LoginModel up again rather than using mLogin, so this path does not depend on
			// onAfterAfterCreate having run.
			LoginModel lm = getModel(LoginModel.class);
			lm.setUser(null);
			setToken(null);
		}
	}

	
	//取得第三方手机短信
	public void thirdpartySendSms(final String phone, final VLAsyncHandler<Object> asyncHandler) {

		// Pattern shared by the methods below: the work is wrapped in a VLBlock and handed to
		// VLScheduler with a delay of 0 and THREAD_WORKER. This method returns once scheduling
		// returns, and the RPC runs inside process when the scheduler calls it.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				// The handler comes from the shared client, so its calls carry the channel,
				// version, device headers and current token set on it.
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					// Only success or failure matters here, so the caller gets the no-argument
					// handlerSuccess.
					loginHandler.thirdpartySendSMS(phone);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess();
				} catch (RPCException e) {
					// Only RPCException is caught. Any other exception thrown inside process
					// leaves the callback uncalled. Failures are reported as VLAsyncResFailed with
					// the server code and message, and the null check lets callers pass no handler
					// at all.
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});
	}

	//第三方账号绑定
	public void thirdpartyBind(final String smsCode, final VLAsyncHandler<User> asyncHandler) {

		// Sends the SMS code to LoginHandler.thirdpartyBind and keeps only the User from
		// ThirdpartyBindResult. If the result carries no user, the caller receives null as the
		// success value.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					ThirdpartyBindResult result = loginHandler.thirdpartyBind(smsCode);
					User user = result.getUser();
					handlerRpcSuccess();
					if (asyncHandler != null) 
						asyncHandler.handlerSuccess(user);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	// 检查版本更新
	public void versionCheck(final AppVersionCheckRequest checkReq, final VLAsyncHandler<AppVersionCheckResult> asyncHandler) {

		// Passes the caller's AppVersionCheckRequest through unchanged and hands the
		// AppVersionCheckResult to the callback as it is, with no local comparison of versions.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				AppCommonHandler appCommonHandler = mRpcClient.getHandler(AppCommonHandler.class);
				try {
					AppVersionCheckResult checkResult = appCommonHandler.versionCheck(checkReq);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(checkResult);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	//更新企业留言
	public void updateComment(final int enterpriseId, final int num, final VLAsyncHandler<EnterpriseCommentUpdateResult> asyncHandler) {

		// Sends enterpriseId and num to EnterpriseHandler.updateComment and returns the whole
		// EnterpriseCommentUpdateResult, leaving its interpretation to the caller.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					EnterpriseCommentUpdateResult rep = enterpriseHandler.updateComment(enterpriseId, num);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(rep);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//下一页回复列表
	public void getNextReplies(final long commentId, final long lastReplyId, final int pageSize, final VLAsyncHandler<List<EnterpriseCommentReply>> asyncHandler) {

		// Pages the replies under one enterprise comment. commentId selects the comment;
		// lastReplyId and pageSize go to getNextReplyList unchanged for the server to page by.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					List<EnterpriseCommentReply> replies = enterpriseHandler.getNextReplyList(commentId, lastReplyId, pageSize);
							handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(replies);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null) asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});
	}


	
	//下一页留言列表
	public void getNextMessages(final int enterpriseId, final long lastCommentId, final int num, final VLAsyncHandler<List<EnterpriseComment>> asyncHandler) {
		// Pages an enterprise's comments in the same way: enterpriseId, lastCommentId and num are
		// passed unchanged to getNextMessages, and the list comes back as returned.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					List<EnterpriseComment> comments = enterpriseHandler.getNextMessages(enterpriseId, lastCommentId, num);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(comments);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null) asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});
	}


	
	
	//第三方登录
	public void thirdpartLogin(final String thirdId,final String thirdToken,final String nickname,final String headUrl,final VLAsyncHandler<User> asyncHandler ) {

		// Builds a ThirdpartyUserInfo on the worker side with the platform fixed to
		// UserPlatformType.qq. Every login through this method is sent as a qq account, whatever
		// produced the id and token.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					ThirdpartyUserInfo userInfo = new ThirdpartyUserInfo();
					userInfo.setPlatform(UserPlatformType.qq);
					userInfo.setAccountId(thirdId);
					userInfo.setNickname(nickname);
					// The caller's third-party token travels in token1. The account id, nickname
					// and head icon URL fill the other fields as given.
					userInfo.setToken1(thirdToken);
					userInfo.setHeadIconUrl(headUrl);
					// Only the User from ThirdpartLoginResult reaches the caller; the rest of the
					// result goes no further than this block.
					ThirdpartLoginResult res = loginHandler.thirdpartyLogin(userInfo);
					User user = res.getUser();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(user);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//login
	public void login(final String phone, final String password, final VLAsyncHandler<User> asyncHandler ) {

		// Phone and password login. The User returned by LoginHandler.login is handed on as it is.
		// This method does not call setToken itself.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					User user = loginHandler.login(phone, password);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(user);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}


	//注册第一步
	public void register1(final String phone, final VLAsyncHandler<String> asyncHandler ) {

		// First registration step. Sends only the phone number and passes back whatever string the
		// server returns.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					String str = loginHandler.register1(phone);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(str);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	//完成个人信息手机绑定第一步
	public void bindTel1(final String phone, final VLAsyncHandler<String> asyncHandler ) {

		// First step of binding a phone to the signed-in profile. It goes through UserHandler
		// rather than LoginHandler, so it uses that handler's security setting from onCreate.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					String str = userHandler.bindTel1(phone);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(str);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//获取当前用户资料
	public void getUser(final VLAsyncHandler<User> asyncHandler ) {

		// Fetches the signed-in user's own profile through UserHandler with no arguments.
		// getOtherUser goes through SnsHandler with an explicit id instead.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					User user = userHandler.getUser();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(user);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//完成个人信息手机绑定第二步
	public void bindTel2(final String code, final VLAsyncHandler<Boolean> asyncHandler ) {

		// Second binding step. Only the SMS code is sent, and the server's boolean is boxed into
		// the Boolean callback type.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					boolean result = userHandler.bindTel2(code);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(result);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//注册第二步
	public void register2WithCode(final String code, final String password, final String invitationCode, final VLAsyncHandler<User> asyncHandler ) {

		// Sends code, password and invitationCode in that order to register2WithCode. An empty or
		// null invitation code is passed through as given, and the new User is returned.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					User user = loginHandler.register2WithCode(code, password, invitationCode);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(user);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//重置密码第一步
	public void resetPwd1(final String phone, final VLAsyncHandler<String> asyncHandler ) {

		// First password-reset step. Sends the phone number through LoginHandler and returns the
		// server's string unchanged.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					String str = loginHandler.resetPwd1(phone);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(str);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//重置密码第二步
	public void resetPwd2(final String code, final String password, final VLAsyncHandler<String> asyncHandler ) {

		// Second password-reset step. Sends the code and the new password, and returns the
		// server's string.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					String str = loginHandler.resetPwd2(code, password);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(str);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//重发短信
	public void resendSMS(final VLAsyncHandler<String> asyncHandler ) {

		// Asks LoginHandler to send the SMS again. No phone number or other argument is sent by
		// this method.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LoginHandler loginHandler = mRpcClient.getHandler(LoginHandler.class);
				try {
					String str = loginHandler.resendSMS();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(str);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//校验密码
	public void checkPwd(final String pwd, final VLAsyncHandler<Boolean> asyncHandler ) {

		// Checks the given password through UserHandler and boxes the server's boolean into the
		// callback type. Nothing is compared locally.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					boolean result = userHandler.checkPwd(pwd);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(result);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//设置密码
	public void modifyPwd(final String pwd, final VLAsyncHandler<Boolean> asyncHandler ) {

		// Sets a new password through UserHandler.modifyPwd and returns the server's boolean.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					boolean result = userHandler.modifyPwd(pwd);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(result);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//更新个人资料
	public void updateUser(final User user, final VLAsyncHandler<User> asyncHandler ) {

		// Sends the edited User and hands the caller the User the server returns, not the object
		// that was passed in.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					User newUser = userHandler.updateUser(user);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(newUser);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//获取他人资料
	public void getOtherUser(final int userId, final VLAsyncHandler<User> asyncHandler ) {

		// Loads another user's profile by id through SnsHandler.getUser, distinct from the
		// UserHandler.getUser used for the signed-in user.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					User otherUser = snsHandler.getUser(userId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(otherUser);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	//领取任务奖励!
	public void getTaskRewards(final long taskId, final VLAsyncHandler<GetTaskRewardsResult> asyncHandler ) {

		// Claims the reward for one task id through UserScoreHandler and returns the full
		// GetTaskRewardsResult.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserScoreHandler userScoreHandler = mRpcClient.getHandler(UserScoreHandler.class);
				try {
					GetTaskRewardsResult taskRewards = userScoreHandler.getTaskRewards(taskId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(taskRewards);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//获取积分详细信息
	public void getScoreInfo(final VLAsyncHandler<UserScoreDetailResult> asyncHandler ) {

		// Loads score details with no arguments and returns the UserScoreDetailResult as it is.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserScoreHandler userScoreHandler = mRpcClient.getHandler(UserScoreHandler.class);
				try {
					UserScoreDetailResult scoreInfo = userScoreHandler.getScoreInfo();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(scoreInfo);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//提交商户邀请码
	public void submitMerInviteCode(final String code, final VLAsyncHandler<MerchantCodeSubmitResult> asyncHandler ) {

		// Submits a merchant invite code through UserScoreHandler and returns the
		// MerchantCodeSubmitResult.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserScoreHandler userScoreHandler = mRpcClient.getHandler(UserScoreHandler.class);
				try {
					MerchantCodeSubmitResult submitMerInviteCode = userScoreHandler.submitMerInviteCode(code);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(submitMerInviteCode);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//加载积分变化记录
	public void loadScoreLog(final int start, final int rows, final VLAsyncHandler<UserScoreLogLoadResult> asyncHandler ) {

		// Pages the score change log. start and rows are passed unchanged, so the paging rule is
		// the server's.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserScoreHandler userScoreHandler = mRpcClient.getHandler(UserScoreHandler.class);
				try {
					UserScoreLogLoadResult userScoreLogLoadResult = userScoreHandler.loadScoreLog(start, rows);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(userScoreLogLoadResult);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});
	}

	//积分商城加载数据
	public void loadShop(final VLAsyncHandler<ScoreShopLoadResult> asyncHandler ) {

		// Loads the score shop data in one call and returns the ScoreShopLoadResult.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserScoreHandler userScoreHandler = mRpcClient.getHandler(UserScoreHandler.class);
				try {
					ScoreShopLoadResult loadShop = userScoreHandler.loadShop();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(loadShop);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});
	}


	//积分商城兑换商品
	public void exchangeItem(final int itemId, final VLAsyncHandler<ScoreShopItemExchangeResult> asyncHandler ) {

		// Exchanges one shop item by its int id and returns the ScoreShopItemExchangeResult.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserScoreHandler userScoreHandler = mRpcClient.getHandler(UserScoreHandler.class);
				try {
					ScoreShopItemExchangeResult exchangeItem = userScoreHandler.exchangeItem(itemId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(exchangeItem);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	//申请提现
	public void applyToDrawCash(final int applyRefund, final VLAsyncHandler<MerchantDrawCashApplyResult> asyncHandler ) {

		// Sends the int amount applyRefund to applyToDrawCash and returns the
		// MerchantDrawCashApplyResult.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserScoreHandler userScoreHandler = mRpcClient.getHandler(UserScoreHandler.class);
				try {
					MerchantDrawCashApplyResult merchantDrawCashApplyResult = userScoreHandler.applyToDrawCash(applyRefund);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(merchantDrawCashApplyResult);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}


	
	//取得用户申请的职位列表
	public void getApplyJobs(final int start, final int rows, final VLAsyncHandler<SearchJobResult> asyncHandler ) {

		// Pages the jobs the user has applied for. It returns the same SearchJobResult type that
		// searchJobs and getStoredJobs return.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					SearchJobResult applyJobs = userHandler.getApplyJobs(start, rows);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(applyJobs);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}


	
	//取得收藏的职位列表
	public void getStoredJobs(final int start, final int rows, final VLAsyncHandler<SearchJobResult> asyncHandler ) {

		// Pages the user's stored jobs with start and rows and returns the SearchJobResult.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					SearchJobResult storedJobs = userHandler.getStoredJobs(start, rows);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(storedJobs);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}


	
	//删除申请的职位列表中的某个职位
	public void delApplyJob(final int applyId, final VLAsyncHandler<Boolean> asyncHandler ) {

		// Removes one application by its int applyId and returns the server's boolean.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
				try {
					boolean result = userHandler.delApplyJob(applyId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(result);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//提交意见反馈
	public void submitFeedback(final FeedbackRequest feedbackRequest, final VLAsyncHandler<Boolean> asyncHandler ) {

		// Sends a FeedbackRequest through AppCommonHandler and returns the server's boolean.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				AppCommonHandler appCommonHandler = mRpcClient.getHandler(AppCommonHandler.class);
				try {
					boolean submitFeedback = appCommonHandler.submitFeedback(feedbackRequest);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(submitFeedback);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//取得职位信息
	public void getCacheableJobInfo(final long jobId,final long ts, final VLAsyncHandler<JobDetailData> asyncHandler ) {

		// Loads one job's details and unwraps the JobDetailData from the handler's result before
		// the callback, so the caller never sees the wrapper.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				JobHandler jobHandler = mRpcClient.getHandler(JobHandler.class);
				try {
					JobDetailData data = jobHandler.getCacheableJobInfo(jobId, null).getJobData();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(data);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//申请职位
	public void applyJob(final long jobId, final VLAsyncHandler<Integer> asyncHandler ) {

		// Calls applyJobWithResult and reduces the result to getApplyNum, which is autoboxed into
		// the Integer callback; for example, a result whose apply count is 3 reaches the caller as
		// 3.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				JobHandler jobHandler = mRpcClient.getHandler(JobHandler.class);
				try {
					ApplyJobResult result = jobHandler.applyJobWithResult(jobId);
					int count  = result.getApplyNum();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(count);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//获取企业留言数
	public void getCommentCount(final int enterpriseId, final VLAsyncHandler<Integer> asyncHandler) {

		// Reads an enterprise's comment count and boxes the int into the Integer callback.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					int count = enterpriseHandler.getCommentCount(enterpriseId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(count);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//回复留言
	public void reply(final long commentId, final String content, final VLAsyncHandler<Long> asyncHandler) {

		// Replies to an enterprise comment. The long returned by EnterpriseHandler.reply goes to
		// the caller as the success value.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					long replyId = enterpriseHandler.reply(commentId, content);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(replyId);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//回复回复
	public void replyOnce(final long targetId, final String content, final VLAsyncHandler<Long> asyncHandler ) {

		// Replies to an existing reply, with targetId naming that reply. The new reply's id is
		// returned.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					long replyId = enterpriseHandler.replyOnce(targetId, content);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(replyId);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//删除回复
	public void delReply(final long replyId, final VLAsyncHandler<Object> asyncHandler ) {

		// Deletes one reply through EnterpriseHandler. Success carries no value.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					enterpriseHandler.delReply(replyId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess();
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//删除留言
	public void delForum(final long commentId, final VLAsyncHandler<Object> asyncHandler) {

		// Deletes an enterprise comment through EnterpriseHandler.delForum. delTell removes forum
		// posts through SnsHandler instead.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					enterpriseHandler.delForum(commentId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess();
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//发留言
	public void sendComment(final int enterpriseId, final String content, final String addr, final double lat, final double lng, final VLAsyncHandler<Long> asyncHandler) {

		// Packs the comment into an EnterpriseCommentRequest with the coordinates, address,
		// enterprise id and text. The returned long is the new comment's id.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					EnterpriseCommentRequest req = new EnterpriseCommentRequest();
					req.setLat(lat);
					req.setLng(lng);
					req.setAddr(addr);
					req.setEpId(enterpriseId);
					req.setMsg(content);
					long commentId = enterpriseHandler.sendComment(req);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(commentId);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Posts a reply through EnterpriseHandler.reply, then appends a locally built reply to the
	 * given comment and returns that same comment, so the caller can redraw without loading it
	 * again.
	 */
	public void sendReplyToEnterpriseComment(final EnterpriseComment comment, final String content, final VLAsyncHandler<EnterpriseComment> asyncHandler) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					// comment.getId() is the server key of the comment. The id returned is the new
					// reply's id and is copied into the local reply.
					long id = enterpriseHandler.reply(comment.getId(), content);
					EnterpriseCommentReply reply = new EnterpriseCommentReply();
					reply.setId(id);
					reply.setMsg(content);
					// Author info comes from the current LoginModel user. When nobody is logged
					// in, the local reply has no author set.
					User me = getModel(LoginModel.class).getUser();
					if (me != null) {
						reply.setUinf(me);
					}

					// Changes the caller's comment in place: the list from getReplies is extended
					// and set back. getReplies must not return null here, and the caller's object
					// already holds the new reply before the callback runs.
					List<EnterpriseCommentReply> replies = comment.getReplies();
					replies.add(reply);
					comment.setReplies(replies);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(comment);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Answers an existing reply under a comment. The server call targets reply.getId(), and a
	 * local reply is appended to comment in the same way as in sendReplyToEnterpriseComment.
	 */
	public void sendReplyOnce(final EnterpriseComment comment, final EnterpriseCommentReply reply, final String content, final VLAsyncHandler<EnterpriseComment> asyncHandler) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					long id = enterpriseHandler.replyOnce(reply.getId(), content);
					EnterpriseCommentReply replyOnce = new EnterpriseCommentReply();
					replyOnce.setId(id);
					replyOnce.setMsg(content);
					UserBaseViewInfo uinfo = new UserBaseViewInfo();
					// The nickname is the current user's, or an empty string when no user is
					// logged in. Only the nickname is copied, into a fresh UserBaseViewInfo,
					// unlike the full user set in sendReplyToEnterpriseComment.
					uinfo.setNickname(getModel(LoginModel.class).getUser() != null ? getModel(LoginModel.class).getUser().getNickname() : "");
					replyOnce.setUinf(uinfo);
					// The replied-to person is recorded in ruinf only when the target reply's
					// author has a non-empty nickname. The target reply must have uinf set,
					// because getUinf() is dereferenced here.
					if (!TextUtils.isEmpty(reply.getUinf().getNickname())) {
						UserBaseViewInfo ruinfo = new UserBaseViewInfo();
						ruinfo.setNickname(reply.getUinf().getNickname());
						replyOnce.setRuinf(ruinfo);
					}
					// rid links the new entry to the reply it answers; for example, answering
					// reply 42 gives the local entry a rid of 42.
					replyOnce.setRid(reply.getId());
					List<EnterpriseCommentReply> replies = comment.getReplies();
					replies.add(replyOnce);
					comment.setReplies(replies);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(comment);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	//获取客户端配置
	public void getClientConfig(final VLAsyncHandler<AppClientConfig> asyncHandler ) {

		// Reads AppClientConfig through PrototypeHandler with a null argument and returns it as it
		// is.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				PrototypeHandler handler = mRpcClient.getHandler(PrototypeHandler.class);
				try {
					AppClientConfig config = handler.getClientConfig(null);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(config);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	
	//获取企业资料信息
	public void getEnterprise(final int enterpriseId, final VLAsyncHandler<Enterprise> asyncHandler ) {

		// Loads an enterprise's data and unwraps the Enterprise from it before the callback.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				EnterpriseHandler enterpriseHandler = mRpcClient.getHandler(EnterpriseHandler.class);
				try {
					Enterprise enterprise = enterpriseHandler.getEnterpriseData(enterpriseId, null).getEnterprise();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(enterprise);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Loads the home page for the place in countryCity's mCountryId and mCityName. countryCity
	 * must be non-null: a NullPointerException is not an RPCException, so it would leave the
	 * callback uncalled.
	 */
	public void getHomePageInfo(final CountryCity countryCity, final VLAsyncHandler<HomePageInfo> asyncHandler) {
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				JobHandler jobHandler = mRpcClient.getHandler(JobHandler.class);
				try {
					HomePageInfo homePageInfo = jobHandler.getHomePage(countryCity.mCountryId,countryCity.mCityName);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(homePageInfo);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});
	}


	/**
	 * Logs the criteria and the query with VLDebug before searching. Both go to JobHandler.search
	 * unchanged, and the SearchJobResult is returned whole.
	 */
	public void searchJobs(final SearchCriteria searchCriteria, final String queryInput, final VLAsyncHandler<SearchJobResult> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				JobHandler jobHandler = mRpcClient.getHandler(JobHandler.class);
				VLDebug.logD("searchCriteria=="+searchCriteria+" queryInput =="+queryInput);
				try {
					SearchJobResult searchJobResult = jobHandler.search(searchCriteria, queryInput);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(searchJobResult);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}
	
	//切换城市
	public void loadSwitchData(final VLAsyncHandler<SwitchCityLoadData> asyncHandler ) {

		// Loads the data for the city-switch screen through LocationHandler with no arguments.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				LocationHandler locationHandler = mRpcClient.getHandler(LocationHandler.class);
				try {
					SwitchCityLoadData switchCityLoadData = locationHandler.loadSwitchData();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(switchCityLoadData);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Stores a job for the user. The success callback is given an explicit null, since there is no
	 * value to return.
	 */
	public void storeUpJob(final long jobId, final VLAsyncHandler<Object> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				JobHandler jobHandler = mRpcClient.getHandler(JobHandler.class);
				try {
					jobHandler.storeUpJob(jobId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(null);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Fetches the latest forum list through SnsHandler.updateForum and passes only its forum list
	 * to the caller.
	 */
	public void updateForum(final int topNum, final boolean isFirst, final VLAsyncHandler<List<ForumMessage>> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					List<ForumMessage> msgs = null;
					{
						// The request count sent to updateForum is the literal 15.
						ForumUpdateResult result = snsHandler.updateForum(15);
						msgs = result.getForumList();
					}
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(msgs);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Pages the posts inside one topic. startForumId and topNum go to getTopicNextMessages
	 * unchanged.
	 */
	public void getTopicNextMessages(final long topicId, final long startForumId, final int topNum, final VLAsyncHandler<List<ForumMessage>> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					List<ForumMessage> msgs = snsHandler.getTopicNextMessages(topicId,startForumId,topNum);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(msgs);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Pages a channel's posts with getChannelNextMessages, using channelID, forumId and num. The
	 * returned list is cast to ArrayList before the callback.
	 */
	public void getNextTells(final int channelID, final long forumId, final int num, final VLAsyncHandler<List<ForumMessage>> asyncHandler ) {
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					ArrayList<ForumMessage> msgs = (ArrayList)snsHandler.getChannelNextMessages(channelID,forumId, num);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(msgs);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Loads the like replies of one post through getLikeReplyList with the post's id. getAllPraise
	 * makes the same call.
	 */
	public void getTellPraises(final long forumId, final int num, final VLAsyncHandler<List<ForumReply>> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					List<ForumReply> praises = null;
					praises = snsHandler.getLikeReplyList(forumId);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(praises);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Pages seckill logs with start and num and unwraps the list from UserSecKillLogLoadResult
	 * before the callback.
	 */
	public void getSecKillLogs(final int start, final int num, final VLAsyncHandler<List<UserSecKillLog>> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SecKillHandler secKillHandler = mRpcClient.getHandler(SecKillHandler.class);
				try {
					List<UserSecKillLog> praises = null;
					UserSecKillLogLoadResult result = secKillHandler.loadSecKillLog(start,num);

					praises = result.getLogs();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(praises);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Same shape as getSecKillLogs, but it calls loadSelfSecKillLog.
	 */
	public void getSelfSecKillLog(final int start, final int num, final VLAsyncHandler<List<UserSecKillLog>> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SecKillHandler secKillHandler = mRpcClient.getHandler(SecKillHandler.class);
				try {
					List<UserSecKillLog> praises = null;
					UserSecKillLogLoadResult result = secKillHandler.loadSelfSecKillLog(start,num);
					praises = result.getLogs();
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(praises);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});
		
	}
	
	/**
	 * First page of replies for a post. It passes -1 as the reply cursor, whereas
	 * getMoreTellReplies and getTellCommentsNextPage pass the caller's replyId.
	 */
	public void getTellReplies(final long forumId, final int num, final VLAsyncHandler<List<ForumReply>> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					List<ForumReply> replies = new ArrayList<ForumReply>();
					replies = snsHandler.getReplyList(forumId,-1,num);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(replies);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}


	/**
	 * Sends the same request as getTellCommentsNextPage. On failure it uses the error overload
	 * that takes only the message, so no server code reaches the caller.
	 */
	public void getMoreTellReplies(final long forumId, final long replyId, final int num, final VLAsyncHandler<List<ForumReply>> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					List<ForumReply> replies = snsHandler.getReplyList(forumId,replyId,num);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(replies);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getMessage());
				}
			}
		});

	}

	/**
	 * Next page of a post's replies, continuing from the caller's replyId for num more.
	 */
	public void getTellCommentsNextPage(final long forumId, final long replyId, final int num, final VLAsyncHandler<List<ForumReply>> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					List<ForumReply> praises = null;
					praises = snsHandler.getReplyList(forumId,replyId,num);
					handlerRpcSuccess();
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(praises);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}
	
	/**
	 * Publishes a post through SnsHandler.sendMsg and builds the ForumMessage the caller shows
	 * from the request and the new id, rather than fetching the post back.
	 */
	public void pulishTell(final int channelId, final ForumPubRequest request, final VLAsyncHandler<ForumMessage> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					long id = snsHandler.sendMsg(request);

                    ForumMessage data = new ForumMessage();
                    data.setId(id);
                    // ctime is the device clock when the server answered, not a time the server
                    // sent back.
                    data.setCtime(new Date());
                    data.setMsg(request.getMsg());
                    data.setPicPaths(request.getPicPaths());
					data.setMsg(request.getMsg());
                    data.setAddr(request.getAddr());
                    // The post starts with empty reply and like lists, so code that adds to them
                    // finds lists rather than null.
                    data.setReplies(new ArrayList<>());
                    data.setLikieReplies(new ArrayList<>());
					data.setChannelId(channelId);
					// Author fields come from the logged-in user, reached through
					// I90Application.instance(). With no user they stay unset.
					User me = I90Application.instance().getModel(LoginModel.class).getUser();
					if (me != null) {
						data.setEpName(me.getCurEnterprise());
						data.setUserViewInfo(me);

					}

					if (asyncHandler != null)
						asyncHandler.handlerSuccess(data);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}

	/**
	 * Publishes a post inside a topic and builds the local ForumMessage as pulishTell does. It
	 * then raises the topic's join count in two places: the sns_talks row through updataTopicNum
	 * and the cached moment in TalkModel.
	 */
	public void pulishTopicTell(final int channelId, final ForumPubRequest request, final long topicId, final VLAsyncHandler<ForumMessage> asyncHandler ) {

		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			protected void process(boolean isCancelled) {
				SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
				try {
					// The server id is needed first, so nothing local changes unless sendTopicMsg
					// succeeds.
					long id =snsHandler.sendTopicMsg(request,topicId);
                    ForumMessage data = new ForumMessage();
                    data.setId(id);
                    data.setCtime(new Date());
                    data.setMsg(request.getMsg());
                    data.setPicPaths(request.getPicPaths());
                    data.setAddr(request.getAddr());
                    data.setMsg(request.getMsg());
                    data.setTopicId(topicId);

					User me = I90Application.instance().getModel(LoginModel.class).getUser();
					if (me != null) {
						data.setEpName(me.getCurEnterprise());
						data.setUserViewInfo(me);
					}

					//更改讨论个数
					updataTopicNum(topicId,1);

					// Walks TalkModel's moments for channelId and increments joinCnt on the first
					// one whose id equals the topic id; for example, a count of 7 becomes 8. If
					// none matches, nothing changes. getMoments is called again on each pass.
					for (int i = 0; i < getModel(TalkModel.class).getMoments(channelId).size(); i++) {
						ForumMessage msgTalk = getModel(TalkModel.class).getMoments(channelId).get(i);
						if(msgTalk.getId() == data.getTopicId()){
							msgTalk.setJoinCnt(msgTalk.getJoinCnt()+1);
							break;
						}
					}
					if (asyncHandler != null)
						asyncHandler.handlerSuccess(data);
				} catch (RPCException e) {
					handlerRpcException(e);
					if (asyncHandler != null)
						asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				}
			}
		});

	}
	 /**
	  * Adjusts joincnt of topic topId in the sns_talks table: type 1 adds one, and any other type
	  * subtracts one. It returns the new count, or 0 when there is no database or no row; for
	  * example, a stored 4 with type 1 is written and returned as 5.
	  */
	 public int updataTopicNum(long topId,int type){
    	 int cnt = 0;
    	 // mLogin must already be set by onAfterAfterCreate. A null database skips the whole
    	 // update and leaves the result at 0.
    	 SQLiteDatabase db = mLogin.getUserDatabase();
         if (db != null) {
             String sql = "select joincnt from sns_talks where id ="+topId;
             Cursor cursor = db.rawQuery(sql, null);
             if (cursor != null) {
				 // Only the first row is read, so a topic id is expected to match at most one row.
				 if (cursor.moveToNext()) {
					 if (type == 1) {
						 cnt = cursor.getInt(0) + 1;
					 } else {
						 // Any type other than 1 decrements, so a stored 0 becomes -1. The value
						 // is not clamped.
						 cnt = cursor.getInt(0) - 1;
					 }
					 // The read and the write are separate statements with no transaction around
					 // them. The count written is the one computed from the earlier read.
					 sql = " update sns_talks set joincnt = " + cnt + " where id =" + topId;
					 db.execSQL(sql);
				 }
			 }
			// The cursor is closed whether or not a row was found, so an id with no row does not
			// leak it.
			if(cursor != null)
				cursor.close();
         }

    	 
    	 return cnt;
     }

	 /**
	  * Posts a reply to a forum post through SnsHandler.reply and passes back the new reply's id.
	  */
	 public void sendCommenToTell(final long tellId, final String replyStr, final VLAsyncHandler<Long> asyncHandler) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	            try {
	            	long id = snsHandler.reply(tellId, replyStr);
					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(id);
	            } catch (RPCException e) {

					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });
    }

	 /**
	  * Answers a reply on a post through SnsHandler.replyOnce and returns the id the server gives
	  * the new entry.
	  */
	 public void replyTellComment(final long tellReplyId, final String replyStr, final VLAsyncHandler<Long> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	            try {
	            	long id = snsHandler.replyOnce(tellReplyId, replyStr);

					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(id);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });

    }

	 /**
	  * Likes a post through SnsHandler.likeForum and hands the caller the long the server returns.
	  */
	 public void praiseTell(final long tellId, final VLAsyncHandler<Long> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	            try {
	            	long id = snsHandler.likeForum(tellId);

					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(id);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });

    }

	 /**
	  * Removes a like through SnsHandler.delReply, the same call that deleteTellReply uses for
	  * ordinary replies.
	  */
	 public void delpraiseTell(final long replyId, final VLAsyncHandler<Object> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	            try {
	            	snsHandler.delReply(replyId);
					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess();
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });

    }

	 /**
	  * Deletes a whole forum post by id through SnsHandler.delForum. Success carries no value.
	  */
	 public void delTell(final long id, final VLAsyncHandler<Object> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	            try {
	            	snsHandler.delForum(id);
					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess();
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });

    }

	 /**
	  * Deletes one reply on a post through SnsHandler.delReply.
	  */
	 public void deleteTellReply(final long replyId, final VLAsyncHandler<Object> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	            try {
	            	snsHandler.delReply(replyId);
					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess();
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });

    }

	 /**
	  * Loads the replies that concern the user through getAboutmeReplyInfo with replyId and num,
	  * and returns the full result.
	  */
	 public void getMessageList(final long replyId, final int num, final VLAsyncHandler<AboutmeForumReplyResult> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            try {
	                SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	                AboutmeForumReplyResult result = snsHandler.getAboutmeReplyInfo(replyId,num);
					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(result);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });

    }

	 /**
	  * Makes the same getAboutmeReplyInfo call as getMessageList. Only the caller's replyId and
	  * num differ between first load and later pages.
	  */
	 public void loadMoreMessageList(final long replyId, final int num, final VLAsyncHandler<AboutmeForumReplyResult> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            try {
	            SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	                AboutmeForumReplyResult result = snsHandler.getAboutmeReplyInfo(replyId,num);
					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(result);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });
    }

	 /**
	  * Loads the user's own posts, logs each post's reply count, and then returns only the forum
	  * list from UserForumMessageResult.
	  */
	 public void getMyForums(final long id, final int num, final VLAsyncHandler<List<ForumMessage>> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            try {
	                SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	                UserForumMessageResult result = snsHandler.getMyForumInfo(id,num);
	                List<ForumMessage> msgs = result.getForumList();
					for (ForumMessage forumMessage : msgs) {
						VLDebug.logD("我的说说 =="+forumMessage.getReplyCount());
					}

					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(msgs);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });
    }

	 /**
	  * Pages another user's posts by otherId, start and num, and returns only the forum list.
	  */
	 public void getOtherForumInfoByUid(final int otherId, final long start, final int num, final VLAsyncHandler<List<ForumMessage>> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            try {
	                SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	                UserForumMessageResult result = snsHandler.getForumInfoByUid(otherId,start,num);
	                List<ForumMessage> msgs = result.getForumList();

	                handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(msgs);
	            } catch (RPCException e) {
					e.printStackTrace();
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });
    }

	 /**
	  * Fetches one post with getForumMessage, passing tellId and a fixed second argument of 30.
	  */
	 public void getTell(final long tellId, final VLAsyncHandler<ForumMessage> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            try {
	                SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	                ForumMessage tell = snsHandler.getForumMessage(tellId,30);
					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(tell);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getMessage());
	            }
            }
	    });

    }

	 /**
	  * Loads every like reply of a post through getLikeReplyList. On failure only the message is
	  * passed to handlerError.
	  */
	 public void getAllPraise(final long tellId, final VLAsyncHandler<List<ForumReply>> asyncHandler ) {

	    VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            try {
	                SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	                List<ForumReply> likereplies = snsHandler.getLikeReplyList(tellId);

					handlerRpcSuccess();
	                if (asyncHandler != null)
	                    asyncHandler.handlerSuccess(likereplies);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (asyncHandler != null)
	                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getMessage());
	            }
            }
	    });

    }
	 
	 /**
	  * Reads the tag name list from UserHandler and passes it straight to the callback.
	  */
	 public void getPartList(final VLAsyncHandler<List<String>> async){
		 VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            try {
	                UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
	                List<String> partList = userHandler.getTagNameList();

	                if (async != null)
	                    async.handlerSuccess(partList);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (async != null)
	                    async.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed,e.getMessage());
	            }
            }
	    });
	 }

	 /**
	  * Loads another user's photos by id through SnsHandler. getPhotoList loads the signed-in
	  * user's own photos through UserHandler instead.
	  */
	 public void getUserPhotoList(final int otherId, final VLAsyncHandler<List<UserPhoto>> async){
		 VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            SnsHandler snsHandler = mRpcClient.getHandler(SnsHandler.class);
	            try {
	                List<UserPhoto> photoList = snsHandler.getUserPhotoList(otherId);
					handlerRpcSuccess();
	                if (async != null)
	                    async.handlerSuccess(photoList);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (async != null)
	                    async.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });
	 }
	 
	 /**
	  * Loads the signed-in user's own photos with no arguments.
	  */
	 public void getPhotoList(final VLAsyncHandler<List<UserPhoto>> async){
		 VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	        protected void process(boolean isCancelled) {
	            UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
	            try {
	                List<UserPhoto> photoList = userHandler.getPhotoList();
					handlerRpcSuccess();
	                if (async != null)
	                    async.handlerSuccess(photoList);
	            } catch (RPCException e) {
					handlerRpcException(e);
	                if (async != null)
	                    async.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	            }
            }
	    });
	 }

	
	 /**
	  * Uploads the photo info through UserHandler.addPhoto and returns the UserPhoto the server
	  * creates.
	  */
	 public void addPhoto(final UserPhotoUploadInfo photo,final VLAsyncHandler<UserPhoto> async){
		 VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	         protected void process(boolean isCancelled) {
	             UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
	             try {
	                 UserPhoto addPhoto = userHandler.addPhoto(photo);
					 handlerRpcSuccess();
	                 if (async != null)
	                     async.handlerSuccess(addPhoto);
	             } catch (RPCException e) {
					 handlerRpcException(e);
	                 if (async != null)
	                     async.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	             }
	         }
		 });

	 }

	
	 /**
	  * Deletes a photo by id and returns the server's boolean.
	  */
	 public void deletePhoto(final long photoId, final VLAsyncHandler<Boolean> async){
		 VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	         protected void process(boolean isCancelled) {
	             UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
	             try {
	                 boolean deletePhoto = userHandler.deletePhoto(photoId);
					 handlerRpcSuccess();
	                 if (async != null)
	                     async.handlerSuccess(deletePhoto);
	             } catch (RPCException e) {
					 handlerRpcException(e);
	                 if (async != null)
	                     async.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	             }
	         }
		 });

	 }


	
	 /**
	  * photoId names the photo being replaced. The UserPhoto the server returns for newPhoto is
	  * what the caller receives.
	  */
	 public void replacePhoto(final long photoId,final UserPhotoUploadInfo newPhoto,final VLAsyncHandler<UserPhoto> async){
		 VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
	         protected void process(boolean isCancelled) {
	             UserHandler userHandler = mRpcClient.getHandler(UserHandler.class);
	             try {
	                 UserPhoto replacePhoto = userHandler.replacePhoto(photoId, newPhoto);
					 handlerRpcSuccess();
	                 if (async != null)
	                     async.handlerSuccess(replacePhoto);
	             } catch (RPCException e) {
					 handlerRpcException(e);
	                 if (async != null)
	                     async.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
	             }
	         }
		 });

	 }

	 /**
	  * Loads the list of job category names from JobHandler as plain strings.
	  */
	 public void getJobCatList(final VLAsyncHandler<List<String>> async) {
		 VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			 protected void process(boolean isCancelled) {
				 JobHandler jobHandler = mRpcClient.getHandler(JobHandler.class);
				 try {
					 List<String> jobCatList = jobHandler.getJobCatList();
					 handlerRpcSuccess();
					 if (async != null)
						 async.handlerSuccess(jobCatList);
				 } catch (RPCException e) {
					 handlerRpcException(e);
					 if (async != null)
						 async.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				 }
			 }
		 });

	 }

	 /**
	  * Sends the name as typed to searchEnterpriseName, and the matching enterprise names come
	  * back as strings for the caller.
	  */
	 public void searchEnterpriseName(final String name, final VLAsyncHandler<List<String>> async) {
		 VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			 protected void process(boolean isCancelled) {
				 JobHandler jobHandler = mRpcClient.getHandler(JobHandler.class);
				 try {
					 List<String> jobCatList = jobHandler.searchEnterpriseName(name);
					 handlerRpcSuccess();
					 if (async != null)
						 async.handlerSuccess(jobCatList);
				 } catch (RPCException e) {
					 handlerRpcException(e);
					 if (async != null)
						 async.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, e.getCode(), e.getMessage());
				 }
			 }
		 });

	 }
}
