/*
 * Stand-in for the scene kernel library "sgkernel" that SGKernel loads: multiplyMM multiplies two
 * 4x4 column-major matrices, result = lhs x rhs, as android.opengl.Matrix.multiplyMM does. The
 * uuid the caller passes is not needed for the product and is not read. False when a matrix has
 * fewer than 16 values.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_norratec_sggl_data_SGKernel_multiplyMM(JNIEnv *env, jobject self,
        jfloatArray result, jfloatArray lhs, jfloatArray rhs, jstring uuid) {
    if (result == NULL || lhs == NULL || rhs == NULL || (*env)->GetArrayLength(env, result) < 16
            || (*env)->GetArrayLength(env, lhs) < 16 || (*env)->GetArrayLength(env, rhs) < 16) {
        return JNI_FALSE;
    }
    jfloat l[16], r[16], out[16];
    (*env)->GetFloatArrayRegion(env, lhs, 0, 16, l);
    (*env)->GetFloatArrayRegion(env, rhs, 0, 16, r);
    for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 4; j++) {
            jfloat sum = 0;
            for (int k = 0; k < 4; k++) sum += l[i + 4 * k] * r[k + 4 * j];
            out[i + 4 * j] = sum;
        }
    }
    (*env)->SetFloatArrayRegion(env, result, 0, 16, out);
    return JNI_TRUE;
}
