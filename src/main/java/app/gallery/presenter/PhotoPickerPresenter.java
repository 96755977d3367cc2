/*
 * Holds the picker's selected image URIs and the folder names loaded once at construction, and
 * turns user actions into PickerListener callbacks. The cap comes from view.getSelectMaxNumber()
 * and is checked before opening the gallery or camera and before adding. After destroy, methods
 * that call view throw NullPointerException.
 */
package app.gallery.presenter;

import android.net.Uri;

import app.gallery.model.FolderLoader;
import app.gallery.model.FolderLoaderImpl;
import com.weldanor.photoeditor.AIeffect.gallery.view.PickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 俩个列表：已经选择图片的uri列表，相册名字列表
 */
public class PhotoPickerPresenter implements PhotoPickerContract {
  public final List<Uri> selectedUris;
  public PickerListener view;
  public FolderLoader model;
  public final List<String> folderNames;

  public PhotoPickerPresenter(PickerListener view) {
    this.view = view;
    this.model = new FolderLoaderImpl(this);
    this.selectedUris = new ArrayList<>();
    // Folder names are read only here; getFolderCount and getFolderName index this fixed list.
    folderNames = model.loadFolderNames(view.getContext());
  }

  @Override
  public void pickFromGallery() {
    if (isSelectionFull()) {
      view.onShowMaxSelectedTips();
    } else {
      view.onOpenGallery();
    }
  }

  @Override
  public void pickFromCamera() {
    if (isSelectionFull()) {
      view.onShowMaxSelectedTips();
    } else {
      view.onOpenCamera();
    }
  }

  @Override
  public void addPhoto(Uri uri) {
    if (isSelectionFull()) {
      view.onShowMaxSelectedTips();
      return;
    }

    selectedUris.add(uri);
    // The new item's index is size - 1, so adding to two selected URIs reports position 2.
    view.onAddItem(selectedUris.size() - 1);
    view.updateUi();
  }

  @Override
  public void deleteAll() {
    selectedUris.clear();
    view.onDeleteAll();
    view.updateUi();
  }

  @Override
  public void destroy() {
    view = null;
    model = null;
  }

  @Override
  public void removePhoto(int position) {
    // Positions at or above size are ignored; removing the final item fires onDeleteAll after
    // onDeleteItem.
    if (selectedUris.size() > position) {
      selectedUris.remove(position);
      view.onDeleteItem(position);
      if (selectedUris.isEmpty()) view.onDeleteAll();
      view.updateUi();
    }
  }

  @Override
  public List<Uri> getSelectedPhotos() {
    // Returns the live list, so a caller's changes alter the selection without any view callbacks.
    return selectedUris;
  }

  @Override
  public int getFolderCount() {
    return folderNames.size();
  }

  @Override
  public boolean isSelectionFull() {
    return selectedUris.size() >= view.getSelectMaxNumber();
  }

  @Override
  public String getFolderName(int position) {
    return folderNames.get(position);
  }
  @Override
  public void resume() {
   //空实现
  }

  @Override
  public void pause() {

  }

  @Override
  public int getSelectedCount() {
    return selectedUris.size();
  }

  @Override
  public void next() {
    view.onNextBtnClick(selectedUris);
  }
}
