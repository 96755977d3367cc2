package com.norratec.sggl.core;

/** How a layer is put over what is under it: NONE replaces, ALPHA blends by its alpha. */
public enum SGBlendMode {
    NONE,
    ALPHA
}
