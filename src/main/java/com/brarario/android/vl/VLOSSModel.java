package com.brarario.android.vl;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

/**
 * Base model for the Aliyun OSS object store. The subclass calls config(endpoint, accessKeyId,
 * accessKeySecret) once it knows them; until then mOssService is null and uploads fail.
 */
public abstract class VLOSSModel extends VLModel {

    protected OSSService mOssService;

    /**
     * Sets up the OSS service for the endpoint, signing requests with the access key.
     */
    protected void config(String endpoint, final String accessKeyId, final String accessKeySecret) {
        OSSService service = OSSServiceProvider.getService();
        service.setApplicationContext(getConcretApplication());
        service.setGlobalDefaultHostId(endpoint);
        service.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
                return OSSToolKit.generateToken(accessKeyId, accessKeySecret, content);
            }
        });
        mOssService = service;
    }

    /**
     * Uploads the bytes as object "key" of the bucket (as image/jpeg) in the background; the
     * handler then succeeds with the key, or fails (code -1) with the error's message.
     */
    public void putObject(String bucketName, String key, byte[] data, final VLAsyncHandler<String> asyncHandler) {
        if (mOssService == null) {
            if (asyncHandler != null) {
                asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "OSS not configured");
            }
            return;
        }
        OSSBucket bucket = mOssService.getOssBucket(bucketName);
        OSSData ossData = mOssService.getOssData(bucket, key);
        ossData.setData(data, "image/jpeg");
        ossData.uploadInBackground(new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
                if (asyncHandler != null) {
                    asyncHandler.handlerSuccess(objectKey);
                }
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                if (asyncHandler != null) {
                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, -1, ossException == null ? null : ossException.getMessage());
                }
            }
        });
    }
}
