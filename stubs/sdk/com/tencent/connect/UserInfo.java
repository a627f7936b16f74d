// Stand-in for the Tencent QQ SDK's UserInfo: the profile of the signed-in QQ user (see Tencent):
// a nickname and the address of a picture made from its openid (nothing here serves it: the backend
// stand-in keeps its own copy of a new QQ user's picture). Without a valid session the request fails
// as QQ's does.
package com.tencent.connect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (!mToken.isSessionValid() || mToken.getOpenId() == null) {
			listener.onError(new UiError(100030, "用户未登录", null));
			return;
		}
		String openId = mToken.getOpenId();
		try {
			JSONObject info = new JSONObject();
			info.put("ret", 0);
			info.put("nickname", "QQ用户" + openId.substring(0, 6));
			info.put("figureurl_qq_2", "http://qzapp.qlogo.cn/qzapp/" + openId + "/100");
			listener.onComplete(info);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
