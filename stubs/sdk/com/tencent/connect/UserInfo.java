// Stand-in for the Tencent QQ SDK's UserInfo: the profile of the signed-in QQ user (see Tencent):
// a nickname and a picture made from its openid. QQ's picture host is played by the backend
// stand-in (stubs/server), whose /img/ serves pictures. Without a valid session the request fails
// as QQ's does.
package com.tencent.connect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	private static final String PICTURE_HOST = "http://127.0.0.1:18480/img/";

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
			info.put("figureurl_qq_2", PICTURE_HOST + "qq-" + openId + ".png");
			listener.onComplete(info);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
