// Stand-in for the Aliyun OSS Android SDK's OSSServiceProvider: hands out the one OSSService.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static OSSService sService;

	public static synchronized OSSService getService() {
		if (sService == null) {
			sService = new OSSService();
		}
		return sService;
	}
}
