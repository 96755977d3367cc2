/*
 * Opens a camera through CameraHelper, picks preview and picture sizes with CameraSizeSelector,
 * requests auto focus when supported, and hands the camera to one GPUImage or to each GPUImage in
 * a list. startPreview fills camera, previewSize and pictureSize, and releaseCamera empties
 * camera; pauseCamera and resumeCamera pair these two around the cameraId field.
 */
package camera;

import android.app.Activity;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import camerautil.CameraHelper;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class CameraController {

    public Activity activity;
    public Camera camera;
    public int cameraId = 0;
    public CameraHelper cameraHelper;
    public Camera.Size pictureSize;
    public Camera.Size previewSize;

    /**
     * startPreview uses filter whenever it is non-null, and otherwise uses each element of
     * filters.
     */
    public List<GPUImage> filters;
    public GPUImage filter;

    public CameraController(Activity activity, CameraHelper cameraHelper, GPUImage filter) {
        this.activity = activity;
        this.cameraHelper = cameraHelper;
        this.filter = filter;
    }

    public CameraController(Activity activity, CameraHelper cameraHelper, List<GPUImage> filters) {
        this.activity = activity;
        this.cameraHelper = cameraHelper;
        this.filters = filters;
    }

    /**
     * Single-filter mode turns into list mode: filter A then addFilter(B) gives filters [A, B] and
     * a null filter; in list mode B is just appended.
     */
    public void addFilter(GPUImage filter) {
        if (this.filter == null) {
            filters.add(filter);
        } else {
            filters = new ArrayList<>();
            filters.add(this.filter);
            filters.add(filter);
            this.filter = null;
        }
    }

    /**
     * 打开Camera
     */
    public final Camera openCamera(final int findCameraId) {
        Camera camera;
        // Any helper exception is printed and becomes a null return, which startPreview treats as
        // no camera.
        try {
            camera = cameraHelper.openCamera(findCameraId);
            if (camera != null) {
                return camera;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera = null;
        return camera;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public boolean isFrontFacing() {
        CameraHelper.CameraInfo cameraInfo = new CameraHelper.CameraInfo();
        cameraHelper.getCameraInfo(cameraId, cameraInfo);
        return (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void pauseCamera() {
        releaseCamera();
    }

    public void resumeCamera() {
        startPreview(cameraId);
    }

    public final void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared first so it gets no more frames from a camera that
            // is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
        camera = null;
    }

    public void setCameraId(int newId) {
        cameraId = newId;
    }

    /**
     * The camera is opened by findCameraId, but rotation and facing are read for the cameraId
     * field; each caller here passes cameraId.
     */
    public final void startPreview(final int findCameraId) {
        if ((camera = openCamera(findCameraId)) == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        previewSize = CameraSizeSelector.getInstance().selectPreviewSize(parameters.getSupportedPreviewSizes(), 600);
        pictureSize = CameraSizeSelector.getInstance().selectPictureSize(parameters.getSupportedPictureSizes(), 1280);

        //根据picSize设置preSize
        float pictureRatio = ((float) pictureSize.width) / pictureSize.height;
        float previewRatio = ((float) previewSize.width) / previewSize.height;
        // Example: preview 720x480 (1.5) and picture 1600x1200 (1.333) differ, so the preview is
        // chosen again against 1.333 with the same 600-pixel minimum width.
        if (pictureRatio != previewRatio) {
            previewSize = CameraSizeSelector.getInstance().selectPreviewSizeByRatio(camera.getParameters().getSupportedPreviewSizes(), ((float) pictureSize.width) / pictureSize.height);
        }

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        //锁定为AUTO
        List<String> focusMode = parameters.getSupportedFocusModes();

        // When auto focus is not listed, the camera's current focus mode is left as is.
        if (focusMode != null && focusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        camera.setParameters(parameters);

        // Rotation from the helper and front-camera mirroring are passed to every filter.
        int rotation = cameraHelper.getCameraDisplayOrientation(activity, cameraId);

        CameraHelper.CameraInfo cameraInfo = new CameraHelper.CameraInfo();
        cameraHelper.getCameraInfo(cameraId, cameraInfo);
        boolean isFlipHorizontal = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

        if (filter != null) {
            filter.setUpCamera(camera, rotation, isFlipHorizontal, false);
        } else {
            for (GPUImage f : filters) {
                f.setUpCamera(camera, rotation, isFlipHorizontal, false);
            }
        }
    }

    /**
     * 将摄像头转换到对侧视角
     */
    public void switchCamera() {
        if (camera != null) {
            releaseCamera();
        }
        // With two cameras, 0 becomes 1 and 1 becomes 0.
        cameraId = (cameraId + 1) % cameraHelper.getNumberOfCameras();
        startPreview(cameraId);
    }
}
