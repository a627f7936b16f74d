// Stand-in for the Aliyun OSS Android SDK's OSSBucket: a named bucket of the service's OSS host,
// whose objects are <host>/<bucket>/<key>.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSBucket {

	private final OSSService mService;
	private final String mBucketName;

	public OSSBucket(OSSService service, String bucketName) {
		mService = service;
		mBucketName = bucketName;
	}

	public String getBucketName() {
		return mBucketName;
	}

	/**
	 * A request for the object "key" to the host, dated and signed as the SDK signs it: the token
	 * generator gets the method, Content-MD5 (none), Content-Type, date, OSS headers (none) and
	 * the resource /<bucket>/<key>, and its token goes out as the Authorization header.
	 */
	HttpURLConnection open(String method, String key, String type) throws IOException {
		SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = httpDate.format(new Date());
		String resource = "/" + mBucketName + "/" + key;
		HttpURLConnection http = (HttpURLConnection) new URL(mService.getGlobalDefaultHostId() + resource).openConnection();
		http.setRequestMethod(method);
		http.setRequestProperty("Date", date);
		if (type != null) {
			http.setRequestProperty("Content-Type", type);
		}
		String token = mService.getGlobalDefaultTokenGenerator().generateToken(method, "", type == null ? "" : type, date, "", resource);
		if (token != null) {
			http.setRequestProperty("Authorization", token);
		}
		return http;
	}
}
