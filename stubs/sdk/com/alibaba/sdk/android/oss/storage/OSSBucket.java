// Stand-in for the Aliyun OSS Android SDK's OSSBucket: a named bucket, here a folder under the
// service's local storage root (objects it does not hold are asked of the host, <host>/<bucket>/<key>).
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;

import java.io.File;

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
	 * The local file of the object "key" (which may contain '/').
	 */
	File objectFile(String key) {
		return new File(new File(mService.getStorageRoot(), String.valueOf(mBucketName)), key);
	}

	/**
	 * The address of the object "key" on the OSS host (null before a host is set).
	 */
	String objectUrl(String key) {
		return mService.getGlobalDefaultHostId() == null ? null : mService.getGlobalDefaultHostId() + "/" + mBucketName + "/" + key;
	}
}
