// Stand-in for the Aliyun OSS Android SDK's OSSToolKit: the request signature
// "OSS <accessKeyId>:<base64(HMAC-SHA1(accessKeySecret, content))>".
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {

	public static String generateToken(String accessKeyId, String accessKeySecret, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
			byte[] signature = mac.doFinal(content.getBytes("UTF-8"));
			return "OSS " + accessKeyId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
