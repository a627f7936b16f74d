// Stand-in for the Aliyun OSS Android SDK's OSSMeta: reads an object's meta (Content-Length and
// Content-Type) from the OSS host's answer to a signed HEAD, on a background thread.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetMetaCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class OSSMeta {

	private final OSSBucket mBucket;
	private final String mKey;

	public OSSMeta(OSSBucket bucket, String key) {
		mBucket = bucket;
		mKey = key;
	}

	public void getMetaInBackground(final GetMetaCallback callback) {
		new Thread("OSSMeta-get") {
			@Override
			public void run() {
				try {
					HttpURLConnection http = mBucket.open("HEAD", mKey, null);
					if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
						callback.onFailure(mKey, new OSSException("HEAD " + mBucket.getBucketName() + "/" + mKey + ": HTTP " + http.getResponseCode()));
						return;
					}
					List<BasicNameValuePair> meta = new ArrayList<BasicNameValuePair>();
					meta.add(new BasicNameValuePair("Content-Length", http.getHeaderField("Content-Length")));
					meta.add(new BasicNameValuePair("Content-Type", http.getContentType()));
					callback.onSuccess(mKey, meta);
				} catch (IOException e) {
					callback.onFailure(mKey, new OSSException(e.getMessage(), e));
				}
			}
		}.start();
	}
}
