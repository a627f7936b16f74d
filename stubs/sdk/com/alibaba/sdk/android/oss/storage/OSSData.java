// Stand-in for the Aliyun OSS Android SDK's OSSData: uploads bytes as an object of a bucket, a
// signed PUT to the OSS host on a background thread.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Uploads the bytes last given to setData with a signed PUT on a new thread; progress is reported
 * only once, after a 200 answer, with the full length.
 */
public class OSSData {

	private final OSSBucket mBucket;
	private final String mKey;
	private byte[] mData;
	private String mType;

	public OSSData(OSSBucket bucket, String key) {
		mBucket = bucket;
		mKey = key;
	}

	public void setData(byte[] data, String type) {
		mData = data;
		mType = type;
	}

	public void uploadInBackground(final SaveCallback callback) {
		final byte[] data = mData;
		final String type = mType;
		new Thread("OSSData-upload") {
			@Override
			public void run() {
				if (data == null) {
					callback.onFailure(mKey, new OSSException("no data set"));
					return;
				}
				try {
					HttpURLConnection http = mBucket.open("PUT", mKey, type);
					http.setDoOutput(true);
					http.setFixedLengthStreamingMode(data.length);
					OutputStream out = http.getOutputStream();
					out.write(data);
					out.close();
					if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
						callback.onFailure(mKey, new OSSException("PUT " + mBucket.getBucketName() + "/" + mKey + ": HTTP " + http.getResponseCode()));
						return;
					}
				} catch (IOException e) {
					callback.onFailure(mKey, new OSSException(e.getMessage(), e));
					return;
				}
				callback.onProgress(mKey, data.length, data.length);
				callback.onSuccess(mKey);
			}
		}.start();
	}
}
