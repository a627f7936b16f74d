/*
 * Groups settings for an object storage service: an endpoint, bucket names for icons, SNS media
 * and shared content, and an access key id and secret. AppClientConfig holds an instance of it.
 * All six fields are plain strings, null until set.
 */
package com.i90.app.web.dto;

public class OSSConfig {

    private String ossEndpoint;
    private String iconBucketName;

    private String snsBucketName;
    private String shareBucketName;

    /**
     * The key id and secret are kept as two separate strings; nothing here checks that both are
     * present or that they belong together.
     */
    private String accessKeyId;
    private String accessKeySecret;

    public String getOssEndpoint() {
	return ossEndpoint;
    }

    public void setOssEndpoint(String ossEndpoint) {
	this.ossEndpoint = ossEndpoint;
    }

    public String getIconBucketName() {
	return iconBucketName;
    }

    public void setIconBucketName(String iconBucketName) {
	this.iconBucketName = iconBucketName;
    }

    public String getSnsBucketName() {
	return snsBucketName;
    }

    public void setSnsBucketName(String snsBucketName) {
	this.snsBucketName = snsBucketName;
    }

    public String getShareBucketName() {
	return shareBucketName;
    }

    public void setShareBucketName(String shareBucketName) {
	this.shareBucketName = shareBucketName;
    }

    public String getAccessKeyId() {
	return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
	this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
	return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
	this.accessKeySecret = accessKeySecret;
    }

}
