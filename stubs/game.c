/* Stand-in for the game's native library (built by the engine, not in the project): it implements
 * GCMIntentService's native callbacks, each of which logs its name and the string it got. */
#include <jni.h>

static void log_callback(JNIEnv *env, const char *name, jstring value)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID v = (*env)->GetStaticMethodID(env, log, "v", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, v, (*env)->NewStringUTF(env, name), value);
}

#define CALLBACK(name) \
    JNIEXPORT void JNICALL Java_com_brasavio_parktycoon_horse_f2p_GCMIntentService_##name( \
        JNIEnv *env, jobject self, jstring value) { log_callback(env, #name, value); }

CALLBACK(OnRegisteredCallback)
CALLBACK(OnUnregisteredCallback)
CALLBACK(OnErrorCallback)
CALLBACK(OnRecoverableErrorCallback)
