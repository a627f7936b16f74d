// Stand-in for the Aliyun OSS Android SDK's OSSMeta: reads an object's meta; here from the local
// file that OSSData wrote (Content-Length, Content-Type, Last-Modified), on a background thread;
// for an object not held locally (one the server put there), from the answer of the OSS host to a HEAD.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetMetaCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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
				File file = mBucket.objectFile(mKey);
				if (!file.isFile() && mBucket.objectUrl(mKey) != null) {
					try {
						java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(mBucket.objectUrl(mKey)).openConnection();
						http.setRequestMethod("HEAD");
						if (http.getResponseCode() == 200) {
							List<BasicNameValuePair> meta = new ArrayList<BasicNameValuePair>();
							meta.add(new BasicNameValuePair("Content-Length", http.getHeaderField("Content-Length")));
							meta.add(new BasicNameValuePair("Content-Type", http.getContentType()));
							meta.add(new BasicNameValuePair("Last-Modified", http.getHeaderField("Last-Modified")));
							callback.onSuccess(mKey, meta);
							return;
						}
					} catch (IOException e) {
						// as a missing object
					}
				}
				if (!file.isFile()) {
					callback.onFailure(mKey, new OSSException("NoSuchKey: " + mBucket.getBucketName() + "/" + mKey));
					return;
				}
				String type = readType(new File(file.getPath() + ".type"));
				SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
				List<BasicNameValuePair> meta = new ArrayList<BasicNameValuePair>();
				meta.add(new BasicNameValuePair("Content-Length", String.valueOf(file.length())));
				meta.add(new BasicNameValuePair("Content-Type", type));
				meta.add(new BasicNameValuePair("Last-Modified", httpDate.format(new Date(file.lastModified()))));
				callback.onSuccess(mKey, meta);
			}
		}.start();
	}

	private static String readType(File file) {
		if (!file.isFile()) {
			return "application/octet-stream";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] bytes = new byte[(int) file.length()];
				int n = 0;
				while (n < bytes.length) {
					int r = in.read(bytes, n, bytes.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				return new String(bytes, 0, n, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "application/octet-stream";
		}
	}
}
