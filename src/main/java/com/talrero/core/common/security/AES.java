/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding. The String form takes UTF-8 text
 * and produces Base64 text, and the byte[] form works on raw bytes. Each call builds the key from
 * key.getBytes() and a new 16-byte zero-filled IV, so encrypt and decrypt agree on the IV without
 * it travelling with the ciphertext. Any failure inside the try is printed, and the method returns
 * null.
 */
package com.talrero.core.common.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 암호 정보
 *
 */
public class AES {
	/**
	 * AES 암호화 
	 * @param key	암호화 키
	 * @param clearString	암호화 대상 
	 * @return 암호화된 데이터 문자열
	 */
	public static String encrypt(String key, String clearString) {
		String encrypted = null;
		// key.getBytes() uses the platform default charset, and the resulting length must be 16,
		// 24 or 32 bytes for AES; otherwise init throws, and the catch leaves the result null.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		IvParameterSpec initalVector = new IvParameterSpec(new byte[16]);

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, initalVector);
			// With PKCS5 padding the output is the input rounded up to the next multiple of 16
			// bytes, for example 20 bytes of UTF-8 become 32 bytes before Base64 encoding.
			byte[] encryptedBytes = cipher.doFinal(clearString.getBytes("UTF-8"));
			encrypted = Base64.encode(encryptedBytes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return encrypted;
	}
	
	/**
	 * AES 암호화 
	 * @param key	암호화 키
	 * @param clear	암호화 대상 
	 * @return 암호화된 데이터 바이트 배열
	 */
	public static byte[] encrypt(String key, byte[] clear) {
		byte[] encrypted = null;
		SecretKeySpec	keySpec			= new SecretKeySpec(key.getBytes(), "AES");
		IvParameterSpec	initalVector	= new IvParameterSpec(new byte[16]);
		
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");  
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, initalVector);
            encrypted = cipher.doFinal(clear);
        } catch (Exception ex) {
        	ex.printStackTrace();
        } 
        
        return encrypted;
		
	}
	
	/**
	 * AES 복호화 
	 * @param key	복호화 키
	 * @param encryptedString	복호화 대상
	 * @return 복호화된 데이터 문자열
	 */
	public static String decrypt(String key, String encryptedString) {
		String decrypted = null;
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		IvParameterSpec initalVector = new IvParameterSpec(new byte[16]);

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, initalVector);
			byte[] encrypted = Base64.decode(encryptedString);
			byte[] decryptedValue = cipher.doFinal(encrypted);
			decrypted = new String(decryptedValue, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decrypted;
	}
	
	/**
	 * AES 복호화 
	 * @param key		복호화 키
	 * @param encrypted	복호화 대상
	 * @return 복호화된 데이터 바이트 배열
	 */
	public static byte[] decrypt(String key, byte[] encrypted) {
		byte[] decrypted = null;
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		IvParameterSpec initalVector = new IvParameterSpec(new byte[16]);

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, initalVector);
			// Expects bytes produced by the matching encrypt with the same key; input whose length
			// is not a multiple of 16 makes doFinal throw, giving null.
			decrypted = cipher.doFinal(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decrypted;
	}
}
