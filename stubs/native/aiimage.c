/*
 * Stand-in for the AI tool client library "aiimage" that AIToolProcess loads. The real library
 * sends pictures to the AI server; inpainting and face landmarks are beyond any served package,
 * so this one answers each call locally, in the shapes AIToolProcess reads: an upload gets an id
 * for its file, a job is done at once, an inpaint result is the uploaded picture unchanged and a
 * face mesh result is an empty list of points.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_IDS 256

static char *files[MAX_IDS]; /* id n ("u<n>" for uploads, "j<n>" for jobs) -> the uploaded file */
static int count;
static char base_url[512];

static jstring answer(JNIEnv *env, const char *json) {
    return (*env)->NewStringUTF(env, json);
}

/* The file of an id, or NULL for one this library didn't give out. */
static const char *file_of(JNIEnv *env, jstring id) {
    const char *s = (*env)->GetStringUTFChars(env, id, NULL);
    int n = (s[0] == 'u' || s[0] == 'j') ? atoi(s + 1) : -1;
    (*env)->ReleaseStringUTFChars(env, id, s);
    return n >= 0 && n < count ? files[n] : NULL;
}

/* A new id of the given kind for the file; the id goes in out. */
static int new_id(const char *path, char kind, char *out) {
    if (count == MAX_IDS) return -1;
    files[count] = strdup(path);
    sprintf(out, "%c%d", kind, count);
    return count++;
}

static jstring job(JNIEnv *env, jstring uuid) {
    const char *path = file_of(env, uuid);
    char id[32], json[64];
    if (path == NULL) return answer(env, "{\"result\":1012}"); /* unknown upload: upload again */
    if (new_id(path, 'j', id) < 0) return answer(env, "{\"result\":1000}");
    sprintf(json, "{\"result\":0,\"id\":\"%s\"}", id);
    return answer(env, json);
}

JNIEXPORT void JNICALL Java_org_cyvirix_aiimage_AIToolProcess_update_1base_1url_1jni(JNIEnv *env, jobject self, jstring base) {
    const char *s = (*env)->GetStringUTFChars(env, base, NULL);
    snprintf(base_url, sizeof base_url, "%s", s);
    (*env)->ReleaseStringUTFChars(env, base, s);
}

JNIEXPORT jstring JNICALL Java_org_cyvirix_aiimage_AIToolProcess_request_1image_1upload_1jni(JNIEnv *env, jobject self, jobject context, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    char id[32], json[64];
    int n = f != NULL ? new_id(p, 'u', id) : -2;
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f != NULL) fclose(f);
    if (n == -2) return answer(env, "{\"result\":-101}");
    if (n < 0) return answer(env, "{\"result\":1000}");
    sprintf(json, "{\"result\":0,\"uuid\":\"%s\"}", id);
    return answer(env, json);
}

JNIEXPORT jstring JNICALL Java_org_cyvirix_aiimage_AIToolProcess_request_1image_1facemesh_1jni(JNIEnv *env, jobject self, jobject context, jstring uuid) {
    return job(env, uuid);
}

JNIEXPORT jstring JNICALL Java_org_cyvirix_aiimage_AIToolProcess_request_1image_1inpaint_1jni(JNIEnv *env, jobject self, jobject context, jstring uuid, jstring mask) {
    return job(env, uuid);
}

JNIEXPORT jstring JNICALL Java_org_cyvirix_aiimage_AIToolProcess_request_1image_1status_1jni(JNIEnv *env, jobject self, jstring uuid) {
    return answer(env, file_of(env, uuid) != NULL ? "{\"result\":0,\"status\":\"OK\"}" : "{\"result\":1012}");
}

JNIEXPORT jbyteArray JNICALL Java_org_cyvirix_aiimage_AIToolProcess_request_1image_1processed_1jni(JNIEnv *env, jobject self, jstring uuid, jobject result) {
    jfieldID error = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, result), "error", "I");
    const char *path = file_of(env, uuid);
    FILE *f = path != NULL ? fopen(path, "rb") : NULL;
    if (f == NULL) {
        (*env)->SetIntField(env, result, error, path != NULL ? -101 : 1012);
        return (*env)->NewByteArray(env, 0);
    }
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *bytes = malloc(size);
    size_t got = fread(bytes, 1, size, f);
    fclose(f);
    jbyteArray out = (*env)->NewByteArray(env, (jsize) got);
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) got, (jbyte *) bytes);
    free(bytes);
    (*env)->SetIntField(env, result, error, 0);
    return out;
}

JNIEXPORT jstring JNICALL Java_org_cyvirix_aiimage_AIToolProcess_request_1image_1result_1jni(JNIEnv *env, jobject self, jstring uuid) {
    return answer(env, file_of(env, uuid) != NULL ? "{\"result\":0,\"data\":\"[]\"}" : "{\"result\":1012}");
}

JNIEXPORT jstring JNICALL Java_org_cyvirix_aiimage_AIToolProcess_request_1image_1cancel_1jni(JNIEnv *env, jobject self, jstring uuid) {
    return answer(env, "{\"result\":0}");
}
