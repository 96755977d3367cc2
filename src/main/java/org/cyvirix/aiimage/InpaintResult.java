package org.cyvirix.aiimage;

import android.graphics.Bitmap;

/** The picture with the masked parts removed, and the id to ask for the next pass with. */
public class InpaintResult extends BaseResult {
    public String uuid;
    public Bitmap output;
}
