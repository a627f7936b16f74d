package org.valvodex.common.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) 加密。密钥为 24 字节 (见 SecurityUtils.getSecurityKey)。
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
		try {
			SecretKey deskey = new SecretKeySpec(keybyte, ALGORITHM);
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.ENCRYPT_MODE, deskey);
			return c.doFinal(src);
		} catch (Exception e) {
			throw new RuntimeException("3DES encrypt failed", e);
		}
	}
}
