/*
 * Stand-in for libgame, the native cocos2d-x game, which is not part of this project: it holds
 * the natives that LFCocos2dxHelper calls, accepts every packet from the server and writes what
 * it is handed to stderr. The tests read what it was handed through their NativeGame class.
 */
#include <jni.h>
#include <stdio.h>

static volatile int pauses = 0;
static volatile int replies = 0;
static jbyteArray lastReply = NULL;

JNIEXPORT void JNICALL Java_com_pribeza_cocos2dx_jni_LFCocos2dxHelper_lFCocos2dxHelperReady(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "game: ready\n");
}

JNIEXPORT void JNICALL Java_com_pribeza_cocos2dx_jni_LFCocos2dxHelper_gameActivityOnPause(JNIEnv *env, jclass cls)
{
	pauses++;
	fprintf(stderr, "game: paused\n");
}

JNIEXPORT jboolean JNICALL Java_com_pribeza_cocos2dx_jni_LFCocos2dxHelper_recevedDataFromServer(JNIEnv *env, jclass cls,
		jbyteArray head, jint headLength, jbyteArray body, jint bodyLength)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, body, NULL);
	fprintf(stderr, "game: reply of %d bytes: %.*s\n", (int) bodyLength, (int) bodyLength, (const char *) bytes);
	(*env)->ReleaseByteArrayElements(env, body, bytes, JNI_ABORT);
	if (lastReply != NULL)
		(*env)->DeleteGlobalRef(env, lastReply);
	lastReply = (*env)->NewGlobalRef(env, body);
	replies++;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_pribeza_cocos2dx_jni_NativeGame_pauses(JNIEnv *env, jclass cls)
{
	return pauses;
}

JNIEXPORT jint JNICALL Java_com_pribeza_cocos2dx_jni_NativeGame_replies(JNIEnv *env, jclass cls)
{
	return replies;
}

JNIEXPORT jbyteArray JNICALL Java_com_pribeza_cocos2dx_jni_NativeGame_lastReply(JNIEnv *env, jclass cls)
{
	return lastReply;
}
