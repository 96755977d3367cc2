/*
 * Robolectric tests of the share screen and the rate prompt. The first test builds ShareActivity
 * with a photo uri from the installed media store and clicks its buttons in turn: share_facebook
 * warns while its package is missing and sends the image once that package is installed,
 * share_more sends with no package set, and share_home returns to HomeListActivity. The second
 * test fills RateHelper's daily count and marks the app rated through the application context,
 * checking shouldShowRate and isRateEligible after each step.
 */
package com.weldanor.photoeditor.AIeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.rate.RateHelper;
import config.SharePackages;
import standin.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharesSendTheImageToTheirAppOrWarn() throws Exception {
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        // The activity receives this uri as a string extra, and the send intent must carry the
        // same Uri back as EXTRA_STREAM.
        Uri image = store.uriOf("Camera");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("uri", image.toString())).setup().get();

        // No package has been installed yet, so this click may only toast the warning;
        // getNextStartedActivity returns null when no activity was started.
        share.findViewById(R.id.share_facebook).performClick();
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = SharePackages.FACEBOOK;
        // Registering a PackageInfo under that name makes the shadow package manager report it
        // installed, so the same click now starts an intent.
        shadowOf(share.getPackageManager()).installPackage(facebook);
        share.findViewById(R.id.share_facebook).performClick();
        // getNextStartedActivity removes the intent from the queue, so each later click's intent
        // is read on its own.
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SharePackages.FACEBOOK, send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.share_more).performClick();
        Intent more = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull("More lets the system choose", more.getPackage());

        share.findViewById(R.id.share_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), home.getComponent().getClassName());
        // The home intent is matched by component class name and must carry backhome as true.
        assertTrue(home.getBooleanExtra("backhome", false));
    }

    @Test
    public void theRatePromptFollowsItsRules() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Counts and the rated mark are written through the context and read back by later calls,
        // so the order matters: the maximum check needs the count already filled, and the rated
        // mark comes last.
        RateHelper sharePage = new RateHelper(false);
        assertTrue("first time on the share page", sharePage.shouldShowRate(context));
        // Calling incrementTodayShowCount DEFAULT_MAX_TIMES_PER_DAY times takes today's count
        // exactly to the daily cap.
        for (int i = 0; i < RateHelper.DEFAULT_MAX_TIMES_PER_DAY; i++) RateHelper.incrementTodayShowCount(context);
        assertFalse("the daily maximum is reached", sharePage.shouldShowRate(context));
        assertFalse("the home page shows it only at position 1", new RateHelper(true).shouldShowRate(context));
        RateHelper.markAlreadyRated(context);
        // Eligibility is checked with isRateEligible directly, not through a page's
        // shouldShowRate.
        assertFalse("not after the user rated", RateHelper.isRateEligible(context));
    }
}
