/*
 * Tests of GalleryActivity. open builds the gallery and waits until the first pager page holds
 * photos from the installed media store. The first test follows home into the gallery and checks
 * that a pick starts processing with the photo's uri and the effect's extras. The second checks
 * that picks past the limit are refused and that clear empties the strip. The third checks that a
 * camera capture result is forwarded as the data of the next activity intent.
 */
package com.weldanor.photoeditor.AIeffect.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.TestHost;
import com.weldanor.photoeditor.AIeffect.activity.HomeListActivity;
import com.weldanor.photoeditor.AIeffect.activity.piclayer.PicLayerProcessingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static GalleryActivity open(Intent intent) throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Photos load asynchronously, so the wait checks that a page exists before reading its
        // adapter count.
        TestHost.waitFor("the photos", 5000, () -> {
            GalleryPager page = gallery.pager.getChildCount() > 0 ? (GalleryPager) gallery.pager.getChildAt(0) : null;
            return page != null && page.getAdapter().getItemCount() > 0;
        });
        return gallery;
    }

    @Test
    public void homeOpensTheGalleryAndAPickStartsProcessingWithTheUri() throws Exception {
        TestHost.installMediaStore(null);
        HomeListActivity home = (HomeListActivity) TestHost.launch().get();
        EffectRes effect = new EffectRes();
        effect.setName("LocalDrip");
        // A local EffectRes with only a name set is enough for doShowGallery, and the name is
        // checked again on the processing intent.
        home.doShowGallery(effect, EffectRes.Type.Drip);
        Intent toGallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), toGallery.getComponent().getClassName());

        GalleryActivity gallery = open(TestHost.delivered(toGallery));
        TabLayout tabs = gallery.findViewById(R.id.indicator);
        assertEquals("one tab per folder of the media store", 2, tabs.getTabCount());
        GalleryPager page = (GalleryPager) gallery.pager.getChildAt(0);
        // measure(0, 0) passes an unspecified size and layout then gives the page 1080 by 1600, so
        // the RecyclerView creates child views. Child 0, the first photo, can then be clicked.
        page.measure(0, 0);
        page.layout(0, 0, 1080, 1600);
        page.getChildAt(0).performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PicLayerProcessingActivity.class.getName(), next.getComponent().getClassName());
        // The pick is handed on as a media-store content uri plus the type, effect_res and
        // curAIEffectBean extras that EditorTest.openEditor also sends to the processing screen.
        assertTrue(next.getData().toString().startsWith("content://media/external/images/media/"));
        assertEquals("LocalDrip", ((EffectRes) next.getSerializableExtra("effect_res")).getName());
        assertNotNull(next.getSerializableExtra("curAIEffectBean"));
        assertEquals("uri", next.getStringExtra("type"));
    }

    @Test
    public void picksPastTheMaximumAreRefusedAndClearEmptiesTheStrip() throws Exception {
        TestHost.installMediaStore(null);
        GalleryActivity gallery = open(new Intent().putExtra(GalleryActivity.MAX_SELECT_PIC_NUMBER_KEY, 2));
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // The same uri is added three times with a limit of 2. The count ending at 2 shows a
        // repeated photo takes a new slot, and only the third add is refused with the toast.
        for (int i = 0; i < 3; i++) gallery.addimg(photo);
        RecyclerView strip = gallery.findViewById(R.id.gallery_recycler_view);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("You can add at most 2 stickers", ShadowToast.getTextOfLatestToast());

        // onDeleteClick empties the whole strip, not just the last pick.
        gallery.onDeleteClick();
        assertEquals(0, strip.getAdapter().getItemCount());
    }

    @Test
    public void aCameraResultGoesOnAsAPick() throws Exception {
        TestHost.installMediaStore(null);
        // The next intent names PicLayerProcessingActivity by class in the app's package. The
        // camera result must be forwarded into it.
        Intent next = new Intent().setClassName("com.weldanor.photoeditor.AIeffect", PicLayerProcessingActivity.class.getName());
        GalleryActivity gallery = open(new Intent().putExtra(GalleryActivity.MAX_SELECT_PIC_NUMBER_KEY, 1)
                .putExtra(GalleryActivity.NEXT_ACTIVITY_INTENT, next));
        // The camera permission and a resolver entry for IMAGE_CAPTURE are both set up before
        // onOpenCamera, which is expected to start a capture intent for a result.
        shadowOf(gallery.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        camera.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        gallery.onOpenCamera();
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);

        // The result data is null, so the uri the gallery starts the next activity with can only
        // come from the EXTRA_OUTPUT it put on the capture intent.
        shadowOf(gallery).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        assertEquals(output, shadowOf(gallery).getNextStartedActivity().getData());
    }
}
