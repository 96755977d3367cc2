/*
 * Runs the GPU filter helper and the camera controller under Robolectric, where nothing is drawn,
 * so the tests check what the code hands on rather than pixels. The camera test registers a back
 * and a front shadow camera and an ES 2.0 device. It then passes GPUImage subclasses that only
 * record each setUpCamera call, to check the rotation and mirroring that reach every preview
 * target before and after a switch.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import app.filter.engine.GpuFilterHelper;
import camera.CameraController;
import camerautil.CameraHelper;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;

/** The GPU filter helpers and the camera controller; GL doesn't draw here, so the paths are followed. */
@RunWith(RobolectricTestRunner.class)
public class GpuAndCameraTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own fully
     * set-up activity as its Context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aLayerFilterCarriesItsLayerAndFilteringKeepsTheSize() {
        Bitmap layer = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // values()[1] is simply the second filter type. The cast holds only if a filter made with
        // a layer is a two-input filter.
        GPUImageTwoInputFilter filter = (GPUImageTwoInputFilter) GpuFilterHelper.createFilterWithLayer(activity, GPUFilterType.values()[1], layer);
        // assertSame checks identity, so the filter must hold the very bitmap it was given and not
        // a copy.
        assertSame(layer, filter.getBitmap());
        // 30 by 20 is not square, so a result with width and height swapped fails the asserts
        // below.
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        Bitmap out = GpuFilterHelper.applyFilterWithMix(activity, photo, GPUFilterType.values()[1], 0.5f);
        assertEquals(30, out.getWidth());
        assertEquals(20, out.getHeight());
    }

    @Test
    public void thePreviewGoesToEveryFilterTurnedAndMirroredForTheFrontCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so this value reports ES
        // 2.0. GPUImage's constructor checks for that support.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);

        List<String> setUps = new ArrayList<>();
        // Records "degrees" plus " mirrored" when flipped horizontally. flipVertical is not
        // recorded.
        class Preview extends GPUImage {
            Preview() {
                super(activity);
            }

            @Override
            public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
                setUps.add(degrees + (flipHorizontal ? " mirrored" : ""));
            }
        }
        CameraController controller = new CameraController(activity, new CameraHelper(), new Preview());
        // With this second target, each preview start should record two entries, one for the main
        // preview and one for the added filter.
        controller.addFilter(new Preview());
        controller.startPreview(0);
        // The back sensor's 90 reaches both targets unchanged and unmirrored.
        assertEquals(List.of("90", "90"), setUps);
        assertTrue(controller.getPreviewSize() != null);

        // Clearing keeps only the calls made by the switch below.
        setUps.clear();
        controller.switchCamera();
        assertTrue(controller.isFrontFacing());
        // The front sensor was registered at 270, yet the test expects 90 with a horizontal flip
        // on both targets.
        assertEquals(List.of("90 mirrored", "90 mirrored"), setUps);
    }
}
