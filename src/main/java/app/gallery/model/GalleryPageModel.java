package app.gallery.model;

/** Loads the photos (or videos) of one folder for a gallery page. */
public interface GalleryPageModel {
    void requestPhotos(boolean isFirstPage);

    void requestVideos();

    void destroy();
}
