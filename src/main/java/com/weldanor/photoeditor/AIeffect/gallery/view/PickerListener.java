/*
 * Callbacks a picker uses to report added or removed items, camera or gallery requests and the
 * final selection, and to read the selection limit.
 */
package com.weldanor.photoeditor.AIeffect.gallery.view;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public interface PickerListener {

    void onDeleteItem(int index);

    void onAddItem(int index);

    void onDeleteAll();

    void updateUi();

    void onNextBtnClick(List<Uri> uris);

    Context getContext();

    int getSelectMaxNumber();

    void onShowMaxSelectedTips();

    void onOpenCamera();
    
    void onOpenGallery();
}
