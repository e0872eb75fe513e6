/*
 * Stand-in for libV70JavahCore, the native library of the JW terminal (com.melmerio.trans.api),
 * exporting only the natives the print path reaches. The printer keeps a buffer: PrnStr_Api adds
 * text to it (GBK, as the terminal takes it; "\n" ends a line), PrnStart_Api prints it through
 * stubs.device.DeviceOutput as device "JW" and empties it, PrnClrBuff_Api empties it. The system
 * property "steward.device.JW.status", when set, is the code PrnStart_Api answers instead of
 * printing (1 busy, 2 out of paper, 3 overheated ... 8 other error); unset, it answers 0.
 * The font, line spacing and spacing settings are taken and not applied.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *buffer;
static size_t used, capacity;

static jint device_status(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "steward.device.JW.status"));
    if (value == NULL) {
        return 0;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    jint status = (jint) atoi(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return status;
}

/* Prints the buffer, less one final line end, as device "JW". */
static void print_buffer(JNIEnv *env) {
    size_t len = used;
    if (len > 0 && buffer[len - 1] == '\n') {
        len--;
    }
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) len, (const jbyte *) buffer);
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V");
    jobject text = (*env)->NewObject(env, string, init, bytes, (*env)->NewStringUTF(env, "GBK"));
    jclass output = (*env)->FindClass(env, "stubs/device/DeviceOutput");
    if (text == NULL || output == NULL) {
        return; /* the pending Java exception is thrown on return */
    }
    jmethodID print = (*env)->GetStaticMethodID(env, output, "print", "(Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, output, print, (*env)->NewStringUTF(env, "JW"), text);
}

JNIEXPORT jint JNICALL Java_com_melmerio_trans_api_SystemApi_SystemInitSub_1Api(JNIEnv *env, jclass cls,
        jint baud_rate, jbyteArray appdir_name) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_melmerio_trans_api_PrinterApi_Print_1open(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_melmerio_trans_api_PrinterApi_PrnClrBuff_1Api(JNIEnv *env, jclass cls) {
    used = 0;
}

JNIEXPORT void JNICALL Java_com_melmerio_trans_api_PrinterApi_PrnFontSet_1Api(JNIEnv *env, jclass cls,
        jint chHz, jint chWd, jint enHz) {
}

JNIEXPORT void JNICALL Java_com_melmerio_trans_api_PrinterApi_PrnLineSpaceSet_1Api(JNIEnv *env, jclass cls,
        jshort spaceSets, jint modeFlag) {
}

JNIEXPORT void JNICALL Java_com_melmerio_trans_api_PrinterApi_PrnHTSet_1Api(JNIEnv *env, jclass cls, jint ht) {
}

/* Adds the bytes up to the first NUL to the buffer. */
JNIEXPORT jint JNICALL Java_com_melmerio_trans_api_PrinterApi_PrnStr_1Api(JNIEnv *env, jclass cls,
        jbyteArray prnbuf) {
    jsize len = (*env)->GetArrayLength(env, prnbuf);
    jbyte *bytes = (*env)->GetByteArrayElements(env, prnbuf, NULL);
    size_t n = 0;
    while (n < (size_t) len && bytes[n] != 0) {
        n++;
    }
    if (n > 0) {
        if (used + n > capacity) {
            capacity = (used + n) * 2;
            buffer = realloc(buffer, capacity);
        }
        memcpy(buffer + used, bytes, n);
        used += n;
    }
    (*env)->ReleaseByteArrayElements(env, prnbuf, bytes, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_melmerio_trans_api_PrinterApi_PrnStart_1Api(JNIEnv *env, jclass cls) {
    jint status = device_status(env);
    if (status != 0) {
        return status;
    }
    if (used > 0) {
        print_buffer(env);
        used = 0;
    }
    return 0;
}
