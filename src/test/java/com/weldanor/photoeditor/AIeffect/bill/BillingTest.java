/*
 * Tests of the paywall and the purchase state. The first test opens BillingActivity from home's
 * VIP button and presses restore. It expects the no-subscription toast, a purchasedState of -1 and
 * App.purchased still false, with the paywall left open. The second test feeds a Purchase parsed
 * from JSON straight into BillingClientLifecycle.processPurchases. It checks that App.purchased,
 * AICutConfig.isUserPurchased and home's pro views all follow.
 */
package com.weldanor.photoeditor.AIeffect.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.miribex.face.aicut.ai.AICutConfig;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.TestHost;
import com.weldanor.photoeditor.AIeffect.activity.HomeListActivity;
import com.weldanor.photoeditor.AIeffect.application.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @After
    public void unpaid() {
        // App.purchased is static state shared by every test, so it is reset here to keep a
        // purchase made in one test out of the next.
        App.purchased.setValue(false);
    }

    @Test
    public void vipOpensThePaywallAndRestoreFindsNoSubscription() throws Exception {
        HomeListActivity home = (HomeListActivity) TestHost.launch().get();
        home.findViewById(com.miribex.face.aicut.R.id.iv_buy_vip).performClick();
        Intent paywall = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), paywall.getComponent().getClassName());

        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, paywall).setup().get();
        billing.findViewById(R.id.billing_restore).performClick();
        // The restore answer arrives asynchronously, so the test waits for any toast before
        // reading its text.
        TestHost.waitFor("the restore answer", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No active subscription found", ShadowToast.getTextOfLatestToast());
        // The billing lifecycle is a singleton per application, and its purchasedState is read
        // from the same instance the restore went through.
        assertEquals(-1, (int) BillingClientLifecycle.getInstance(billing.getApplication()).purchasedState.getValue());
        assertFalse(App.purchased.getValue());
        assertFalse(billing.isFinishing());
    }

    @Test
    public void anActivePurchaseMakesTheUserVip() throws Exception {
        HomeListActivity home = (HomeListActivity) TestHost.launch().get();
        // The Purchase is built from a JSON string and a signature string, with the app's own
        // package name spliced in.
        Purchase purchase = new Purchase("{\"orderId\":\"test\",\"packageName\":\"" + home.getPackageName()
                + "\",\"productId\":\"weekly_sub\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"test-token\",\"acknowledged\":true}", "test");
        // processPurchases is called directly, skipping any query to the billing service.
        BillingClientLifecycle.getInstance(home.getApplication()).processPurchases(Collections.singletonList(purchase));
        TestHost.waitFor("the purchase state", 5000, () -> Boolean.TRUE.equals(App.purchased.getValue()));
        assertTrue(AICutConfig.isUserPurchased(home));
        // Home has already been created, so these views must change as the purchase state changes,
        // without a relaunch.
        assertEquals(View.VISIBLE, home.findViewById(com.miribex.face.aicut.R.id.tv_name_pro).getVisibility());
        assertEquals(View.GONE, home.findViewById(com.miribex.face.aicut.R.id.iv_buy_vip).getVisibility());
    }
}
