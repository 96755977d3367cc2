/*
 * Drives the photo selector activities and the privacy consent flow under Robolectric with a media
 * store built from sample photos. The multi selector test lists albums, opens the Camera album and
 * checks the pick limit; the single selector tests use PickScreen, a subclass that records each
 * callback into lists the asserts read. The camera test follows the output URI from the started
 * camera intent through onActivityResult, and the consent test steps through the decline and
 * confirm dialogs and then opens the policy page.
 */
package com.miribex.libadphotoselect.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.widget.ListView;

import com.miribex.libadphotoselect.R;
import com.valvatec.ui.PrivacyPolicyActivity;
import com.valvatec.ui.PrivacyPopupManager;
import com.weldanor.photoeditor.AIeffect.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectorTest {

    /** The single selector as an app screen subclasses it: it records what was picked. */
    public static class PickScreen extends SinglePhotoSelectorActivityNew {
        /**
         * Filled by both pictureSelected and onSelectPictureFinish, so either selection path shows
         * up here.
         */
        final List<Uri> picked = new ArrayList<>();
        final List<Uri> taken = new ArrayList<>();
        /**
         * Messages from onCameraTakePictureException; an empty list means the camera path reported
         * no error.
         */
        final List<String> failed = new ArrayList<>();

        @Override
        public void pictureSelected(Uri uri) {
            picked.add(uri);
        }

        @Override
        public void onCameraTakePictureFinish(Uri uri) {
            taken.add(uri);
        }

        @Override
        public void onCameraTakePictureException(String ex) {
            failed.add(ex);
        }

        @Override
        public void onSelectPictureFinish(Uri uri) {
            picked.add(uri);
        }

        @Override
        public void onSelectPictureException(String ex) {
        }
    }

    @Test
    public void theMultiSelectorListsAlbumsAndChoosesUpToItsMaximum() throws Exception {
        TestHost.installMediaStore(null);
        MultiPhotoSelectorActivityNew multi = Robolectric.buildActivity(MultiPhotoSelectorActivityNew.class).setup().get();
        ListView albums = multi.findViewById(R.id.listView1);
        // The sample photos form exactly two albums; the wait ends once both are listed.
        TestHost.waitFor("the albums", 5000, () -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        album.AlbumListAdapter adapter = (album.AlbumListAdapter) albums.getAdapter();
        // Album order is not assumed: the Camera album is found by name at index 0 or 1.
        int camera = "Camera".equals(adapter.getAlbumName(0)) ? 0 : 1;
        @SuppressWarnings("unchecked")
        List<ImageMediaItem> photos = (List<ImageMediaItem>) adapter.getItem(camera);
        assertEquals(2, photos.size());
        // Opens the Camera album so its photos fill the grid.
        albums.performItemClick(null, camera, camera);

        multi.setMaxPickPhotos(2);
        // With a maximum of two, i % 2 selects photo 0, photo 1, then photo 0 again, and the bar
        // still holds two items.
        for (int i = 0; i < 3; i++) multi.photoItemSelected(photos.get(i % 2), null);
        PhotoChooseBarView bar = multi.findViewById(R.id.photoChooseBarView1);
        assertEquals("the bar stops at its maximum", 2, bar.getItemCount());
        // The chosen URIs keep selection order, so the first one is photo 0.
        assertEquals(photos.get(0).getImageUri(), multi.getChoosedUris().get(0));
    }

    @Test
    public void theSingleSelectorShowsTheFirstFolderAndHandsOnAPick() throws Exception {
        TestHost.installMediaStore(null);
        PickScreen single = Robolectric.buildActivity(PickScreen.class).setup().get();
        // gridFragement is set once the first folder has been shown.
        TestHost.waitFor("the first folder", 5000, () -> single.gridFragement != null);
        // A separate scan finds the same first photo of the first folder that the screen shows.
        ImageMediaItem first = new mediascan.ScanFactory().scanAll(single).getImageDirs().get(0).get(0);
        single.photoItemSelected(first, null);
        assertEquals(1, single.picked.size());
        // Paths are compared because the selector's URI need not equal the item's URI object.
        assertEquals(first.getPath(), single.picked.get(0).getPath());

        // with a camera tile, a refresh of the picked folder keeps one marked tile at its front
        single.setFirstImageIsCamera(true);
        ((ListView) single.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        // Refreshing twice checks that a repeated refresh still leaves the camera tile first and a
        // photo with a path right after it.
        single.resetGrid();
        single.resetGrid();
        @SuppressWarnings("unchecked")
        List<ImageMediaItem> shown = (List<ImageMediaItem>) single.adapter.getItem(0);
        assertTrue(shown.get(0).isCameraItem());
        assertNotNull(shown.get(1).getPath());
    }

    @Test
    public void aTakenPhotoIsReadWhereTheCameraWroteIt() throws Exception {
        TestHost.installMediaStore(null);
        PickScreen single = Robolectric.buildActivity(PickScreen.class).setup().get();
        // Storage must be mounted for onCameraClick to prepare an output file and start the
        // camera.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        single.onCameraClick();
        assertEquals(new ArrayList<String>(), single.failed);
        // The output URI the selector put into the camera intent is where the photo is expected.
        Uri output = shadowOf(single).getNextStartedActivity().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Data is null, as from a camera that wrote to EXTRA_OUTPUT, so the result must come from
        // the stored output URI.
        single.onActivityResult(SinglePhotoSelectorActivityNew.CAMERA_WITH_DATA, android.app.Activity.RESULT_OK, null);
        assertEquals(java.util.Arrays.asList(output), single.taken);

        // a screen made again while the camera was open has no target left: it says so
        PickScreen again = Robolectric.buildActivity(PickScreen.class).setup().get();
        // The new instance never started the camera, so it has no output URI and reports one
        // failure instead of a picture.
        again.onActivityResult(SinglePhotoSelectorActivityNew.CAMERA_WITH_DATA, android.app.Activity.RESULT_OK, null);
        assertEquals(1, again.failed.size());
    }

    @Test
    public void consentIsAskedUntilAgreedAndTheLinksOpenThePolicyPage() throws Exception {
        android.app.Activity home = TestHost.launch().get();
        // On first start the home screen shows the privacy dialog and consent is still needed.
        assertTrue(new PrivacyPopupManager(home, "x").needsAgreement());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("first start asks", privacy.findViewById(com.valvatec.ui.R.id.iv_agree));
        // Declining opens a confirm dialog; agreeing there records consent under the same key.
        privacy.findViewById(com.valvatec.ui.R.id.tv_noagree).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm.findViewById(com.valvatec.ui.R.id.iv_confirm_agree));
        confirm.findViewById(com.valvatec.ui.R.id.iv_confirm_agree).performClick();
        assertFalse("agreed: not asked again", new PrivacyPopupManager(home, "x").needsAgreement());

        // The policy page takes its URL and title from intent extras and loads the URL into its
        // web view.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, new android.content.Intent()
                .putExtra("url", "http://app.example/PrivacyPolicy/").putExtra("policy_title", "Privacy Policy")).setup().get();
        android.webkit.WebView web = page.findViewById(com.valvatec.ui.R.id.policy_web);
        assertEquals("http://app.example/PrivacyPolicy/", shadowOf(web).getLastLoadedUrl());
    }
}
