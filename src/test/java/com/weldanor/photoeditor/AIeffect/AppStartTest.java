/*
 * Starts the app through TestHost.launch and checks that the launcher is the home list in its
 * not-purchased state, with the VIP button visible and the PRO label gone. A second test checks
 * what App.onCreate leaves behind: the app-open manager, the purchased flag off, and the ad
 * settings read from the bundled config, with one admob item for the app-open ad, two reward ad
 * items and a user count of 3.
 */
package com.weldanor.photoeditor.AIeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.weldanor.photoeditor.AIeffect.activity.HomeListActivity;
import com.weldanor.photoeditor.AIeffect.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import adconfig.AdConfig;
import ads.core.AdConfigLoader;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        Activity home = TestHost.launch().get();
        assertTrue(home instanceof HomeListActivity);
        assertNotNull(home.findViewById(com.miribex.face.aicut.R.id.recyclerview_top));
        // not purchased: the VIP button shows, the PRO label does not
        assertEquals(View.VISIBLE, home.findViewById(com.miribex.face.aicut.R.id.iv_buy_vip).getVisibility());
        assertEquals(View.GONE, home.findViewById(com.miribex.face.aicut.R.id.tv_name_pro).getVisibility());
    }

    @Test
    public void onCreateLoadsTheAdConfigFromItsAsset() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's Application for each test, so onCreate has already
        // run here.
        assertNotNull("App.onCreate ran to the app-open manager", app.appOpenManager);
        // A fresh install starts unpurchased, which is also why home shows the VIP button.
        assertFalse(App.purchased.getValue());
        List<AdConfigLoader.AdConfigItem> items = AdConfigLoader.getInstance(app, "base_appopenad").getAdItems();
        assertEquals(1, items.size());
        assertEquals("admob", items.get(0).getPlatform());
        assertEquals(3, AdConfig.getInt("appopenad_user"));
        assertEquals(2, AdConfigLoader.getInstance(app, "reward_ad").getAdItems().size());
    }
}
