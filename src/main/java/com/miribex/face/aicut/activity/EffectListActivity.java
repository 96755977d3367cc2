/*
 * Hosts one EffectListFragment in a ViewPager and handles effect picks reported back through
 * HomeBtnClickCallBack. SGGL items open the gallery at once. Any other item first reloads the
 * reward ad and deletes every AI cache directory on AICacheHelper's worker, and the gallery opens
 * on the main thread only after the deletion succeeds. The back key first closes the fragment's
 * download progress, if it is showing. The navigation hooks are empty public methods.
 */
package com.miribex.face.aicut.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.reward.RewardAdManager;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.aicache.AICacheHelper;
import com.miribex.face.aicut.ai.aicache.OnAICaheWriteListener;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;
import com.miribex.face.aicut.view.HomeBtnClickCallBack;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

public class EffectListActivity extends FragmentActivityTemplate implements HomeBtnClickCallBack {
    ViewPager mViewPager;
    EffectListFragment mFragment;
    AICacheHelper mAICaCheHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piclayer_activity_effect_list);
        initEffectAiUrl();
        initData();

        FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_waterfall_show");

    }

    public void initEffectAiUrl() {
        //do nothing
    }

    private void initData() {
        mViewPager = findViewById(R.id.fragment_view_pager);
        // After recreation the pager reuses the restored fragment instead of calling getItem.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof EffectListFragment) {
                mFragment = (EffectListFragment) f;
            }
        }
        // A new fragment is created only when none was restored; otherwise the pager would show a
        // second instance.
        if (mFragment == null) {
            mFragment = new EffectListFragment();
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The pager has a single page, so this always returns the one cached fragment.
                return mFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onItemClick(final EffectRes material, final EffectRes.Type type) {
        // SGGL items skip the ad reload and the cache cleanup.
        if (type == EffectRes.Type.SGGL) {
            doShowGallery(material, type);
            return;
        }
        checkAndReloadAd();

        mAICaCheHelper = new AICacheHelper(EffectListActivity.this);
        mAICaCheHelper.initAICacheHelper();
        mAICaCheHelper.checkAndDeletAllAIDirectory(this, new OnAICaheWriteListener() {
            @Override
            public void onStart() {
                //do nothing
            }

            @Override
            public void onDoneSuccess() {
                // The listener may be called on the helper's worker thread, so the gallery is
                // opened through the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doShowGallery(material, type);
                    }
                });
            }

            // If the deletion fails, the gallery is not opened and nothing is shown to the user.
            @Override
            public void onDoneFail() {
                //do nothing
            }
        });

        FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_waterfall_click");
    }

    public void doShowGallery(EffectRes material, EffectRes.Type type) {

    }


    /**
     * getRewardAdManager returns null here, so nothing loads; any exception from the ad call is
     * caught and printed.
     */
    private void checkAndReloadAd() {
        try {
            if (getRewardAdManager() != null) {
                getRewardAdManager().loadAd(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RewardAdManager getRewardAdManager() {
        return null;
    }

    /**
     * Returns true only when it closed a download progress that was showing, which tells onKeyDown
     * that the back key has been handled.
     */
    public boolean onBackImpl() {
        if (mFragment != null && mFragment.isDownLoadShowing()) {
            mFragment.hideDownLoadProgress();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackImpl())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAICaCheHelper != null) {
            mAICaCheHelper.quitWorkThread();
        }
    }

    public void doJumpToSetting() {
    }

    public void doJumpToVIP() {
        //do nothing
    }

    @Override
    public void onSettingBtnClick() {
        doJumpToSetting();
    }

    @Override
    public void onVIPBtnClick() {
        doJumpToVIP();
    }

    public void setVip(boolean isVip) {
        // Before initData has assigned the fragment, this call has no effect.
        if (mFragment != null) {
            mFragment.setVip(isVip);
        }
    }
}
