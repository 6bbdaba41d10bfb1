/*
 * native-lib: the content server's addresses for the app's native getters.
 * Each returns the server's base URL, taken from the setting MAGIC_SERVER_URL
 * (default: a server on this machine's loopback), plus the path of that list
 * on the content-server stand-in (stubs/).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring server_url(JNIEnv *env, const char *path) {
    const char *base = getenv("MAGIC_SERVER_URL");
    char url[1024];
    if (base == NULL || base[0] == '\0') {
        base = "http://127.0.0.1:18089";
    }
    snprintf(url, sizeof url, "%s%s", base, path);
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL
Java_mv_mvbit_mvmaster_videostatusmaker_magicFragment_MagicHomeFragment_GetMainUrlLyrical(JNIEnv *env, jclass cls) {
    return server_url(env, "/lyrical");
}

JNIEXPORT jstring JNICALL
Java_mv_mvbit_mvmaster_videostatusmaker_magicFragment_MagicHomeFragment_GetCategoryUrl(JNIEnv *env, jclass cls) {
    return server_url(env, "/magical/categories");
}

JNIEXPORT jstring JNICALL
Java_mv_mvbit_mvmaster_videostatusmaker_magicactivity_MagicMainActivity2_GetCategoryUrl(JNIEnv *env, jclass cls) {
    return server_url(env, "/magical/categories");
}

JNIEXPORT jstring JNICALL
Java_mv_mvbit_mvmaster_videostatusmaker_magicactivity_MagicMainActivity2_GetTrendingUrl(JNIEnv *env, jclass cls) {
    return server_url(env, "/magical/themes/");
}

JNIEXPORT jstring JNICALL
Java_mv_mvbit_mvmaster_videostatusmaker_magicactivity_MagicSongsListActivity_GetMusicUrl(JNIEnv *env, jclass cls) {
    return server_url(env, "/music/list");
}

JNIEXPORT jstring JNICALL
Java_mv_mvbit_mvmaster_videostatusmaker_magicactivity_MagicMoreAppActivity_GetMoreAppUrl(JNIEnv *env, jclass cls) {
    return server_url(env, "/apps/more");
}
