/*
 * Declares the presenter side of the gallery page: the view issues requests and teardown, and the
 * model reports load start and cursor results back.
 */
package app.gallery.presenter;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

/**
 * Presenter 层接口，负责下发指令
 */
public interface GalleryPageContract {
  //请求图片
  void requestPhotos(boolean isFirstPage);

  //请求视频
  void requestVideos();

  // view 层摧毁
  void destroy();

  FragmentActivity getActivity();

  String getSelectFolder();

  /**********************下面是model层回调**********************/

  //图片加载成功回调
  void onPhotosLoaded(Cursor cursor);

  void onLoadStarted();

  void onVideosLoaded(Cursor cursor);
}
