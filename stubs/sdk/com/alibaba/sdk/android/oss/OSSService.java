// Stand-in for the Aliyun OSS Android SDK's OSSService: keeps the objects in a local folder
// (<app files dir>/oss/<bucket>/<key>, or <java.io.tmpdir>/oss/... before an app context is set)
// instead of sending them to the OSS host.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSMeta;

import java.io.File;

public class OSSService {

	private Context mContext;
	private String mHostId;
	private TokenGenerator mTokenGenerator;

	public void setApplicationContext(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setGlobalDefaultHostId(String hostId) {
		mHostId = hostId;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		mTokenGenerator = tokenGenerator;
	}

	/**
	 * The OSS host, where the objects this folder does not hold (those put there by the server) live.
	 */
	public String getGlobalDefaultHostId() {
		return mHostId;
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(this, bucketName);
	}

	public OSSData getOssData(OSSBucket bucket, String key) {
		return new OSSData(bucket, key);
	}

	public OSSMeta getOssMeta(OSSBucket bucket, String key) {
		return new OSSMeta(bucket, key);
	}

	/**
	 * The local folder that holds the objects of all buckets.
	 */
	public File getStorageRoot() {
		File base = mContext != null ? mContext.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
		return new File(base, "oss");
	}
}
