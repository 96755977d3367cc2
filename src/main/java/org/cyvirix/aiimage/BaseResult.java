package org.cyvirix.aiimage;

/** A finished AI tool job's result. */
public class BaseResult {
}
