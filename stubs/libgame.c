/*
 * Stand-in for the game's native library (libgame.so), the Cocos2d-x game itself, which is not part
 * of this project. It binds every native method that the Java side calls and logs each call with its
 * arguments through android.util.Log under the tag "game", so that what reached the game can be read.
 * It lets every link load and names the error template that the app ships in its assets.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void game_log(JNIEnv *env, const char *format, ...) {
    char text[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

/* Logs name and up to two strings (null as "null"), then the text in rest. */
static void game_log_strings(JNIEnv *env, const char *name, jstring a, jstring b, const char *rest) {
    const char *ca = a ? (*env)->GetStringUTFChars(env, a, NULL) : "null";
    const char *cb = b ? (*env)->GetStringUTFChars(env, b, NULL) : "null";
    if (b) {
        game_log(env, "%s %s %s%s", name, ca, cb, rest);
    } else {
        game_log(env, "%s %s%s", name, ca, rest);
    }
    if (a) (*env)->ReleaseStringUTFChars(env, a, ca);
    if (b) (*env)->ReleaseStringUTFChars(env, b, cb);
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQJNIHelper_initNativeContext(JNIEnv *env, jclass cls, jobject obj) {
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    jstring name = (*env)->CallObjectMethod(env, (*env)->GetObjectClass(env, obj), getName);
    game_log_strings(env, "initNativeContext", name, NULL, "");
}

JNIEXPORT jstring JNICALL Java_jp_co_zenledex_util_config_AppConfigure_getWebViewErrorTemplate(JNIEnv *env, jclass cls) {
    game_log(env, "getWebViewErrorTemplate");
    return (*env)->NewStringUTF(env, "error.html");
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQUpdate_nativeCallbackFuncForCheckUpdate(JNIEnv *env, jclass cls, jint isupdate) {
    game_log(env, "nativeCallbackFuncForCheckUpdate %d", isupdate);
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQWebView_nativeCallbackFuncForWebViewDidFinishLoad(JNIEnv *env, jclass cls, jint tag) {
    game_log(env, "nativeCallbackFuncForWebViewDidFinishLoad %d", tag);
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQWebView_nativeCallbackFuncForWebViewDidFailLoadWithError(JNIEnv *env, jclass cls, jstring json) {
    game_log_strings(env, "nativeCallbackFuncForWebViewDidFailLoadWithError", json, NULL, "");
}

JNIEXPORT jboolean JNICALL Java_jp_co_zenledex_bisque_lib_BQWebView_nativeCallbackFuncForWebViewShouldStartLoadWithRequest(JNIEnv *env, jclass cls, jstring url, jint tag) {
    char rest[32];
    snprintf(rest, sizeof rest, " %d", tag);
    game_log_strings(env, "nativeCallbackFuncForWebViewShouldStartLoadWithRequest", url, NULL, rest);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQNotificationDispatcherNotify_nativeCallbackFuncForRegistNotification(JNIEnv *env, jclass cls, jstring token) {
    game_log_strings(env, "nativeCallbackFuncForRegistNotification", token, NULL, "");
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQNotificationDispatcherNotify_nativeCallbackFuncForReceiveNotification(JNIEnv *env, jclass cls, jstring message) {
    game_log_strings(env, "nativeCallbackFuncForReceiveNotification", message, NULL, "");
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQNotificationDispatcherNotify_nativeCallbackFuncForReceiveNotificationError(JNIEnv *env, jclass cls, jstring error) {
    game_log_strings(env, "nativeCallbackFuncForReceiveNotificationError", error, NULL, "");
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQNotificationDispatcherNotify_nativeCallbackFuncForReceiveLocalNotification(JNIEnv *env, jclass cls, jstring key, jstring message) {
    game_log_strings(env, "nativeCallbackFuncForReceiveLocalNotification", key, message, "");
}

JNIEXPORT void JNICALL Java_jp_co_zenledex_bisque_lib_BQHandler_handlerPost(JNIEnv *env, jobject handler, jlong func, jlong data) {
    game_log(env, "handlerPost %lld %lld", (long long) func, (long long) data);
}
