/*
 * Declares an empty class with no fields or methods.
 */
package com.miribex.face.aicut.view;

public class SaveDialogController {
}
