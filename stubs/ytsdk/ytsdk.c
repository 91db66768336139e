/*
 * Stand-in for the native library ytsdk that WLSDKManager loads: the JNI bodies of
 * com.game.sdk.domain.DesDeclaration's native methods. It holds this stand-in's own key
 * material (not the real library's): a 3DES key, its IV and the character key that
 * com.game.sdk.util.Encrypt uses (WLAppService.k).
 */
#include <jni.h>

static const jbyte KEY_VALUE[24] = {
	0x31, 0x5a, 0x07, 0x6c, 0x2e, 0x49, 0x13, 0x70, 0x58, 0x24, 0x6f, 0x0b,
	0x3d, 0x66, 0x12, 0x47, 0x29, 0x5e, 0x04, 0x73, 0x1a, 0x35, 0x68, 0x0e
};
static const jbyte IV[8] = { 0x12, 0x34, 0x56, 0x78, 0x1a, 0x2b, 0x3c, 0x4d };
static const jchar K[12] = { 'q', '7', 'W', 'm', '2', 'x', 'K', 'p', '9', 'd', 'T', 'r' };

static jbyteArray bytes(JNIEnv *env, const jbyte *src, jsize len) {
	jbyteArray out = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, out, 0, len, src);
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_game_sdk_domain_DesDeclaration_getKeyValue(JNIEnv *env, jobject self) {
	return bytes(env, KEY_VALUE, sizeof(KEY_VALUE));
}

JNIEXPORT jbyteArray JNICALL Java_com_game_sdk_domain_DesDeclaration_getIv(JNIEnv *env, jobject self) {
	return bytes(env, IV, sizeof(IV));
}

JNIEXPORT jcharArray JNICALL Java_com_game_sdk_domain_DesDeclaration_getK(JNIEnv *env, jobject self) {
	jsize len = sizeof(K) / sizeof(K[0]);
	jcharArray out = (*env)->NewCharArray(env, len);
	(*env)->SetCharArrayRegion(env, out, 0, len, K);
	return out;
}
