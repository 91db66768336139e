/*
 * Declares three native getters for key material; the native library must be loaded before any
 * call.
 */
package com.game.sdk.domain;

/**
 * 密钥，由动态库ytsdk提供
 */
public class DesDeclaration {
	public native byte[] getKeyValue();

	public native byte[] getIv();

	public native char[] getK();
}
