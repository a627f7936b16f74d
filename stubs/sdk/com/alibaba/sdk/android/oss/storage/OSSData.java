// Stand-in for the Aliyun OSS Android SDK's OSSData: uploads bytes as an object of a bucket; here
// the bytes are written on a background thread to the bucket's local folder, and the content type
// beside them (<key>.type), for OSSMeta.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
				File file = mBucket.objectFile(mKey);
				try {
					file.getParentFile().mkdirs();
					write(file, data);
					write(new File(file.getPath() + ".type"), (type == null ? "" : type).getBytes("UTF-8"));
				} catch (IOException e) {
					callback.onFailure(mKey, new OSSException(e.getMessage(), e));
					return;
				}
				callback.onProgress(mKey, data.length, data.length);
				callback.onSuccess(mKey);
			}
		}.start();
	}

	private static void write(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
