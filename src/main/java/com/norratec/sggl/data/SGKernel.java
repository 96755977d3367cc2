/*
 * Loads the native sgkernel library when the class initializes and exposes one shared instance for
 * its native multiplyMM call.
 */
package com.norratec.sggl.data;

public class SGKernel {

    static {
        System.loadLibrary("sgkernel");
    }

    public static final SGKernel INSTANCE = new SGKernel();

    public static SGKernel getInstance() {
        return INSTANCE;
    }

    public native boolean multiplyMM(float[] resultMatrix, float[] lhsMatrix, float[] rhsMatrix, String uuid);
}
