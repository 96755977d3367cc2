package camerautil;

import android.app.Activity;
import android.hardware.Camera;

/** The device's cameras: how many, which way each faces, and how its picture is turned. */
public class CameraHelper {
    public static class CameraInfo {
        public int facing;
        public int orientation;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public void getCameraInfo(int id, CameraInfo info) {
        Camera.CameraInfo camera = new Camera.CameraInfo();
        Camera.getCameraInfo(id, camera);
        info.facing = camera.facing;
        info.orientation = camera.orientation;
    }

    /** The degrees to turn the camera's picture by so that it stands upright on the screen. */
    public int getCameraDisplayOrientation(Activity activity, int id) {
        int[] degrees = {0, 90, 180, 270};
        int screen = degrees[activity.getWindowManager().getDefaultDisplay().getRotation()];
        CameraInfo info = new CameraInfo();
        getCameraInfo(id, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + screen) % 360) % 360;
        }
        return (info.orientation - screen + 360) % 360;
    }
}
