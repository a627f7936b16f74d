// Stand-in for the Tencent QQ SDK's Tencent entry point: there is no QQ app here, so a login is
// granted at once to this device's QQ account: its openid and access token are made from the app id
// and the device id (ANDROID_ID), valid for 90 days. The session follows the token set on it; a
// Qzone share completes once it names a title and a target URL.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private final QQToken mToken;

	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			JSONObject answer = new JSONObject();
			answer.put("ret", 0);
			answer.put("openid", digest("openid:" + mToken.getAppId() + ":" + device));
			answer.put("access_token", digest("token:" + mToken.getAppId() + ":" + device));
			answer.put("expires_in", "7776000");
			listener.onComplete(answer);
		} catch (Exception e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
		return 0;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		if (isEmpty(params.getString("title")) || isEmpty(params.getString("targetUrl"))) {
			listener.onError(new UiError(-6, "传入参数有误!", null));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (Exception e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public void logout(Context context) {
		mToken.setAccessToken(null, null);
		mToken.setOpenId(null);
	}

	public QQToken getQQToken() {
		return mToken;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String digest(String s) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032X", new BigInteger(1, md5));
	}
}
