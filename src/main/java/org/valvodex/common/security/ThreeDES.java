package org.valvodex.common.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) 加解密。密钥为 24 字节 (见 SecurityUtils.getSecurityKey)。
 */
public class ThreeDES {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/**
	 * 加密
	 * @param keybyte 24 字节密钥
	 * @param src 明文
	 * @return 密文
	 */
	public static byte[] encryptMode(byte[] keybyte, byte[] src) {
		return doFinal(Cipher.ENCRYPT_MODE, keybyte, src);
	}

	/**
	 * 解密
	 * @param keybyte 24 字节密钥, 与加密时相同
	 * @param src 密文
	 * @return 明文
	 */
	public static byte[] decryptMode(byte[] keybyte, byte[] src) {
		return doFinal(Cipher.DECRYPT_MODE, keybyte, src);
	}

	private static byte[] doFinal(int mode, byte[] keybyte, byte[] src) {
		try {
			SecretKey deskey = new SecretKeySpec(keybyte, ALGORITHM);
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(mode, deskey);
			return c.doFinal(src);
		} catch (Exception e) {
			throw new RuntimeException("3DES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
		}
	}
}
