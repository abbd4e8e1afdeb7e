package com.el.common;

import com.el.ELException;
import com.el.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSA helpers that work in blocks: 100 plaintext bytes per encryption block, and one key length
 * of ciphertext (256 bytes for the 2048-bit keys from getKeyPair) per decryption block.
 */
public abstract class RSAUtil {
	private static final Logger logger = LoggerFactory.getLogger(RSAUtil.class);

	/**
	 * 加密byte
	 * 
	 * @param key
	 * @param data
	 * @return
	 */
	protected static byte[] encryptByte(Key key, byte[] data) {
		if (key == null || data == null) {
			return null;
		}
		try {
			// A new Cipher is made on each call, so no cipher state is shared between callers.
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] dataReturn = null;
			// 100 bytes stays under the default PKCS#1 padding limit of a 1024-bit key (117 bytes)
			// and of larger keys. Each block encrypts to one key length (256 bytes for 2048 bits),
			// so 250 input bytes become blocks of 100, 100 and 50, giving 768 output bytes. Empty
			// data returns null.
			for (int i = 0; i < data.length; i += 100) {

				byte[] tmp = ArrayUtils.subarray(data, i, i + 100);
				byte[] doFinal = cipher.doFinal(tmp);
				dataReturn = dataReturn == null ? doFinal : ArrayUtils.addAll(dataReturn, doFinal);
			}
			return dataReturn;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException("加密失败！");
		}
	}

	/**
	 * 加密编码
	 * 
	 * @param key
	 * @param message
	 * @return
	 */
	public static String encrypt(Key key, String message) {
		if (message == null) {
			return null;
		}
		byte[] bytes;
		try {
			// A block boundary may split a multi-byte UTF-8 character. This is harmless because
			// decrypt joins all blocks before decoding.
			bytes = message.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException("转码失败！");
		}
		logger.debug(message.length() + "--" + bytes.length);
		byte[] bresult = encryptByte(key, bytes);
		// The result must be turned back into bytes with StringUtils.strToByte, as decrypt does.
		return StringUtils.bytesToStr(bresult);
	}

	/**
	 * 解密byte
	 * 
	 * @param key
	 * @param data
	 * @return
	 */
	protected static byte[] decryptByte(Key key, byte[] data) {
		if (key == null || data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] dataReturn = null;
			// The input length must be a multiple of the key length in bytes, as produced by
			// encryptByte with the same key pair.
			int size = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
			for (int i = 0; i < data.length; i += size) {
				byte[] doFinal = cipher.doFinal(ArrayUtils.subarray(data, i, i + size));
				dataReturn = dataReturn == null ? doFinal : ArrayUtils.addAll(dataReturn, doFinal);
			}
			return dataReturn;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException("解密失败！");
		}
	}

	/**
	 * 解密编码
	 * 
	 * @param key
	 * @param srcData
	 * @return
	 */
	public static String decrypt(Key key, String srcData) {
		if (srcData == null) {
			return null;
		}
		byte[] data = StringUtils.strToByte(srcData);
		byte[] bytes = decryptByte(key, data);
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException("转码错误！");
		}
	}

	/**
	 * 获得密钥对
	 * 
	 * @return
	 */
	public static KeyPair getKeyPair() {
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
			// The 100-byte block above must stay under the padding limit of this key size.
			keyPairGen.initialize(2048);
			return keyPairGen.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException("生成密钥错误");
		}
	}

	/**
	 * Demo that round-trips in both directions: public key to private key, then private key to
	 * public key.
	 */
	public static void main(String[] args) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		String msg = "\u8bf4\u8aaa1aA~!@#$%^&*()_+-=[]{}|;<>?,.'\u554a\u94a2\u42c4\u80af\u5b9a\u5f88\u8212\u670d\u5065\u5eb7\u5f17\u5170\u514b\u8b66\u65b9\u7aef\u4e0a\u6765\u5c31\u770b\u5230\u6c99\u53d1\u91cc\u770b\u89c1\u98ce\u4f7f\u8235\u52b3\u52a8\u8282\u5feb\u70e6\u6b7b\u4e86\u53ef\u5c31\u662f\u5bf9\u65b9";
		System.out.println("明文是:" + msg);
		KeyPair keyPair = getKeyPair();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		System.out.println("私钥是:" + SecureUtil.toHex(privateKey.getEncoded()));
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		System.out.println("公钥是:" + SecureUtil.toHex(publicKey.getEncoded()));

		String result = encrypt(publicKey, msg);
		System.out.println("加密后是:" + result);

		String decBytes = decrypt(privateKey, result);
		System.out.println("解密后是:" + decBytes);

		result = encrypt(privateKey, msg);
		System.out.println("加密后是:" + result);

		decBytes = decrypt(publicKey, result);
		System.out.println("解密后是:" + decBytes);
	}
}
