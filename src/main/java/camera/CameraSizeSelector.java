/*
 * Chooses camera preview and picture sizes from the supported lists. It sorts each list by width,
 * then takes the first size that is wide enough and close to a target aspect ratio, falling back
 * to the widest size. One shared instance, created on the first getInstance call, serves all
 * callers. Each selector sorts the passed list in place.
 */
package camera;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机尺寸选择
 */
public class CameraSizeSelector {

    public static final String TAG = "CameraParam";

    public static CameraSizeSelector instance;

    public SizeComparator sizeComparator = new SizeComparator();

    public static CameraSizeSelector getInstance() {
        if (instance == null) {
            instance = new CameraSizeSelector();
        }
        return instance;
    }

    /**
     * 是否满足比例
     */
    public boolean isRatioMatch(Camera.Size size, float ratio) {
        // Ratios within 0.2 count as a match: 1280x1024 (1.25) matches 1.33, while 1920x1080
        // (1.778) does not.
        float r = (float) size.width / (float) size.height;
        float offset = Math.abs(r - ratio);
        return offset <= 0.2;
    }

    /**
     * 获取ratio满足的图片参数.
     */
    public Camera.Size selectPictureSize(List<Camera.Size> supportedPictureSizes, int maxw) {
        Camera.Size pictureSize = null;

        Collections.sort(supportedPictureSizes, sizeComparator);

        // Example with sizes sorted as 640x480, 1280x720, 1600x1200 and maxw 1280: 1280x720 fails
        // the ratio test, so 1600x1200 is picked.
        int j = 0;
        for (Camera.Size size : supportedPictureSizes) {
            if (size.width >= maxw && isRatioMatch(size, 1.33f)) {
                Log.i(TAG, "最终设置图片尺寸:w = " + size.width + "h = " + size.height);
                break;
            }
            j++;
        }

        // With no match that is wide enough, the narrowest size of the right ratio is taken; if
        // there is none, j stays at size and the widest size is used. An empty list gives index
        // -1.
        if (j == supportedPictureSizes.size()) {
            int k = 0;
            for (Camera.Size size : supportedPictureSizes) {
                if (isRatioMatch(size, 1.33f)) {
                    Log.i(TAG, "最终设置图片尺寸:w = " + size.width + "h = " + size.height);
                    break;
                }
                k++;
            }
            j = k;
        }
        pictureSize = supportedPictureSizes.get(j != supportedPictureSizes.size() ? j : j - 1);

        return pictureSize;
    }

    /**
     * 获取ratio满足的预览图片参数.
     */
    public Camera.Size selectPreviewSizeByRatio(List<Camera.Size> supportedPreviewSizes, float ratio) {
        Camera.Size previewSize = null;

        // Unlike the other selectors, the minimum width is fixed at 600 and there is no ratio-only
        // second pass.
        int maxw = 600;

        Collections.sort(supportedPreviewSizes, sizeComparator);

        int i = 0;
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width >= maxw && isRatioMatch(size, ratio)) {
                Log.i(TAG, "最终设置预览尺寸:w = " + size.width + "h = " + size.height);
                break;
            }
            i++;
        }

        previewSize = supportedPreviewSizes.get(i != supportedPreviewSizes.size() ? i : i - 1);

        return previewSize;
    }

    /**
     * 获取ratio满足的预览图片参数.
     */
    public Camera.Size selectPreviewSize(List<Camera.Size> supportedPreviewSizes, int maxw) {
        Camera.Size previewSize = null;

        Collections.sort(supportedPreviewSizes, sizeComparator);

        int i = 0;
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width >= maxw && isRatioMatch(size, 1.33f)) {
                Log.i(TAG, "最终设置预览尺寸:w = " + size.width + "h = " + size.height);
                break;
            }
            i++;
        }
        previewSize = supportedPreviewSizes.get(i != supportedPreviewSizes.size() ? i : i - 1);

        return previewSize;
    }

    /**
     * Orders by width only, ascending; sizes of equal width compare equal and keep their list
     * order, since Collections.sort is stable.
     */
    public class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width != rhs.width) {
                return lhs.width > rhs.width ? 1 : -1;
            } else {
                return 0;
            }
        }
    }
}
