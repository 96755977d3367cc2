package app.gallery.presenter;

import android.net.Uri;

import java.util.List;

/**
 * P层接口 负责下发命令
 */
public interface PhotoPickerContract {
  //点击系统相册
  void pickFromGallery();

  //点击系统相机
  void pickFromCamera();

  //添加图片
  void addPhoto(Uri uri);

  //状态再重设
  void resume();

  //暂停
  void pause();

  //获取相册的数量
  int getFolderCount();

  //清空已选图片
  void deleteAll();

  /**
   * Drops the presenter's view and model. The other methods call the view directly, so none should
   * be called afterwards.
   */
  void destroy();

  //移除已选图片
  void removePhoto(int position);

  //得到已选图片列表
  List<Uri> getSelectedPhotos();

  //判断是否选择满了
  boolean isSelectionFull();

  //得到相册的名字
  String getFolderName(int folderPosition);

  //获取已选图片的数量
  int getSelectedCount();

  //点击下一步
  void next();
}
