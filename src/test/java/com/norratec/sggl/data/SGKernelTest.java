/*
 * Checks SGKernel's 4 by 4 matrix product on column-major arrays: a translation times a scale
 * keeps the scale on the diagonal and the translation in the last column, and a result buffer too
 * small for 16 floats makes the call return false.
 */
package com.norratec.sggl.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The scene kernel's matrix product, through the native stand-in (stubs/native/sgkernel.c). */
public class SGKernelTest {
    @Test
    public void multiplyMMGivesTheColumnMajorProduct() {
        // Column-major, so the translation (3, 4) sits in elements 12 and 13.
        float[] translate = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 3, 4, 0, 1};
        float[] scale = {2, 0, 0, 0, 0, 5, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        float[] result = new float[16];
        assertTrue(SGKernel.getInstance().multiplyMM(result, translate, scale, "scene"));
        // scale first, then translate
        assertArrayEquals(new float[]{2, 0, 0, 0, 0, 5, 0, 0, 0, 0, 1, 0, 3, 4, 0, 1}, result, 0);
        // A 4-element result array cannot hold the 16-float product, and the call returns false.
        assertFalse(SGKernel.getInstance().multiplyMM(new float[4], translate, scale, "scene"));
    }
}
