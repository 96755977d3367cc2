package com.norratec.sggl.core;

/** A scene's data can't be used, e.g. an animation track whose keys and values don't match. */
public class SGException extends Exception {
    public SGException(String message) {
        super(message);
    }
}
