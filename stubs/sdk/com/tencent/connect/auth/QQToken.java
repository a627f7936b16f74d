// Stand-in for the Tencent QQ SDK's QQToken: the app id with the signed-in user's openid and access
// token; the session is valid while a token is set and has not expired.
package com.tencent.connect.auth;

public class QQToken {

	private final String mAppId;
	private String mOpenId;
	private String mAccessToken;
	private long mExpiresAt;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresAt = accessToken == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.length() > 0 && System.currentTimeMillis() < mExpiresAt;
	}
}
