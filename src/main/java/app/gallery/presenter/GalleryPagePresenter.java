/*
 * Sits between a GalleryView and the GalleryPageModelImpl it creates, forwarding view requests to
 * the model and model cursors back to the view. Every callback checks view for null, so results
 * that arrive after destroy are dropped.
 */
package app.gallery.presenter;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.gallery.model.GalleryPageModel;
import com.weldanor.photoeditor.AIeffect.gallery.model.GalleryPageModelImpl;
import com.weldanor.photoeditor.AIeffect.gallery.view.GalleryView;

/**
 * 图片相册 设置P层辅助功能
 */
public class GalleryPagePresenter implements GalleryPageContract {
    public GalleryView view;
    public GalleryPageModel model;
    
    public GalleryPagePresenter(GalleryView view) {
        this.view = view;
        this.model = new GalleryPageModelImpl(this);
    }
    
    @Override
    public void onLoadStarted() {
        if (view != null) {
            view.notifyDataChanged();
        }
    }

    /**
     * Video cursors go to the view's onFolderImagesLoaded, not onImagesLoaded.
     */
    @Override
    public void onVideosLoaded(Cursor cursor) {
        if (view != null) {
            view.onFolderImagesLoaded(cursor);
        }
    }

    @Override
    public void onPhotosLoaded(Cursor cursor) {
        if (view != null) {
            view.onImagesLoaded(cursor);
        }
    }

    /**
     * Checks view rather than model; destroy nulls both together, so either guard skips the call
     * afterwards.
     */
    @Override
    public void requestPhotos(boolean isFirstPage) {
        if (view != null) {
            model.requestPhotos(isFirstPage);
        }
    }

    @Override
    public void requestVideos() {
        if (model != null) {
            model.requestVideos();
        }
    }

    @Override
    public FragmentActivity getActivity() {
        if (view != null) {
            return view.getActivity();
        }
        return null;
    }

    @Override
    public String getSelectFolder() {
        if (view != null) {
            return view.getSelectFolder();
        }
        return null;
    }

    /**
     * Stops the model first, then clears both references; a second call throws
     * NullPointerException because model is already null and is dereferenced without a check.
     */
    @Override
    public void destroy() {
        //停止加载任务
        model.destroy();
        model = null;
        //view 层摧毁
        view = null;
    }
}
