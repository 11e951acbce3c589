/*
 * native-crypto: the JNI library of the app (com.samsung.dct.sta.security.StaNativeCryptoInterface)
 * and of the content tool (com.cyretra.retailmode.tool.NativeInterface).
 * C_Encrypt/C_Decrypt(in, out, key) read and write the format of the tool's Java path
 * (EncryptedContentCreator/DecryptedContentCreator): AES/CBC/PKCS5Padding, IV "1234567887654321",
 * key as RmUtil.generateKey: PBKDF2-HMAC-SHA1 of the key string's UTF-8 bytes, salt "RetailMedia",
 * 1000 iterations, 128 bits. A null out (or out equal to in) means in place; on failure the input
 * is left as it was and no output is kept.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

#define IV "1234567887654321"
#define SALT "RetailMedia"
#define ITERATIONS 1000
#define KEY_LENGTH 16
#define BLOCK (10 * 1024)

static int derive_key(JNIEnv *env, jstring keyData, unsigned char *key)
{
	jclass cls = (*env)->GetObjectClass(env, keyData);
	jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
	jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, keyData, getBytes,
			(*env)->NewStringUTF(env, "UTF-8"));
	jsize len;
	jbyte *pass;
	int ok;

	if (bytes == NULL || (*env)->ExceptionCheck(env))
		return 0;
	len = (*env)->GetArrayLength(env, bytes);
	pass = (*env)->GetByteArrayElements(env, bytes, NULL);
	ok = PKCS5_PBKDF2_HMAC_SHA1((const char *)pass, len, (const unsigned char *)SALT,
			strlen(SALT), ITERATIONS, KEY_LENGTH, key);
	(*env)->ReleaseByteArrayElements(env, bytes, pass, JNI_ABORT);
	return ok;
}

static jboolean crypt_file(JNIEnv *env, jstring jin, jstring jout, jstring jkey, int enc)
{
	unsigned char inbuf[BLOCK], outbuf[BLOCK + 16];
	unsigned char key[KEY_LENGTH];
	const char *in, *out, *target;
	char *tmp = NULL;
	FILE *fin, *fout = NULL;
	EVP_CIPHER_CTX *ctx = NULL;
	size_t n;
	int outl, ok = 0;

	if (jin == NULL || jkey == NULL || !derive_key(env, jkey, key))
		return JNI_FALSE;
	in = (*env)->GetStringUTFChars(env, jin, NULL);
	out = jout != NULL ? (*env)->GetStringUTFChars(env, jout, NULL) : NULL;
	target = out;
	if (out == NULL || strcmp(out, in) == 0) {
		/* in place: write beside the input, then replace it */
		tmp = malloc(strlen(in) + 5);
		sprintf(tmp, "%s.tmp", in);
		target = tmp;
	}

	fin = fopen(in, "rb");
	if (fin != NULL)
		fout = fopen(target, "wb");
	if (fout != NULL)
		ctx = EVP_CIPHER_CTX_new();
	if (ctx != NULL && EVP_CipherInit_ex(ctx, EVP_aes_128_cbc(), NULL, key,
			(const unsigned char *)IV, enc)) {
		ok = 1;
		while (ok && (n = fread(inbuf, 1, BLOCK, fin)) > 0)
			ok = EVP_CipherUpdate(ctx, outbuf, &outl, inbuf, (int)n)
				&& fwrite(outbuf, 1, outl, fout) == (size_t)outl;
		ok = ok && !ferror(fin) && EVP_CipherFinal_ex(ctx, outbuf, &outl)
			&& fwrite(outbuf, 1, outl, fout) == (size_t)outl;
	}
	EVP_CIPHER_CTX_free(ctx);
	if (fin != NULL)
		fclose(fin);
	if (fout != NULL && fclose(fout) != 0)
		ok = 0;

	if (!ok) {
		if (fout != NULL)
			remove(target);
	} else if (tmp != NULL && rename(tmp, in) != 0) {
		remove(tmp);
		ok = 0;
	}
	if (!ok)
		fprintf(stderr, "native-crypto: %s of %s failed\n", enc ? "encryption" : "decryption", in);

	free(tmp);
	if (out != NULL)
		(*env)->ReleaseStringUTFChars(env, jout, out);
	(*env)->ReleaseStringUTFChars(env, jin, in);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_samsung_dct_sta_security_StaNativeCryptoInterface_C_1Encrypt(
		JNIEnv *env, jobject thiz, jstring in, jstring out, jstring key)
{
	return crypt_file(env, in, out, key, 1);
}

JNIEXPORT jboolean JNICALL Java_com_samsung_dct_sta_security_StaNativeCryptoInterface_C_1Decrypt(
		JNIEnv *env, jobject thiz, jstring in, jstring out, jstring key)
{
	return crypt_file(env, in, out, key, 0);
}

JNIEXPORT jboolean JNICALL Java_com_cyretra_retailmode_tool_NativeInterface_C_1Encrypt(
		JNIEnv *env, jobject thiz, jstring in, jstring out, jstring key)
{
	return crypt_file(env, in, out, key, 1);
}

JNIEXPORT jboolean JNICALL Java_com_cyretra_retailmode_tool_NativeInterface_C_1Decrypt(
		JNIEnv *env, jobject thiz, jstring in, jstring out, jstring key)
{
	return crypt_file(env, in, out, key, 0);
}
