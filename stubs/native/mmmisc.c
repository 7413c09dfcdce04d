/* Stand-in for the native security library behind com.alipay.alipaysecuritysdk.jnitools.mmMisc:
 * its public natives with plain answers. Built by prebuild.sh into target/native/libmmmisc.so. */
#include <jni.h>
#include <stdio.h>

#define MM(ret, name) JNIEXPORT ret JNICALL Java_com_alipay_alipaysecuritysdk_jnitools_mmMisc_##name

static void logString(JNIEnv *env, const char *what, jstring value) {
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    fprintf(stderr, "mmMisc %s: %s\n", what, text ? text : "");
    if (text) (*env)->ReleaseStringUTFChars(env, value, text);
}

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

MM(void, recordError)(JNIEnv *env, jclass cls, jstring file, jstring msg, jint level) {
    logString(env, "recordError file", file);
    logString(env, "recordError msg", msg);
}

MM(void, burnedPoint)(JNIEnv *env, jclass cls, jstring tag) {
    logString(env, "burnedPoint", tag);
}

MM(jstring, uploadCustomData)(JNIEnv *env, jclass cls, jstring bid, jstring type, jint size, jint compress) {
    return empty(env);
}

MM(jstring, sendSerializedData)(JNIEnv *env, jclass cls, jobject cxt, jstring data) {
    return empty(env);
}

MM(jstring, uploadCustomFile)(JNIEnv *env, jclass cls, jstring fullPathName) {
    return empty(env);
}

MM(jstring, mmDoubleCheck)(JNIEnv *env, jclass cls, jstring target, jint number) {
    return empty(env);
}

MM(jstring, getFatalSwitch)(JNIEnv *env, jclass cls, jobject cxt, jint businessCode) {
    return empty(env);
}

MM(jstring, processFeature)(JNIEnv *env, jclass cls) {
    return empty(env);
}

/* The app's files folder: cxt.getFilesDir().getAbsolutePath(). */
MM(jstring, getPath)(JNIEnv *env, jclass cls, jobject cxt) {
    jmethodID getFilesDir = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cxt), "getFilesDir", "()Ljava/io/File;");
    jobject dir = (*env)->CallObjectMethod(env, cxt, getFilesDir);
    jmethodID getPath = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, dir), "getAbsolutePath", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, dir, getPath);
}

MM(jboolean, isMainProcess)(JNIEnv *env, jclass cls, jobject context) {
    return JNI_TRUE;
}
