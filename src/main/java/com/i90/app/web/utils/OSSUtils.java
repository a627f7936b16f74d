/*
 * Builds object storage keys of the form prefix/yyyyMM/dd/uid-hash.ext, where the hash is an MD5
 * hex digest of the current time and a random long. Date formatters are held per thread because
 * SimpleDateFormat keeps mutable state and must not be shared across threads.
 */
package com.i90.app.web.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OSSUtils {
	
	private static final Random RANDOM = new Random();
	
	private static final ThreadLocal<SimpleDateFormat> LOCAL_YMD_FORMAT = new ThreadLocal<SimpleDateFormat>(){
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyyMM", Locale.getDefault());
		}
	};
	
	private static final ThreadLocal<SimpleDateFormat> LOCAL_YMD_FORMAT2 = new ThreadLocal<SimpleDateFormat>(){
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("dd", Locale.getDefault());
		}
	};
	
	/**
	 * Digests the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters, or null if the digest cannot be made.
	 */
	public final static String md5(String s) {  
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};       
        try {  
            byte[] btInput = s.getBytes();  
            MessageDigest mdInst = MessageDigest.getInstance("MD5");  
            mdInst.update(btInput);  
            byte[] md = mdInst.digest();  
            int len = md.length;  
            char str[] = new char[len * 2];  
            int k = 0;  
            for (int i = 0; i < len; i++) {   
                byte byte0 = md[i];  
                // Each byte is split into high and low nibbles. For byte 0xAB, >>> 4 on the
                // sign-extended int gives 0xFFFFFFFA, and masking leaves 0xA, so the output is 'A'
                // then 'B', lowercased to "ab".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];     
                str[k++] = hexDigits[byte0 & 0xf];    
            }  
            String resStr = new String(str);  
            return resStr.toLowerCase();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return null;  
    }
	
	
	public final static String generateOSSKey(String prefix, int uid, String mimeType) {
		// A null or blank prefix becomes "DefaultDir". A null mime type becomes empty.
		if (prefix == null || prefix.trim().length() == 0) {
			prefix = "DefaultDir";
		}
		if (mimeType == null) {
			mimeType = "";
		}
		
		StringBuilder builder = new StringBuilder();
		// The same timestamp feeds both the hash and the date folders, so they agree.
		long curtime = System.currentTimeMillis();
		long randNum = RANDOM.nextLong();
		String md5Str = md5((curtime + "-" + randNum));
		
		SimpleDateFormat ymdFormat = LOCAL_YMD_FORMAT.get();
		SimpleDateFormat ymdFormat2 = LOCAL_YMD_FORMAT2.get();
		Date curdate = new Date(curtime);
		
		// Adds a missing dot, so "png" and ".png" both give ".png", while an empty mime type
		// leaves the key ending in a bare dot.
		if (!mimeType.startsWith(".")) {
			mimeType = "." + mimeType;
		}

		// For example, prefix "img", uid 7 and "png" on day 05 give img/<yyyyMM>/05/7-<32
		// hex>.png.
		builder.append(prefix).append("/")
			   .append(ymdFormat.format(curdate)).append("/")
			   .append(ymdFormat2.format(curdate)).append("/")
			   .append(uid).append("-")
			   .append(md5Str).append(mimeType);
		return builder.toString();
	}
	
	/**
	 * 以 uid 0 生成 key。
	 */
	public final static String generateOSSKey(String prefix, String mimeType) {
	    return generateOSSKey(prefix, 0, mimeType);
	}
}
