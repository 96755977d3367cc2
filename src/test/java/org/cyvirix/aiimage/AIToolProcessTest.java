/*
 * Drives AIToolProcess through its listener. Every callback, whether error, text or image, puts
 * its argument on one shared queue, so a test waits for the first entry and casts it to the kind
 * it expects. The inpaint test also checks that a second start during a running job and an empty
 * upload id are both refused.
 */
package org.cyvirix.aiimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.weldanor.photoeditor.AIeffect.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** The AI tool client through the native stand-in library (stubs/native/aiimage.c). */
@RunWith(RobolectricTestRunner.class)
public class AIToolProcessTest {
    /**
     * add, unlike offer, throws IllegalStateException on a full queue, so a fifth unread result
     * fails loudly rather than being dropped.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
    private final AIToolProcess tool = new AIToolProcess(RuntimeEnvironment.getApplication(), new AIToolProcess.ToolProcessListener() {
        @Override
        public void onError(AIToolError error) {
            results.add(error);
        }

        @Override
        public void onSuccess(String result) {
            results.add(result);
        }

        @Override
        public void onImageSuccess(BaseResult result) {
            results.add(result);
        }
    });

    @Test
    public void anInpaintJobUploadsPollsAndHandsBackThePicture() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Bitmap mask = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        assertEquals(AIToolError.AIToolErrorCode.AITOOL_SUCCESS, tool.inPaintFirst(photo, mask));
        // A second start while the first job runs is refused, so only one job runs at a time.
        assertEquals(AIToolError.AIToolErrorCode.AITOOL_BUSY, tool.inPaintFirst(photo, mask));
        // the status polls are delayed messages: the test clock moves them on
        TestHost.waitFor("the inpaint result", 10000, () -> !results.isEmpty());
        // If an error had come first, this cast would fail with ClassCastException.
        InpaintResult result = (InpaintResult) results.poll();
        // The output width of 40 matches the input photo.
        assertEquals(40, result.output.getWidth());
        assertTrue(result.uuid.length() > 0);
        // the next pass on the same upload goes by its id
        assertEquals(AIToolError.AIToolErrorCode.AITOOL_PARAM_INVALID, tool.inPaintNext("", mask));
    }

    @Test
    public void nativeCodesMapToErrorKinds() {
        // One sample number per public kind, so any change to the mapping shows in one line.
        assertEquals(AIToolError.AIToolErrorCode.AITOOL_SERVER_ERROR, tool.internalError2Public(1012).mCode);
        assertEquals(AIToolError.AIToolErrorCode.AITOOL_HTTP_ERROR, tool.internalError2Public(404).mCode);
        assertEquals(AIToolError.AIToolErrorCode.AITOOL_LOCAL_ERROR, tool.internalError2Public(-102).mCode);
        assertEquals(AIToolError.AIToolErrorCode.AITOOL_NETWORK_ERROR, tool.internalError2Public(7).mCode);
    }
}
