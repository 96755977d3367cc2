/* Stand-in for the app's GL video pipeline (a renderer, which doesn't run here): see README. */
package com.miribex.face.aicut.effect.video_effect.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.miribex.face.aicut.effect.video_effect.render.MovieRenderer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** Shows the first frame of its video instead of playing it through the filter. */
public class EffectVideoView extends ImageView {
    private GPUImageFilter filter;

    public EffectVideoView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setVideo(String path, MovieRenderer.VideoLocationType type) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (type == MovieRenderer.VideoLocationType.Asset) {
                try (AssetFileDescriptor fd = getContext().getAssets().openFd(path)) {
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else {
                retriever.setDataSource(path);
            }
            setImageBitmap(retriever.getFrameAtTime(0));
        } catch (Exception e) {
            setImageBitmap(null);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    /**
     * Only kept so onDestroy can drop it; the shown bitmap never passes through it.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Empty, as is onResume: a still bitmap has no playback to pause or resume.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        filter = null;
        setImageBitmap(null);
    }
}
