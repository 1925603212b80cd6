/*
 * AppRuntime_V1_0: the app's native key library. It hands AesHelper the AES password and IV and
 * SignKeys the request sign keys (indices 0 to 10). The stand-in server in stubs/server shares
 * these values as the real server would.
 */
#include <jni.h>

static const char *AES_PASSWORD = "mElNeTrOaNdRoId1";
static const char *AES_IV = "0102030405060708";
static const char *SIGN_KEYS[] = {
    "mt_sign_launch_0", "mt_sign_book_1", "mt_sign_account_2", "mt_sign_buy_3",
    "mt_sign_pay_4", "mt_sign_stat_5", "mt_sign_cloud_6", "mt_sign_spare_7",
    "mt_sign_spend_8", "mt_sign_message_9", "mt_sign_subscribe_10"
};

JNIEXPORT jstring JNICALL Java_com_melnetro_android_AppRuntime_getAESPassword(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, AES_PASSWORD);
}

JNIEXPORT jstring JNICALL Java_com_melnetro_android_AppRuntime_getAESIv(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, AES_IV);
}

JNIEXPORT jstring JNICALL Java_com_melnetro_android_AppRuntime_getSignKey(JNIEnv *env, jclass cls, jint index) {
    if (index < 0 || index >= (jint) (sizeof(SIGN_KEYS) / sizeof(SIGN_KEYS[0]))) {
        return (*env)->NewStringUTF(env, "");
    }
    return (*env)->NewStringUTF(env, SIGN_KEYS[index]);
}
