// Stand-in for the Aliyun OSS Android SDK's GetMetaCallback: an object's meta (HTTP headers such
// as Content-Length) or why it could not be read.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

public interface GetMetaCallback {

	void onSuccess(String objectKey, List<BasicNameValuePair> meta);

	void onFailure(String objectKey, OSSException ossException);
}
