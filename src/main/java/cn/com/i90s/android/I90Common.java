/*
 * Static helpers shared by screens. They gate an action on a logged-in user (optionally one who
 * also has an avatar and a nickname), sign in through the QQ model followed by a server
 * third-party login, and turn the current location into a reverse-geocoded address. Each
 * asynchronous helper chains two steps. If the first step fails, its result, code and message are
 * passed to the caller's handler unchanged.
 */
package cn.com.i90s.android;

import android.location.Location;
import android.text.TextUtils;

import cn.com.i90s.android.login.LoginActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.MineDataActivity;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBaiduMapModel;
import com.brarario.android.vl.VLLocationManager;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.i90.app.model.account.User;

/**
 * 公用的静态方法: 登录检查、QQ 登录、取得当前位置的地址.
 */
public class I90Common {

	/**
	 * 返回当前登录的用户; 未登录时弹出提示 msg, 用户点"立即登录"则打开登录页, 并返回 null.
	 */
	public static User assertUserLogin(final VLActivity activity, String msg) {
		// Returns at once and only shows the dialog. A null result therefore means the caller
		// should drop its action, not wait for the login to finish.
		User user = VLApplication.instance().getModel(LoginModel.class).getUser();
		if (user == null) {
			I90Dialog.showOkDialog("", msg, "立即登录", activity, new VLResHandler() {
				@Override
				protected void handler(boolean succeed) {
					if (succeed) {
						LoginActivity.startSelf(activity);
					}
				}
			});
		}
		return user;
	}

	/**
	 * 同 assertUserLogin; 已登录但没有头像或昵称时弹出提示 noAvatarMsg, 用户点"立即完善"则打开
	 * 资料页, 并返回 null.
	 */
	public static User assertUserLoginAndHaveNicknameAvatar(final VLActivity activity, String notLoggedMsg, String noAvatarMsg) {
		User user = assertUserLogin(activity, notLoggedMsg);
		if (user == null) {
			return null;
		}
		// The prompt appears if either the head icon URL or the nickname is null or empty.
		if (TextUtils.isEmpty(user.getHeadIconUrl()) || TextUtils.isEmpty(user.getNickname())) {
			I90Dialog.showOkDialog("完善信息", noAvatarMsg, "立即完善", activity, new VLResHandler() {
				@Override
				protected void handler(boolean succeed) {
					if (succeed) {
						MineDataActivity.startSelf(activity);
					}
				}
			});
			return null;
		}
		return user;
	}

	/**
	 * QQ 登录: 先经 QQ 授权, 再用 QQ 的 openId/令牌/昵称/头像登录服务器; 成功时 handler 得到
	 * 服务器返回的用户 (由调用者 setUser). 用户取消时以 VLAsyncResCanceled 结束.
	 */
	public static void loginQq(VLActivity activity, final VLAsyncHandler<User> handler) {
		VLApplication app = VLApplication.instance();
		final I90RpcModel rpcModel = app.getModel(I90RpcModel.class);
		app.getModel(I90QQModel.class).login(activity, "all", new VLAsyncHandler<String[]>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				if (succeed) {
					String[] info = getParam();
					// The four strings are passed by position to thirdpartLogin, so the order of
					// the QQ model's array must match that method's parameter order. The caller's
					// handler receives the server's reply directly.
					rpcModel.thirdpartLogin(info[0], info[1], info[2], info[3], handler);
				} else if (handler != null) {
					handler.handlerError(getRes(), getCode(), getStr());
				}
			}
		});
	}

	/**
	 * 取得当前位置 (最多等 timeoutMs 毫秒) 并反查地址和附近地点. 没有位置时成功结束且结果为 null.
	 */
	public static void getLocationDesc(int timeoutMs, final VLAsyncHandler<ReverseGeoCodeResult> handler) {
		VLLocationManager.instance().getLocation(timeoutMs, new VLAsyncHandler<Location>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				Location location = getParam();
				// There are three outcomes. A location failure is passed on as an error. Success
				// with no fix finishes with a null result. A fix is handed to reverseGeoCode
				// together with the caller's handler, which completes it.
				if (!succeed) {
					if (handler != null) {
						handler.handlerError(getRes(), getCode(), getStr());
					}
				} else if (location == null) {
					if (handler != null) {
						handler.handlerSuccess(null);
					}
				} else {
					VLApplication.instance().getModel(VLBaiduMapModel.class).reverseGeoCode(location.getLatitude(),
							location.getLongitude(), handler);
				}
			}
		});
	}
}
