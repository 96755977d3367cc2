package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldanor.photoeditor.AIeffect.TestHost;
import com.weldanor.photoeditor.AIeffect.ad.appopen_ad.AppOpenAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads2.InterAdPolicy;
import remoteconfig.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void appOpenAdsFollowUserTypeIntervalAndDailyCount() {
        assertTrue("appopenad_user 3: every user", AppOpenAdHelper.isShowAllowedForUser());
        assertTrue("never shown: the interval has passed", AppOpenAdHelper.isShowIntervalElapsed());
        AppOpenAdHelper.saveLastShowTime();
        assertFalse("shown just now, 60 s apart", AppOpenAdHelper.isShowIntervalElapsed());
        for (int i = 0; i < 3; i++) {
            assertTrue(AppOpenAdHelper.hasLoadQuota());
            AppOpenAdHelper.incrementTodayShowCount();
        }
        assertFalse("3 a day at most", AppOpenAdHelper.hasLoadQuota());
    }

    @Test
    public void interstitialsFollowTheirRemoteConfigDefaults() throws Exception {
        TestHost.waitFor("the remote config defaults", 5000, () -> RemoteConfig.getInt("Allinter_maxcount") == 10);
        assertTrue(InterAdPolicy.isUserTypeAllowed());
        assertTrue(InterAdPolicy.isIntervalElapsed());
        InterAdPolicy.saveLastShowTime();
        assertFalse("30 s apart", InterAdPolicy.isIntervalElapsed());
        for (int i = 0; i < 10; i++) InterAdPolicy.incrementShowCount();
        assertFalse("10 a day at most", InterAdPolicy.belowMaxCount());
        assertEquals(0, RemoteConfig.getInt("no_such_key"));
    }
}
