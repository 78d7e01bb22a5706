/*
 * Stand-in for the game's native library of the Cocos2d-x engine: it implements
 * GameActivity.nativeIsDebug() and nativeIsLandScape() from the Java system properties
 * game.debug and game.landscape.
 */
#include <jni.h>

static jboolean property(JNIEnv *env, const char *name) {
	jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
	jmethodID getBoolean = (*env)->GetStaticMethodID(env, booleanClass, "getBoolean", "(Ljava/lang/String;)Z");
	return (*env)->CallStaticBooleanMethod(env, booleanClass, getBoolean, (*env)->NewStringUTF(env, name));
}

JNIEXPORT jboolean JNICALL Java_com_mitalio_lib_GameActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
	return property(env, "game.debug");
}

JNIEXPORT jboolean JNICALL Java_com_mitalio_lib_GameActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
	return property(env, "game.landscape");
}
