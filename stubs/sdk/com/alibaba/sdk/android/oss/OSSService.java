// Stand-in for the Aliyun OSS Android SDK's OSSService: the client of the OSS host named by
// setGlobalDefaultHostId (objects at <host>/<bucket>/<key>); each request it sends is signed by
// the TokenGenerator it is given.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSMeta;

public class OSSService {

	private String mHostId;
	private TokenGenerator mTokenGenerator;

	public void setApplicationContext(Context context) {
		// the objects live on the host: nothing is kept on the device
	}

	public void setGlobalDefaultHostId(String hostId) {
		mHostId = hostId;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		mTokenGenerator = tokenGenerator;
	}

	public String getGlobalDefaultHostId() {
		return mHostId;
	}

	public TokenGenerator getGlobalDefaultTokenGenerator() {
		return mTokenGenerator;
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
}
