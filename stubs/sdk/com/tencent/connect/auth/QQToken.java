// Stand-in for the Tencent QQ SDK's QQToken: the app id with the signed-in user's token.
package com.tencent.connect.auth;

public class QQToken {

	private final String mAppId;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}
}
