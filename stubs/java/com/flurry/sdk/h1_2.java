/*
 * Stand-in for the analytics SDK's remote config kind (minified name): the config a fetch is for,
 * e.g. "PUBLISHER" for publisher segmentation.
 */
package com.flurry.sdk;

public final class h1_2 {
    public final String kind;

    private h1_2(String kind) {
        this.kind = kind;
    }

    public static h1_2 a(String kind) {
        return new h1_2(kind);
    }
}
