/*
 * Holds the signed-in user and the session token. It restores them from SharedPreferences in
 * onCreate and gives the token to I90RpcModel in onAfterCreate, once the other models exist. Login
 * and second-step registration hash the password and wrap the caller's handler in settingUser,
 * which stores the returned user before the caller is told of success. setUser writes the
 * preferences, updates the RPC token and, when the user changes, resets the push alias and logs
 * the seckill link in again. The remaining requests go straight to I90RpcModel.
 */
package cn.com.i90s.android.login;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.i90s.android.I90DatabaseModel;
import cn.com.i90s.android.I90JPushModel;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.lastminute.link.LinkModel;

import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;
import com.i90.app.framework.rpc.client.MD5Util;
import com.i90.app.model.account.User;

/**
 * 登录模型: 保存当前登录的用户和令牌(跨启动保存在 SharedPreferences 中), 提供登录、注册、
 * 找回密码、修改资料的请求, 以及当前用户的本地数据库.
 * <p>
 * 密码在这里用 MD5 处理后再发给服务器. setUser(null) 表示退出登录, 同时清掉令牌.
 */
public class LoginModel extends VLModel {

	private static final String KEY_USER = "KEY_USER";
	private static final String KEY_TOKEN = "KEY_TOKEN";

	// 未登录时使用的本地数据库
	private static final String GUEST_DATABASE = "i90_guest.db";

	private I90RpcModel mRpcModel;
	private I90DatabaseModel mDatabaseModel;

	private User mUser;
	private String mToken;

	@Override
	protected void onCreate() {
		super.onCreate();

		// 恢复上次保存的用户和令牌
		SharedPreferences prefs = getSharedPreferences();
		String userHex = prefs.getString(KEY_USER, null);
		// The user is stored as a hex-encoded serialized object. Anything that does not decode to
		// a User is ignored.
		if (userHex != null) {
			Object object = VLUtils.hexStringToObject(userHex);
			if (object instanceof User) {
				mUser = (User) object;
			}
		}
		mToken = prefs.getString(KEY_TOKEN, null);
		// A token without a user is dropped, so the token is never kept without its user.
		if (mUser == null) {
			mToken = null;
		}
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();

		mRpcModel = getModel(I90RpcModel.class);
		mDatabaseModel = getModel(I90DatabaseModel.class);
		// This is done here rather than in onCreate because other models are looked up only after
		// creation. mRpcModel stays null until then, which is why setUser checks for null.
		mRpcModel.setToken(mToken);
	}

	/**
	 * 当前登录的用户, 未登录时为 null
	 */
	public User getUser() {
		return mUser;
	}

	/**
	 * 设置当前用户并保存. 新用户带令牌时换成它的令牌, 不带时沿用当前令牌; null 表示退出登录,
	 * 令牌一并清除.
	 */
	public void setUser(User user) {
		User prevUser = mUser;
		mUser = user;
		if (user == null) {
			mToken = null;
		} else if (!TextUtils.isEmpty(user.getToken())) {
			mToken = user.getToken();
		} else {
			// 服务器返回的用户资料不带令牌时 (如修改资料后), 仍是同一会话: 沿用当前令牌
			user.setToken(mToken);
		}

		SharedPreferences.Editor editor = getSharedPreferences().edit();
		if (user == null) {
			editor.remove(KEY_USER);
			editor.remove(KEY_TOKEN);
		} else {
			editor.putString(KEY_USER, VLUtils.objectToHexString(user));
			editor.putString(KEY_TOKEN, mToken);
		}
		// commit writes synchronously, so the saved state already matches memory before the RPC
		// token, push alias and link are updated below.
		editor.commit();

		if (mRpcModel != null) {
			mRpcModel.setToken(mToken);
		}

		// 换了用户时, 推送别名随之改为用户 id (退出时为空)
		int prevId = prevUser == null ? 0 : prevUser.getId();
		int newId = user == null ? 0 : user.getId();
		// How this condition behaves: null to user 5 passes, 5 to 5 (for example after a profile
		// update) does not, 5 to 7 passes, 5 to null passes, and null to null also passes because
		// prevUser is null.
		if (prevUser == null || user == null || prevId != newId) {
			I90JPushModel pushModel = getModel(I90JPushModel.class);
			if (pushModel != null) {
				pushModel.setAlias(user == null ? "" : String.valueOf(newId));
			}
			// 秒杀连接也换成新用户: 用它的令牌重新登录 (退出时不带令牌)
			LinkModel linkModel = getModel(LinkModel.class);
			if (linkModel != null) {
				linkModel.setAlive(true, mToken, null);
			}
		}
	}

	/**
	 * 当前用户的本地数据库 (每个用户一个文件, 未登录时用访客库); 打不开时为 null.
	 */
	public SQLiteDatabase getUserDatabase() {
		if (mDatabaseModel == null) {
			mDatabaseModel = getModel(I90DatabaseModel.class);
		}
		User user = mUser;
		// For example, user id 42 opens i90_user_42.db. The name is worked out again on every
		// call, so after setUser the next call opens the new user's file.
		String name = user == null ? GUEST_DATABASE : "i90_user_" + user.getId() + ".db";
		try {
			return mDatabaseModel.getDatabase(name);
		} catch (RuntimeException e) {
			VLDebug.logE("LoginModel getUserDatabase(" + name + ") failed: " + e);
			return null;
		}
	}

	/**
	 * 手机号和密码登录; 成功时保存返回的用户和令牌.
	 */
	public void login(String phone, String password, VLAsyncHandler<User> handler) {
		mRpcModel.login(phone, MD5Util.md5(password), settingUser(handler));
	}

	/**
	 * 把服务器的回答交给 handler; 成功时先保存返回的用户和令牌 (登录和注册都这样, 所以调用者的
	 * 刷新广播已是为这个用户).
	 */
	private VLAsyncHandler<User> settingUser(final VLAsyncHandler<User> handler) {
		return new VLAsyncHandler<User>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				if (succeed) {
					User user = getParam();
					// A success that carries a null user is still reported to the caller as a
					// success, but the stored user is left unchanged.
					if (user != null) {
						setUser(user);
					}
					if (handler != null) {
						handler.handlerSuccess(user);
					}
				} else if (handler != null) {
					handler.handlerError(getRes(), getCode(), getStr());
				}
			}
		};
	}

	/**
	 * 注册第一步: 向手机号发送验证码
	 */
	public void register1(String phone, VLAsyncHandler<String> handler) {
		mRpcModel.register1(phone, handler);
	}

	/**
	 * 重新发送注册验证码
	 */
	public void resendSMS(VLAsyncHandler<String> handler) {
		mRpcModel.resendSMS(handler);
	}

	/**
	 * 注册第二步: 验证码、密码和邀请码(可为 null); 成功时如同 login 保存返回的新用户和令牌
	 */
	public void register2WithCode(String code, String password, String invitationCode, VLAsyncHandler<User> handler) {
		mRpcModel.register2WithCode(code, MD5Util.md5(password), invitationCode, settingUser(handler));
	}

	/**
	 * 找回密码第一步: 向手机号发送验证码
	 */
	public void resetPwd1(String phone, VLAsyncHandler<String> handler) {
		mRpcModel.resetPwd1(phone, handler);
	}

	/**
	 * 找回密码第二步: 验证码和新密码
	 */
	public void resetPwd2(String code, String password, VLAsyncHandler<String> handler) {
		mRpcModel.resetPwd2(code, MD5Util.md5(password), handler);
	}

	/**
	 * 修改当前用户资料; 返回服务器保存后的用户, 由调用者 setUser
	 */
	public void updateUser(User user, VLAsyncHandler<User> handler) {
		mRpcModel.updateUser(user, handler);
	}

	/**
	 * 取得别的用户的资料
	 */
	public void getOtherUser(int userId, VLAsyncHandler<User> handler) {
		mRpcModel.getOtherUser(userId, handler);
	}
}
