/*
 * Declares an empty final class that holds no fields and no methods.
 */
package com.weldanor.photoeditor.AIeffect.activity;

public final class ActivityStub {
}
