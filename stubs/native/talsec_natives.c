/* Stand-in for the native security library behind com.zallador.talsec_security.security.Natives. */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define NATIVES(name) Java_com_zallador_talsec_1security_security_Natives_##name

/* A tracer (debugger) is attached to this process. */
JNIEXPORT jboolean JNICALL NATIVES(a)(JNIEnv *env, jobject self) {
    FILE *status = fopen("/proc/self/status", "r");
    char line[256];
    int traced = 0;
    if (status == NULL) return JNI_FALSE;
    while (fgets(line, sizeof line, status) != NULL) {
        if (strncmp(line, "TracerPid:", 10) == 0) traced = atoi(line + 10) != 0;
    }
    fclose(status);
    return traced ? JNI_TRUE : JNI_FALSE;
}

/* Package names whose APKs are checked: this stand-in has no list. */
JNIEXPORT jobjectArray JNICALL NATIVES(b)(JNIEnv *env, jobject self) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

/* One of the given APK files is present. */
JNIEXPORT jboolean JNICALL NATIVES(c)(JNIEnv *env, jobject self, jobjectArray apks) {
    jsize count = apks == NULL ? 0 : (*env)->GetArrayLength(env, apks);
    struct stat st;
    for (jsize i = 0; i < count; i++) {
        jstring path = (jstring) (*env)->GetObjectArrayElement(env, apks, i);
        if (path == NULL) continue;
        const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
        int found = stat(chars, &st) == 0;
        (*env)->ReleaseStringUTFChars(env, path, chars);
        if (found) return JNI_TRUE;
    }
    return JNI_FALSE;
}

/* The report bytes, left as they are: this stand-in does not encode them. */
JNIEXPORT jbyteArray JNICALL NATIVES(d)(JNIEnv *env, jobject self, jstring data, jboolean devBuild,
                                        jboolean freeRasp, jstring dir) {
    const char *chars = (*env)->GetStringUTFChars(env, data, NULL);
    jsize length = (jsize) strlen(chars);
    jbyteArray out = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, out, 0, length, (const jbyte *) chars);
    (*env)->ReleaseStringUTFChars(env, data, chars);
    return out;
}

/* A library is preloaded into this process. */
JNIEXPORT jboolean JNICALL NATIVES(e)(JNIEnv *env, jobject self) {
    const char *preload = getenv("LD_PRELOAD");
    return preload != NULL && preload[0] != '\0' ? JNI_TRUE : JNI_FALSE;
}

/* Executable code is mapped from the shell's temporary directory. */
JNIEXPORT jboolean JNICALL NATIVES(f)(JNIEnv *env, jobject self) {
    FILE *maps = fopen("/proc/self/maps", "r");
    char line[1024];
    int found = 0;
    if (maps == NULL) return JNI_FALSE;
    while (!found && fgets(line, sizeof line, maps) != NULL) {
        char perms[8] = "";
        sscanf(line, "%*s %7s", perms);
        found = perms[2] == 'x' && strstr(line, "/data/local/tmp/") != NULL;
    }
    fclose(maps);
    return found ? JNI_TRUE : JNI_FALSE;
}

/* A set-user-id root executable lies in a system binary directory. */
JNIEXPORT jboolean JNICALL NATIVES(g)(JNIEnv *env, jobject self) {
    const char *dirs[] = {"/system/bin", "/system/xbin"};
    char path[512];
    struct stat st;
    for (int i = 0; i < 2; i++) {
        DIR *dir = opendir(dirs[i]);
        struct dirent *entry;
        if (dir == NULL) continue;
        while ((entry = readdir(dir)) != NULL) {
            snprintf(path, sizeof path, "%s/%s", dirs[i], entry->d_name);
            if (stat(path, &st) == 0 && S_ISREG(st.st_mode) && st.st_uid == 0 && (st.st_mode & S_ISUID)) {
                closedir(dir);
                return JNI_TRUE;
            }
        }
        closedir(dir);
    }
    return JNI_FALSE;
}
