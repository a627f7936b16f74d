/*
 * Extends VLOSSModel with OSS settings taken from the client config, a helper that shows the size
 * of a stored object, and helpers that build object keys. setClientConfig has to run first: it
 * stores the share and sns bucket names and passes the endpoint and credentials to the inherited
 * config. Keys have the form base/yyyyMM/dd/uid-hash+mark, where the hash is the MD5 of the time,
 * a random number and a UUID.
 */
package cn.com.i90s.android;

import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.GetMetaCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSMeta;
import com.i90.app.web.dto.AppClientConfig;
import com.i90.app.web.dto.OSSConfig;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLOSSModel;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public class I90OSSModel extends VLOSSModel
{
    /**
     * A single generator shared by every call to the static generateOSSKey.
     */
    private static final Random RANDOM = new Random();
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter for the
     * year-and-month part and the day part of a key.
     */
    private static final ThreadLocal<SimpleDateFormat> LOCAL_YMD_FORMAT = new ThreadLocal<SimpleDateFormat>()
    {
        @Override
        protected SimpleDateFormat initialValue()
        {
            return new SimpleDateFormat("yyyyMM", Locale.getDefault());
        }
    };
    private static final ThreadLocal<SimpleDateFormat> LOCAL_YMD_FORMAT2 = new ThreadLocal<SimpleDateFormat>()
    {
        @Override
        protected SimpleDateFormat initialValue()
        {
            return new SimpleDateFormat("dd", Locale.getDefault());
        }
    };

    /**
     * Both stay null until setClientConfig is called, since only that method assigns them.
     */
    private String mShareBucketName;
    private String mSnsBucketName;

    @Override
    protected void onCreate()
    {
        super.onCreate();
    }

    public String getShareBucketName()
    {
        return mShareBucketName;
    }

    public String getSnsBucketName()
    {
        return mSnsBucketName;
    }

    /**
     * Sets the bucket names before calling config, so they can be read as soon as the service is
     * configured.
     */
    protected void setClientConfig(AppClientConfig clientConfig)
    {
        OSSConfig ossConfig = clientConfig.getOssConfig();
        mShareBucketName = ossConfig.getShareBucketName();
        mSnsBucketName = ossConfig.getSnsBucketName();
        config(ossConfig.getOssEndpoint(), ossConfig.getAccessKeyId(), ossConfig.getAccessKeySecret());
    }

    /**
     * Does nothing if the inherited mOssService is null, and nothing on failure, so textView keeps
     * its old text. The metadata request runs in the background and its result goes back to the
     * main thread before the view is touched.
     */
    public void getSize(final TextView textView, String extBucket, String ossPath)
    {
        if (mOssService != null) {
            OSSBucket bucket = mOssService.getOssBucket(extBucket);
            OSSMeta meta = mOssService.getOssMeta(bucket, ossPath);
            meta.getMetaInBackground(new GetMetaCallback() {
                @Override
                public void onFailure(String s, OSSException e)
                {
                }

                @Override
                public void onSuccess(String s, List<BasicNameValuePair> list)
                {
                    // Only the Content-Length header is used. Each match schedules its own
                    // main-thread update with delay 0.
                    for (final BasicNameValuePair basicNameValuePair : list) {
                        if ("Content-Length".equals(basicNameValuePair.getName()))
                            VLScheduler.instance.schedule(0, VLScheduler.THREAD_MAIN, new VLBlock() {
                                @Override
                                protected void process(boolean cancelled)
                                {
                                    // A value that cannot be parsed becomes -1, which shows as
                                    // empty text. For example, a value of "2048" is passed to
                                    // sizeBKMGDesc.
                                    long sizeValue = VLUtils.stringToLong(
                                        basicNameValuePair.getValue(), -1);
                                    String sizeText = (sizeValue < 0) ? "" : VLUtils
                                        .sizeBKMGDesc(sizeValue);
                                    textView.setText(sizeText);
                                }
                            });
                    }
                }
            });
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform's default
     * charset, or null if hashing throws.
     */
    public static final String md5(String string)
    {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
            'D', 'E', 'F' };
        String resultString = null;
        try {
            byte[] btInputs = string.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInputs);

            byte[] btResults = mdInst.digest();
            int length = btResults.length;
            char chars[] = new char[2 * length];
            int k = 0;
            for (int i = 0; i < length; i++) {
                byte byte0 = btResults[i];
                // The high nibble is shifted down and masked because the byte is sign-extended
                // when promoted to int. For byte 0xFF, that is -1, the masks give 15 and 15, so it
                // becomes "FF", which is lowercased later to "ff".
                chars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                chars[k++] = hexDigits[byte0 & 0xf];
            }
            resultString = new String(chars);
            resultString = resultString.toLowerCase(Locale.getDefault());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultString;
    }

    /**
     * A null or blank baseFile becomes "DefaultDir", and a null mark becomes empty. For example,
     * ("img", 7, ".jpg") gives "img/" + yyyyMM + "/" + dd + "/7-" + 32 hex chars + ".jpg". The
     * month and day use the default time zone of the formatters.
     */
    public static final String generateOSSKey(String baseFile, int uid, String mark)
    {
        if (baseFile == null || baseFile.trim().length() == 0)
            baseFile = "DefaultDir";
        StringBuilder builder = new StringBuilder();
        String ymStr, dStr;
        {
            long now = System.currentTimeMillis();
            // The hash mixes in a random UUID, so calls in the same millisecond with the same uid
            // and mark still produce distinct keys.
            int randNum = RANDOM.nextInt(1000000);
            String hashName = md5(now + "-" + randNum + "-" + UUID.randomUUID());

            SimpleDateFormat sdf1 = LOCAL_YMD_FORMAT.get();
            SimpleDateFormat sdf2 = LOCAL_YMD_FORMAT2.get();
            Date ymd = new Date(now);
            ymStr = sdf1.format(ymd);
            dStr = sdf2.format(ymd);

            if (mark == null)
                mark = "";
            builder.append(baseFile).append("/").append(ymStr).append("/").append(dStr).append("/")
                    .append(uid).append("-").append(hashName).append(mark);
        }
        return builder.toString();
    }

    /**
     * Uses uid 0 and no mark. It is an instance method, but it reads no instance state.
     */
    public String generateOSSKey(String baseFile)
    {
        return generateOSSKey(baseFile, 0, "");
    }
}
