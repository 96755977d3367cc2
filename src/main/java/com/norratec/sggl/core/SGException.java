package com.norratec.sggl.core;

/**
 * A scene's data can't be used, e.g. an animation track whose keys and values don't match.
 * Unchecked: the GL view throws it from its touch and load paths.
 */
public class SGException extends RuntimeException {
    public SGException(String message) {
        super(message);
    }
}
