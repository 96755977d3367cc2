package com.miribex.face.aicut.effect.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.miribex.face.aicut.R;
import com.weldanor.photoeditor.AIeffect.TestHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EffectCatalogueTest {
    /**
     * Only the tests that call startServer set this; tearDown stops it only when non-null, so the
     * offline test leaves it null and the cache test nulls it after stopping the server itself.
     */
    private StandInServer server;
    /**
     * Download state strings in the order they were posted, such as "DownloadProgress" before
     * "DownloadFinish"; waitFor polls this list.
     */
    private final List<String> messages = new ArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Unregistering keeps this test object from receiving the next test's posts.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every Message posted on the default bus must carry an EffectOnlineRes in obj, or the cast
     * throws ClassCastException.
     */
    @Subscribe
    public void onMessage(Message msg) {
        messages.add(((EffectOnlineRes) msg.obj).getDownloadMessage());
    }

    /**
     * Scans the manager's home list for an exact name match; a missing name fails the test, and a
     * non-online effect with that name fails the cast.
     */
    private static EffectOnlineRes online(String name) {
        for (EffectRes res : EffectManagerNew.getInstance(RuntimeEnvironment.getApplication()).getEffectsForHome()) {
            if (name.equals(res.getName())) return (EffectOnlineRes) res;
        }
        throw new AssertionError("no effect " + name);
    }

    @Test
    public void theCatalogueReachesTheHomeList() throws Exception {
        server = TestHost.startServer();
        Activity home = TestHost.launch().get();
        EffectManagerNew manager = EffectManagerNew.getInstance(home);
        // An adapter on the view pager is the sign that the catalogue has been parsed and shown.
        TestHost.waitFor("the catalogue", 10000, () -> ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter() != null);

        List<EffectGroupRes> groups = manager.getGroupsForHome();
        assertEquals("All", groups.get(0).getName());
        // Four online groups plus the leading "All" group.
        assertEquals(5, groups.size());
        // One pager page per group, so the page count matches the group count.
        assertEquals(5, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(EffectRes.Type.DoubleExposure, online("de_night").getType());
        assertEquals(EffectRes.Type.DripVideoTA, online("drip_video_ta").getType());
        assertTrue(online("drip_cartoon").isAi());
        assertTrue(online("sggl_neon").isSggl());
        // the bundled effect is merged into the online group of its name, ahead of its effects
        assertEquals("LocalDrip", groups.get(2).getEffectResList().get(0).getName());
        // SGGL items stay out of the editor list: Transparent, PhotoAlbum, the local effect and 5 online
        assertEquals(8, manager.getEffectsForEditor().size());
        // the photo album entry is found at its own place, not at the transparent one
        assertEquals(1, manager.getEffectPosByRes(manager.getEffectsForEditor().get(1)));
        // Once the catalogue is in, the loading spinner is gone.
        assertEquals(View.GONE, home.findViewById(R.id.progressBar_loading).getVisibility());
    }

    @Test
    public void aTappedEffectDownloadsUnpacksAndOpens() throws Exception {
        server = TestHost.startServer();
        Activity home = TestHost.launch().get();
        TestHost.waitFor("the catalogue", 10000, () -> EffectManagerNew.getInstance(home).getCount() > 0);
        // Registering only after the catalogue has loaded means the list collects only this
        // download's states.
        EventBus.getDefault().register(this);
        EffectOnlineRes res = online("de_night");
        // The precondition that makes the tap start a real download rather than open a cached
        // effect.
        assertFalse(res.isDownloaded(home));

        com.miribex.face.aicut.activity.EffectListFragment fragment =
                (com.miribex.face.aicut.activity.EffectListFragment) ((androidx.fragment.app.FragmentActivity) home)
                        .getSupportFragmentManager().getFragments().get(0);
        // The fragment's click path is called directly with position 0, as a tap on the effect
        // would.
        fragment.doEffectItemClickImpl(res, 0);
        TestHost.waitFor("the download", 10000, () -> messages.contains("DownloadFinish"));
        assertTrue(messages.contains("DownloadProgress"));
        // A finished download leaves the unpacked background and foreground files at the paths the
        // effect reports.
        assertTrue(new File(res.getBgPath(home)).isFile());
        assertTrue(new File(res.getFgPath(home)).isFile());
        assertFalse(fragment.isDownLoadShowing());
    }

    @Test
    public void aMissingMaterialReportsDownloadError() throws Exception {
        server = TestHost.startServer();
        EventBus.getDefault().register(this);
        // Built by hand, not from the catalogue, with a zip path the server does not serve.
        EffectOnlineRes res = new EffectOnlineRes();
        res.setName("missing");
        res.setZipUri("http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/materials/missing.zip");
        res.downloadRes(RuntimeEnvironment.getApplication(), 0, 2);
        TestHost.waitFor("the error", 10000, () -> messages.contains("DownloadError"));
        // A failed download must not count as downloaded.
        assertFalse(res.isDownloaded(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theCachedListServesWhileFreshAndExpires() throws Exception {
        server = TestHost.startServer();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Clears the singleton's data so the manager below starts empty.
        TestHost.freshProcess();
        EffectManagerNew first = EffectManagerNew.getInstance(app);
        first.setEffectAiUrl("http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/effect/list");
        first.getData(app, null);
        TestHost.waitFor("the catalogue", 10000, () -> first.getCount() > 0);
        // With the server stopped, the second load can only come from the cache.
        server.stop();
        server = null;

        NetJsonCache cache = new NetJsonCache(app, "effect");
        String url = first.getEffectAiUrl();
        // Right after the fetch, the cached entry for the URL has not expired.
        assertFalse("fresh for a day", cache.isExpires(app, url));
        TestHost.freshProcess();
        EffectManagerNew again = EffectManagerNew.getInstance(app);
        again.setEffectAiUrl(url);
        // getData here completes without any waitFor, so the count must already be there, parsed
        // from the cached JSON.
        again.getData(app, null);
        assertEquals("parsed from the cache, no server", first.getCount(), again.getCount());

        // A max age of zero makes the entry expire at once, and isMaxSet then reports that a max
        // age was stored for the URL.
        NetJsonCache.setNetApiMaxAge(app, url, 0);
        assertTrue(cache.isExpires(app, url));
        assertTrue(cache.isMaxSet(app, url));
    }

    @Test
    public void withoutTheServerTheHomeShowsTheNetworkError() throws Exception {
        Activity home = TestHost.launch().get();
        // No server is started in this test, so the catalogue request fails and the error view
        // must become visible.
        TestHost.waitFor("the error view", 10000, () -> home.findViewById(R.id.ly_network_error).getVisibility() == View.VISIBLE);
        assertNotNull(home);
    }
}
