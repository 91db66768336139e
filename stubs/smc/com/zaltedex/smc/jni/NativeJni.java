package com.zaltedex.smc.jni;

import android.content.Context;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Stand-in for the keyboard vendor's JNI wrapper (the real native library is not to be had).
 * It has only what SafekeyboardDialog calls: a key pair made at load(), shuffled digits,
 * and RSA encryption of the dialog's random 3DES key (upper-case hex).
 */
public class NativeJni {

	private static KeyPair keyPair;
	private static final SecureRandom RANDOM = new SecureRandom();

	public static synchronized void load(Context context) {
		if (keyPair != null) {
			return;
		}
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048, RANDOM);
			keyPair = gen.generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The ten digits 0-9 in a fresh random order. */
	public static int[] getRandomKey() {
		int[] keys = new int[10];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = i;
		}
		for (int i = keys.length - 1; i > 0; i--) {
			int j = RANDOM.nextInt(i + 1);
			int t = keys[i];
			keys[i] = keys[j];
			keys[j] = t;
		}
		return keys;
	}

	/** Enciphers the text with the public key made at load(); the result is upper-case hex. */
	public static String encrypt(String text) {
		if (keyPair == null) {
			load(null);
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
			byte[] out = cipher.doFinal(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder(out.length * 2);
			for (int i = 0; i < out.length; i++) {
				sb.append(Character.forDigit((out[i] >> 4) & 0xf, 16)).append(Character.forDigit(out[i] & 0xf, 16));
			}
			return sb.toString().toUpperCase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
