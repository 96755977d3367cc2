/*
 * Lets the user apply a cut-out effect to a photo, then save and share the result. The intent
 * supplies an EffectRes and an image URI, and the onCreate order matters: initIntentData fills the
 * fields that setupView and initBitmaps read. initBitmaps has AICacheHelper load an AI bitmap and
 * a mask bitmap, and only when both are valid does initMainView build the group title strip, the
 * effect list and the reward-ad controller. Picking an effect runs onEffectBtnClicked, which
 * builds an EffectView subclass chosen by the effect type and hands it the shared mSrcAIBitmap and
 * mMaskBitmap. Results from the manual cut, AI and gallery screens reload those bitmaps or the
 * background, and EventBus messages report effect downloads.
 */
package com.miribex.face.aicut.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.AICutConfig;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.ai.aicache.AICacheHelper;
import com.miribex.face.aicut.ai.aicache.OnAICaheReadListener;
import com.miribex.face.aicut.ai.view.EffectAIDialogContoraller;
import com.miribex.face.aicut.ai.view.LoadingView;
import com.miribex.face.aicut.ai.view.RewardAdViewController;
import com.miribex.face.aicut.effect.cut.CenterLayoutManager;
import com.miribex.face.aicut.effect.cut.EffectRecyclerAdapter;
import com.miribex.face.aicut.effect.cut.EffectTitleAdapter;
import com.miribex.face.aicut.effect.manual.ManualAdjustMaskActivity;
import com.miribex.face.aicut.effect.material.EffectGroupRes;
import com.miribex.face.aicut.effect.material.EffectManagerNew;
import com.miribex.face.aicut.effect.material.EffectOnlineRes;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.effect.view.BaseCutView;
import com.miribex.face.aicut.effect.view.DoubleExposureView;
import com.miribex.face.aicut.effect.view.DripCutView;
import com.miribex.face.aicut.effect.view.EffectView;
import com.miribex.face.aicut.effect.view.PhotoEffectView;
import com.miribex.face.aicut.effect.view.VideoEfTAView;
import com.miribex.face.aicut.effect.view.VideoEfView;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;
import com.miribex.face.aicut.utils.BitmapUtils;
import com.miribex.face.aicut.utils.FixExceptionLinearLayoutManager;
import com.miribex.face.aicut.utils.GlideUtil;
import com.miribex.face.aicut.utils.ViewClickUtil;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.lang.ref.WeakReference;
import java.util.List;

import photo.crop.CropLauncher;
import photo.crop.OnCropFinishListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import banner.BannerAdManager;

import util.PreferenceUtils;
import util.DisplayUtil;

import interstitial.IntAdManager;
import ads.reward.RewardAdManager;
import save.SaveListener;

/**
 * 新贴纸使用界面
 */
public class EffectEditActivity extends AppCompatActivity{
    /**
     * Request and result codes checked in onActivityResult: REQUEST_MANUAL_CUT pairs with the OK
     * and CANCEL results, REQUEST_AI with REQUEST_AI_OK, and RESELECT_EFFECT_BG with the platform
     * RESULT_OK.
     */
    public static final int REQUEST_MANUAL_CUT = 292;
    public static final int REQUEST_MANUAL_CUT_OK = 293;
    public static final int REQUEST_MANUAL_CUT_CANCEL = 294;
    public static final int REQUEST_AI = 295;
    public static final int REQUEST_AI_OK = 296;
    public static final int RESELECT_EFFECT_BG = 56;
    /**
     * Image URI from the intent data; its string form, together with the AI bean name, selects the
     * cached AI and mask bitmaps.
     */
    protected Uri mSrcPath;
    private ImageView mAIRoundicon;
    private EffectRecyclerAdapter mEffectAdapter;
    private EffectTitleAdapter mGroupAdapter;
    /**
     * Currently selected effect. It is read by isAdUser, by the save path and by every view
     * rebuild, and onSpiralItemClick sets it to null when it gets a null item.
     */
    private EffectRes mCurEffectRes;
    /**
     * Online effect whose download was started last; onDownloadMessage ignores messages about any
     * other resource while this is set.
     */
    private EffectRes mCurDownloadEffectRes;
    private EffectView mEffectView;
    /**
     * AI bean taken from the effect resource; its name is half of the cache key, and onResultAIOK
     * replaces it.
     */
    private AIEffectBean mCurAIEffectBean;
    private Bitmap mSrcAIBitmap; //ai图
    private Bitmap mMaskBitmap;  //mask图
    /**
     * Region passed to setupRes each time the effect view is rebuilt; it keeps its initial null
     * since nothing here assigns it.
     */
    private Rect maskRect = null;
    /**
     * Shared busy flag. It blocks cut clicks, effect item clicks and saving, and is cleared by the
     * 800 ms timer, by the save callbacks or by handleSaveError.
     */
    private boolean isProcessing = false;
    /**
     * Set when sharing starts from the reward-ad dialog; onSaveDoneGoShare reads it once and
     * resets it to send one extra analytics event.
     */
    private boolean mIsWatchAdToShareForPoint = false;

    /**
     * Created in initBitmaps and reused by loadAIAndMaskBmpFromLocal; onDestroy quits its work
     * thread.
     */
    private AICacheHelper mAICacheHelper;
    /**
     * Background image URI string. It comes from the "photobgdata" extra and is replaced when the
     * user picks a new background in the gallery.
     */
    private String mPhotobgPath;


    /**
     * Callbacks that loadAIAndMaskBmpFromLocal always delivers on the UI thread; onLoadSuccess
     * gets a two-element array holding the AI bitmap and then the mask.
     */
    public interface OnLoadLocalImageListener{
        void onLoadStart();
        void onLoadSuccess(Bitmap[] bmps);
        void onLoadFail(Exception e);
    }

    /**
     * Main-thread handler used for delays and debounce timers; showSavingPicProgress replaces it
     * with a new Handler.
     */
    Handler mHandler = new Handler();
    private RecyclerView effectRecyclerView;
    protected FrameLayout layout_ad;
    /**
     * When true, the first item selection goes through onEffectBtnClicked(false), reusing the
     * stored background, and the flag is then cleared.
     */
    private boolean mFromReplace;
    /**
     * Position of the starting effect in the flat editor list; initEffectView scrolls to it and
     * selects it.
     */
    private int mSelIndex = 0;
    /**
     * Index of the starting effect's group in the title strip.
     */
    private int mSelGroupIndex = 0;
    /**
     * Preview area size. It starts at 1080 by 1080, setupView sets it from the screen, and the
     * photo-background path overwrites it with a size fitted to the bitmap.
     */
    private int curViewContainerWidth = 1080;
    private int curViewContainerHeight = 1080;
    /**
     * True only when a background path arrived with the intent and fromReplace was false; the
     * first real tap on a Gallery effect uses that path instead of opening the gallery, and clears
     * this flag.
     */
    private boolean mIsFirstInitPhotoBgData;  //是否是第一次进来 动态图片背景

    private EffectAIDialogContoraller mDialogContraller;
    private RewardAdViewController mRewardAdViewController;
    private LoadingView mLoaidngView;
    private ConstraintLayout mSaveProgressBar;
    private View mApplayBtnNormal;
    private View mApplayBtnAD;
    private FrameLayout bottomBar;
    /**
     * Runnable that reposts itself to step the save ring in showSavingPicProgress.
     */
    private Runnable mRunable;

    /**
     * 判断是否是广告用户UI样式的更新
     */
    private void changeSaveBtnStyle(){
        // The buttons are looked up in setupView, so calls made before that do nothing.
        if(mApplayBtnNormal == null || mApplayBtnAD == null) return;
        // Exactly one of the two apply buttons is visible: the ad-styled one when saving needs an
        // ad, the normal one otherwise.
        if(isAdUser()){
            mApplayBtnNormal.setVisibility(View.GONE);
            mApplayBtnAD.setVisibility(View.VISIBLE);
        }
        else {
            mApplayBtnAD.setVisibility(View.GONE);
            mApplayBtnNormal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 非VIP时，推荐未解锁或AI锁定的特效需要看广告
     */
    private boolean isAdUser() {
        // With no effect selected there is nothing to unlock, so no ad is needed.
        if (mCurEffectRes == null) {
            return false;
        }
        if (isVIP()) {
            return false;
        }
        // Because && binds tighter than ||, this reads as (recommended effect not yet earned by
        // watching an ad) or (AI bean locked, i.e. is_lock non-zero).
        return mCurEffectRes.isRec() && !AICutConfig.isUserEarnedFor(this, mCurEffectRes.getName())
                || mCurAIEffectBean.getIs_lock() != 0;
    }

    /**
     * Returns null here, so the null checks in checkAndReloadEffectAiAds skip reward-ad loading,
     * and RewardAdViewController is given no manager.
     */
    public RewardAdManager getRewardAdManager(){

        return null;
    }


    public BannerAdManager getBannerAdManager(){
        return null;
    }

    /**
     * Returns null as well, so interstitial loading is skipped by the same checks.
     */
    public IntAdManager getIntAdManager(){
        return null;
    }


    public void loadBaseIntAd(){

    }

    public void showBaseIntAd(String placementName){

    }


    public void showBannerAd(boolean isCutAd){

    }


    /**
     * 检查加载广告
     */
    private void checkAndReloadEffectAiAds() {
        // Each manager loads only if it exists; any exception is printed and swallowed so that
        // onResume and the ad dialog flow carry on.
        try {
            if(getRewardAdManager() != null){
                getRewardAdManager().loadAd(this, null);
            }

            if(getIntAdManager() != null){
                getIntAdManager().loadAd(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /************************************************************** AI抠图 ************************************************************/
    /********************************手动抠图-结果: M OK1************************************/
    private void onResultCutOK(){
        // The loader is shown before the delayed post so it appears at once; the 100 ms delay lets
        // the UI draw before the cache read starts.
        showLoadProcessing();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // On failure the listener calls handleError, which finishes the activity; on
                // success the new bitmaps go to doLoadSucFromAIChangeOrManualCut.
                loadAIAndMaskBmpFromLocal(new OnLoadLocalImageListener() {
                    @Override
                    public void onLoadStart() {
                        //开始处理
                        showLoadProcessing();
                    }

                    @Override
                    public void onLoadSuccess(Bitmap[] bmps) {
                        //处理成功
                        hideLoadProcessing();
                        doLoadSucFromAIChangeOrManualCut(bmps);
                    }

                    @Override
                    public void onLoadFail(Exception e) {
                        hideLoadProcessing();
                        handleError();
                    }
                });
            }
        }, FOR_LOAD_PROCESSING_TIME);
    }

    private void showLoadProcessing() {
        if(mLoaidngView != null){
            mLoaidngView.show();
        }
    }

    private void hideLoadProcessing() {
        if(mLoaidngView != null){
            mLoaidngView.hide();
        }
    }

    /**
     * 从本地图片:
     * 1、读取AIBmp
     * 2、读取MASKBmp
     */
    private void loadAIAndMaskBmpFromLocal(OnLoadLocalImageListener listener) {

        // The bean name and the URI string form the cache key, so without either one, or without
        // the helper, the listener fails at once on the calling thread.
        if(mAICacheHelper != null
                && mCurAIEffectBean != null
                && mSrcPath != null){
            // Each callback is wrapped in runOnUiThread so the listener can touch views whichever
            // thread the helper calls back on.
            mAICacheHelper.getAIAndMaskTmpBmpFor(
                    this, mCurAIEffectBean.getName(), mSrcPath.toString(), new OnAICaheReadListener() {
                        @Override
                        public void onStart() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener != null){
                                        listener.onLoadStart();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDoneSuccess(Bitmap[] bmps) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Success needs exactly two bitmaps that both pass
                                    // checkBitmap; any other result is reported as a failure with
                                    // a bare Exception.
                                    if(bmps != null && bmps.length == 2
                                            && BitmapUtils.checkBitmap(bmps[0])
                                            && BitmapUtils.checkBitmap(bmps[1])
                                    ){
                                        if(listener != null){
                                            listener.onLoadSuccess(bmps);
                                        }
                                    }
                                    else {
                                        if(listener != null){
                                            listener.onLoadFail(new Exception());
                                        }
                                    }

                                }
                            });
                        }

                        @Override
                        public void onDoneFail() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener != null){
                                        listener.onLoadFail(new Exception());
                                    }
                                }
                            });
                        }
                    });
        }
        else {
            if(listener != null){
                listener.onLoadFail(new Exception());
            }
        }
    }


    /**
     * Delay in milliseconds between showing the loader and starting the reload after a manual cut.
     */
    private static final long FOR_LOAD_PROCESSING_TIME = 100;


    /**
     * 1、显示处理successBmp
     * 2、显示特效
     */
    private void doLoadSucFromAIChangeOrManualCut(Bitmap []bmps) {

        /****************设置底图***************/
        updateSrcAIBitmap(bmps[0]);
        // Both bitmaps are replaced before the view is touched, so setupRes below gets the new
        // pair.
        updateMaskBitmap(bmps[1]);

        /**************设置特效*****************/
        if(mEffectView != null) {

            // A VideoEfView is destroyed and rebuilt through onEffectBtnClicked(false) rather than
            // reconfigured; the other views just receive the new bitmaps through setupRes.
            if(mEffectView instanceof VideoEfView){

                mEffectView.onDestroy();
                mEffectView = null;
                onEffectBtnClicked(false);
            }
            else {
                // Passes null as the last argument here, whereas a full rebuild passes maskRect.
                mEffectView.setupRes(mCurEffectRes, mSrcAIBitmap, mMaskBitmap, null);
            }

        }
    }


    /**
     * 初始化 bitmap 数据
     */
    private void initBitmaps() {
        try {

            // The helper is created and initialized before the first read; later reloads reuse
            // this same instance.
            mAICacheHelper = new AICacheHelper(this);
            mAICacheHelper.initAICacheHelper();

            // If the bean or the source URI is null, this line throws; the catch below prints the
            // error and routes it to handleError.
            mAICacheHelper.getAIAndMaskTmpBmpFor(EffectEditActivity.this, mCurAIEffectBean.getName(),
                    mSrcPath.toString(), new OnAICaheReadListener() {
                        @Override
                        public void onStart() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadProcessing();
                                }
                            });
                        }

                        @Override
                        public void onDoneSuccess(Bitmap[] bmps) {

                            // Assigned on the callback's thread before the UI post; the validity
                            // check below runs on the UI thread.
                            if(bmps != null && bmps.length == 2 ){
                                mSrcAIBitmap = bmps[0];
                                mMaskBitmap = bmps[1];
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadProcessing();

                                    // The main UI is built only when both bitmaps are usable;
                                    // otherwise a toast is shown and the activity closes.
                                    if(BitmapUtils.checkBitmap(mSrcAIBitmap)
                                            && BitmapUtils.checkBitmap(mMaskBitmap)){
                                        initMainView();
                                    }
                                    else {
                                        handleError();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDoneFail() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadProcessing();
                                    handleError();
                                }
                            });


                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            handleError();
        }
    }


    /*
       图片加载失败或生成失败或Mask生成失败
     */
    private void handleError() {
        // Shared exit for every load failure: a short toast, then finish.
        showErrorToast("Sorry, Can't find your image!");
        finish();
    }

    /**
     * toast
     */
    private void showErrorToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * ClickAble debounces the top back button for 500 ms. scrolledX adds up the horizontal scroll
     * of the effect list in pixels, so a title tap can scroll by a relative offset.
     */
    boolean ClickAble = true;
    int scrolledX = 0;
    /**
     * UI初始化成功
     */
    private void initMainView() {
        // The dialog controller is created here, so showBackDialog does nothing until the bitmaps
        // have loaded.
        changeSaveBtnStyle();

        mDialogContraller = new EffectAIDialogContoraller();

        //Buy VIP UI处理
        mRewardAdViewController = new RewardAdViewController();
        // The controller gets the current effect and the ad managers, which are null here; its
        // listener routes buy, watch, earned and share events back into this activity.
        mRewardAdViewController.setUpView(this, mCurEffectRes);
        mRewardAdViewController.setUpAdManager(getRewardAdManager(), getIntAdManager());

        mRewardAdViewController.setOnRewardAdViewListener(new RewardAdViewController.OnRewardAdViewListener() {
            @Override
            public void onBuyVIPClick() {
                buyVIP();
            }

            @Override
            public void onWatchAdClick() {
                checkAndReloadEffectAiAds();
            }

            @Override
            public void onUserEarned() {
                // After a reward is earned, isAdUser can change through
                // AICutConfig.isUserEarnedFor, so the recommended icon is removed and the buttons
                // are restyled.
                toDismissRecIcon();
                changeSaveBtnStyle();
            }

            @Override
            public void onStartToShare() {
                // The flag is set before saving so the share step sends the extra watched-ad
                // event.
                mIsWatchAdToShareForPoint = true;
                onNormalShareClicked();
            }
        });

        initEffectView();

        // Marks the effect passed in the intent as the one in use in the list.
        if (mCurEffectRes != null) {
            mEffectAdapter.setResClick(mSelIndex);
        }

    }


    private void toDismissRecIcon() {
        if(mEffectAdapter != null){
            mEffectAdapter.dissmissRecIconFor();
        }
    }


    /*****************************************************抠图成功重新选择了抠图文件后UI样式的变化**********************************************************/

    private void updateSrcAIBitmap(Bitmap bit) {
        if (!BitmapUtils.checkBitmap(bit)) {
            finish();
            return;
        }
        if (BitmapUtils.checkBitmap(mSrcAIBitmap)) {
            mSrcAIBitmap.isRecycled();
        }
        mSrcAIBitmap = bit;
    }

    private void updateMaskBitmap(Bitmap bit) {
        if (!BitmapUtils.checkBitmap(bit)) {
            finish();
            return;
        }
        if (BitmapUtils.checkBitmap(mMaskBitmap)) {
            mMaskBitmap.isRecycled();
        }
        mMaskBitmap = bit;
    }


    /**
     * AI 重新更换之后的 结果 OK2
     */
    private void onResultAIOK(final Intent data) {
        // The load is moved off the current call through a 100 ms post so that showing the loader
        // does not stall.
        showLoadProcessing();   //岔开正常流程减少卡顿感
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }

                // Reads the AI bean returned under the "curAIEffectBean" extra.
                AIEffectBean aiBean = (AIEffectBean) data.getSerializableExtra("curAIEffectBean");

                // Compared by reference, not with equals; when it differs, the bean, the round
                // icon, the button style and both bitmaps are refreshed.
                if(aiBean != mCurAIEffectBean) {
                    updateAIEffectBean(aiBean);
                    changeSaveBtnStyle();
                    //切换抠图更新UI
                    loadAIAndMaskBmpFromLocal(new OnLoadLocalImageListener() {
                        @Override
                        public void onLoadStart() {
                            showLoadProcessing();
                        }

                        @Override
                        public void onLoadSuccess(Bitmap[] bmps) {
                            hideLoadProcessing();
                            doLoadSucFromAIChangeOrManualCut(bmps);
                        }

                        @Override
                        public void onLoadFail(Exception e) {
                            hideLoadProcessing();
                            handleError();
                        }
                    });
                }
                // Hides the loader straight after starting the async load; the listener's
                // onLoadStart runs later through runOnUiThread and shows it again until the load
                // ends.
                hideLoadProcessing();
            }
        },100);

    }

    /**
     * 由AI抠图跳转AIChangeActivity
     */
    public void jumpToAIChangeActivity(AIEffectBean bean) {
    }


    /**
     * AI 重新更换之后的 结果:更新mAIBean和UI
     */
    private void updateAIEffectBean(AIEffectBean aiBean){
        // The round icon is refreshed right after, so it always matches the current bean.
        mCurAIEffectBean = aiBean;

        reSetAIRoundIcon();
    }

    /**
     * 设置手动抠图小圆
     */
    private void reSetAIRoundIcon() {
        if(mCurAIEffectBean != null && mAIRoundicon != null){

            // A "Cut" type bean hides the round icon and its stroke; any other type loads the
            // bean's icon as a round image with a default drawable, and shows the stroke.
            if("Cut".equals(mCurAIEffectBean.getAi_type())){
                mAIRoundicon.setImageBitmap(null);
                findViewById(R.id.iv_ai_round_icon_stroke).setVisibility(View.GONE);
            }
            else{
                GlideUtil.loadLocalRoundImage(this, mCurAIEffectBean.getAi_Icon(), mAIRoundicon, R.drawable.piclayer_ai_cut_icon);
                findViewById(R.id.iv_ai_round_icon_stroke).setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onCreate(Bundle pretBundle) {
        super.onCreate(pretBundle);
        setContentView(R.layout.piclayer_activity_cut_spiral);

        // Registered before anything else so download messages can reach onDownloadMessage;
        // onDestroy unregisters.
        EventBus.getDefault().register(EffectEditActivity.this);

        /***********************获取Intent数据*********************/
        initIntentData();

        /**************************初始化View********************/
        setupView();

        /*****************初始化Bmp数据********************/
        initBitmaps();

        //埋点
        FireBasePointsUtil.sendFirebasePoint(this,
                "cuteffect_show");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Instead of reusing this instance, a new intent closes it and starts a fresh activity
        // with that intent.
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }


    private void initIntentData() {
        // A missing intent, effect or AI bean calls finish here; the later steps of onCreate still
        // run.
        Intent intent = getIntent();
        if(intent == null) {
            finish();
            return;
        }
        mCurEffectRes = (EffectRes) intent.getSerializableExtra("effect_res");
        if (mCurEffectRes == null) {
            finish();
            return;
        }
        EffectManagerNew mgr = EffectManagerNew.getInstance(this);
        // Looks up the starting effect's group index and its position in the flat list, which
        // initEffectView later uses to scroll.
        mSelGroupIndex = mgr.getEffectGroupByRes(mCurEffectRes);
        mSelIndex = mgr.getEffectPosByRes(mCurEffectRes);

        mCurAIEffectBean = mCurEffectRes.getAiEffectBean();

        if(mCurAIEffectBean == null) {
            finish();
            return;
        }
        mPhotobgPath = intent.getStringExtra("photobgdata");
        mFromReplace = intent.getBooleanExtra("fromReplace", false);
        // First-entry background mode needs a non-empty path and must not be a replace entry.
        if(mPhotobgPath != null && mPhotobgPath.length() > 0 && !mFromReplace){
            mIsFirstInitPhotoBgData = true;   //第一次动态背景进来
        }

        /**************************获取Intent数据***************************/
        mSrcPath = intent.getData();
        // A missing image URI shows the error toast and closes the activity.
        if(mSrcPath == null) {
            handleError();
        }
    }

    private void setupView() {
        // Looks up the views that later methods use through fields.
        mLoaidngView = (LoadingView)findViewById(R.id.ly_loading_view);
        mSaveProgressBar = (ConstraintLayout) findViewById(R.id.save_progressBar);
        mAIRoundicon = (ImageView)findViewById(R.id.iv_ai_round_icon);
        effectRecyclerView = (RecyclerView)findViewById(R.id.effectRecyclerView);
        bottomBar = (FrameLayout) findViewById(R.id.bottomBar);

        mApplayBtnNormal = findViewById(R.id.btn_top_ok_style_1_normal);
        mApplayBtnAD = findViewById(R.id.btn_top_ok_style_2_ad);

        findViewById(R.id.cutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCutBtnClicked();
            }
        });

        findViewById(R.id.aiBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAiBtnClicked();
            }
        });

        findViewById(R.id.top_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackImpl();
            }
        });

        findViewById(R.id.top_ok_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewClickUtil rejects repeated taps on this id; an ad user then sees the
                // watch-ad dialog, and anyone else saves directly.
                if(!ViewClickUtil.isValidClick(R.id.top_ok_container)) return;
                    FireBasePointsUtil.sendFirebasePoint(EffectEditActivity.this,
                            "cuteffect_apply");
                if(isAdUser()){
                    onAdShareClicked();
                }
                else{
                    onNormalShareClicked();
                }
            }
        });
        // Width is the screen width minus 20 dp, and height is the screen height minus 230 dp.
        // Example: a 1080×2340 screen at density 3 gives 1020×1650.
        curViewContainerWidth = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 20);
        curViewContainerHeight = DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(this, 210) - DisplayUtil.dip2px(this, 20);
    }


    private void setupBaseViews() {
        // Needs the reward controller from initMainView, so it does nothing if called before the
        // bitmaps have loaded.
        if(bottomBar == null || mRewardAdViewController == null) return;
        bottomBar.setVisibility(View.VISIBLE);
        findViewById(R.id.cutBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.aiBtn).setVisibility(View.VISIBLE);
        changeSaveBtnStyle();
        // Tells the reward controller about the newly selected effect, so its dialog and unlock
        // state follow the selection.
        mRewardAdViewController.changeEffectRes(mCurEffectRes);

    }


    private void setupTipView() {
        // The tip overlay stays visible until it is tapped once; the tap stores "true" under
        // "tipsview"/"click", which hides it from then on.
        String isFirstClick = PreferenceUtils.getString(this, "tipsview",
                "click");
        if(isFirstClick != null && isFirstClick.equals("true")) {
            findViewById(R.id.ly_tip_view).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.ly_tip_view).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_tip_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtils.putString(EffectEditActivity.this, "tipsview", "click", "true");
                    findViewById(R.id.ly_tip_view).setVisibility(View.GONE);
                }
            });
        }
    }



    /**Top Back**/
    public void onBackImpl() {
        // Taps within 500 ms of the previous one are ignored, so only one back dialog opens.
        if (!ClickAble) return;
        ClickAble = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClickAble = true;
            }
        },500);
        showBackDialog();
    }

    /**
     * 弹出返回对话框
     */
    private void showBackDialog() {
        // Logs that the dialog was shown; cancel logs and dismisses, and confirm goes through
        // onBackConfirm, which finishes the activity.
        if(mDialogContraller != null ) {
            FireBasePointsUtil.sendFirebasePoint(this,
                    "cuteffect_back_dialogshow");
            mDialogContraller.showMainBackDialog(this, new EffectAIDialogContoraller.OnDialogTwoBtnClickListener() {
                @Override
                public void negativeBtnCilck(Dialog dialog) {
                    FireBasePointsUtil.sendFirebasePoint(EffectEditActivity.this, "cuteffect_back_cancel");
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }

                @Override
                public void positivaBtnClick() {
                    onBackConfirm();
                }

                @Override
                public void onClose() {

                }
            });
        }
    }

    public void onBackConfirm() {
        FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_back_confirm");
        finish();
    }


    private void initEffectView() {
        // The round icon is refreshed before the lists are built.
        reSetAIRoundIcon();
        RecyclerView recyclerViewTop = findViewById(R.id.effectTopbarRecyclerView);
        List<EffectGroupRes> groups = EffectManagerNew.getInstance(this).getGroupsForEditor();
        // Without groups, neither list is built.
        if(groups == null) return;
        mGroupAdapter = new EffectTitleAdapter(this, false,  groups);
        recyclerViewTop.setAdapter(mGroupAdapter);
        // The title strip uses CenterLayoutManager, laid out horizontally and not reversed.
        CenterLayoutManager centerLayoutManager = new  CenterLayoutManager(EffectEditActivity.this, CenterLayoutManager.HORIZONTAL, false);
        recyclerViewTop.setLayoutManager(centerLayoutManager);
        mGroupAdapter.setTitleAdapterListener(new EffectTitleAdapter.TitleAdapterListener() {
            @Override
            public void onItemClicked(EffectRes res, int position) {
                // Switching to another group clears the item highlight.
                if(mEffectAdapter.getGroupIndex() != position) {
                    mEffectAdapter.setCurSelIndex(-1);
                }
                try {
                    EffectManagerNew mgr = EffectManagerNew.getInstance(EffectEditActivity.this);
                    List<EffectGroupRes> groups = mgr.getGroupsForEditor();
                    // Assumes every item is 100 dp wide: the item counts of the earlier groups
                    // times 100 dp give the group's x offset, and scrollBy moves by the difference
                    // from scrolledX. Example: groups of 5 and 3 items, tap group 2 at density 3:
                    // 8×300 = 2400 px; with scrolledX at 900 it scrolls 1500 px.
                    int startPos = 0;
                    for(int i = 0; i < position; i ++) {
                        startPos += groups.get(i).getEffectResList().size();
                    }
                    startPos *= DisplayUtil.dip2px(EffectEditActivity.this, 100);
                    effectRecyclerView.scrollBy(startPos - scrolledX,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        if(mSelGroupIndex >= 0 && mSelGroupIndex < groups.size()){
            mGroupAdapter.setCurSelIndex(mSelGroupIndex);
            recyclerViewTop.scrollToPosition(mSelGroupIndex);
        }


        // The effect list is a horizontal row.
        final FixExceptionLinearLayoutManager linearLayoutManager = new FixExceptionLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(linearLayoutManager);

        List<EffectRes> effects = EffectManagerNew.getInstance(this).getEffectsForEditor();
        if(effects == null) return;
        mEffectAdapter = new EffectRecyclerAdapter(this,
                effects
        );
        mEffectAdapter.setSpiralRecyclerAdapterListener(new EffectRecyclerAdapter.SpiralRecyclerAdapterListener() {
            @Override
            public void onRecyclerItemClicked(EffectRes item, int position) {
                // An online effect that is not downloaded yet starts its download; the finish
                // message later selects it through onDownloadMessage.
                if(item == null) {
                    return;
                }
                if(item.isOnlineRes()) {
                    EffectOnlineRes eor = (EffectOnlineRes)item;
                    if(!eor.isDownloaded(EffectEditActivity.this)) {
                        startDownloadRes(eor);
                    }
                    else{
                        onSpiralItemClick(item);
                    }
                }
                else {
                    onSpiralItemClick(item);
                }
            }
        });
        effectRecyclerView.setAdapter(mEffectAdapter);

        effectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps scrolledX in step with the real offset, starting from the value set below.
                scrolledX += dx;
                // The first fully visible item decides which group title is highlighted. When no
                // item is fully visible the position is -1, get throws, and the catch ignores it.
                int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                try {
                    EffectManagerNew mgr = EffectManagerNew.getInstance(EffectEditActivity.this);
                    EffectRes effectResCur =mgr.getEffectsForEditor().get(pos);
                    List<EffectGroupRes> groups = mgr.getGroupsForEditor();
                    int _groupPos = 0;
                    // A group matches when its first item has the same group name as the visible
                    // item; if none matches, group 0 is highlighted.
                    for(int i = 0; i < groups.size(); i ++) {
                        EffectGroupRes group = groups.get(i);
                        EffectRes effectRes = group.getEffectResList().get(0);
                        if(effectRes.getGroupname().equals(effectResCur.getGroupname())) {
                            _groupPos = i;
                            break;
                        }
                    }

                    mGroupAdapter.setCurSelIndex(_groupPos);
                    recyclerViewTop.scrollToPosition(_groupPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Scrolls to the starting item and sets scrolledX with the same 100 dp-per-item rule
            // the title tap uses. Example: index 4 at density 3 gives 1200 px.
            effectRecyclerView.scrollToPosition(mSelIndex);
            mEffectAdapter.setCurSelIndex(mSelIndex);

            scrolledX = DisplayUtil.dip2px(this, 100) * mSelIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加跳转手动抠图
     */
    public void jumpToManualAdjustActivity(AIEffectBean bean) {
    }

    private void onAiBtnClicked() {
        // Sends the analytics event, then hands the current AI bean to jumpToAIChangeActivity when
        // an effect is selected.
        FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_Cartoonbatten_click");

        if(mCurEffectRes != null){
            jumpToAIChangeActivity(mCurAIEffectBean);
        }
    }

    public void onCutBtnClicked() {
        FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_Cut_click");

        // Taps within 800 ms are ignored; during that window item selection and saving are blocked
        // too, because they share isProcessing.
        if(isProcessing) return;
        isProcessing = true;

        // Resets the static isAiFailed flag on ManualAdjustMaskActivity before the jump.
        ManualAdjustMaskActivity.isAiFailed = false;
        jumpToManualAdjustActivity(mCurAIEffectBean);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isProcessing = false;
            }
        },800);

    }

    /******************************************CUT*******************************************/
    private void onSpiralItemClick(final EffectRes res) {
        // A null item clears the selection without changing the view.
        if(res == null) {
            mCurEffectRes = null; // Original
            return;
        }

         // Tapping the current effect again does nothing, except for Gallery effects, where the
         // tap opens background selection again.
         if(mCurEffectRes == res
                 && !mCurEffectRes.getType().equals(EffectRes.Type.Gallery)) {
             return;
         }

        if(isProcessing) return;

        mCurEffectRes = res;
        mCurEffectRes.getName();

        // After a replace entry, the first selection reuses the stored background instead of
        // acting as a user tap.
        if(mFromReplace) {
            onEffectBtnClicked(false);
            mFromReplace = false;
        }else {
            onEffectBtnClicked(true);
        }
    }

    public void onEffectBtnClicked(boolean isUserRealClicked) {
        // Nothing is built without an effect and two usable bitmaps.
        if(mCurEffectRes == null) return;

        if(mSrcAIBitmap == null || mSrcAIBitmap.isRecycled()) return;

        if(mMaskBitmap == null || mMaskBitmap.isRecycled()) return;

        setupTipView();

        setupBaseViews();

        /**********************************动态背景******************************************/
        if(mCurEffectRes.getType().equals(EffectRes.Type.Gallery)){
            // The Gallery type builds no view here; its view comes from the crop result in
            // doReselectPhotoBgBitmapCrop. A non-user call reapplies the stored path, the first
            // real tap after entry uses the path from the intent, and later taps open the gallery.
            String photDataStr = mPhotobgPath;

            if(!isUserRealClicked) {
                if(photDataStr != null && photDataStr.length() > 0) {
                    setupReselectPhotoBg(Uri.parse(photDataStr));
                }

                Log.i("xxy","isUserRealClicked = false");

                return;
            }

            if(isUserRealClicked){
                if(mIsFirstInitPhotoBgData){
                    mIsFirstInitPhotoBgData = false;

                    if(photDataStr != null && photDataStr.length() > 0){
                        setupReselectPhotoBg(Uri.parse(photDataStr));
                    }

                }
                else {
                    openGalleryReselectBg();
                }
            }
            Log.i("xxy","isUserRealClicked = true");

            return;
        }
        if(mEffectView != null) {

            // The previous view is released before it is replaced.
            mEffectView.onDestroy();
        }
        int w, h;

        // A square is used whose side is the smaller of the screen height minus 292 dp and the
        // screen width. Example: 1080×2340 at density 3: 2340−876 = 1464 against 1080, so the view
        // is 1080×1080.
        w = DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(this, 292);

        h = DisplayUtil.getScreenWidth(this);

        if(w > h) {
            w = h;
        }

        h = w;

        // The view class depends on the type: DoubleExposure, None (BaseCutView), DripVideo,
        // DripVideoTA, and DripCutView for every other type. Only the anonymous subclasses send
        // the cut button to onCutBtnClicked and a double tap to reSelectUserPhoto.
        if (mCurEffectRes.getType().equals(EffectRes.Type.DoubleExposure)) {
            mEffectView = new DoubleExposureView(this, w, h) {
                @Override
                public void onBtnCutClicked() {
                    super.onBtnCutClicked();
                    EffectEditActivity.this.onCutBtnClicked();
                }

                @Override
                public void onDoubleClicked() {
                    super.onDoubleClicked();
                    EffectEditActivity.this.reSelectUserPhoto();
                }
            };
        }
        else if (mCurEffectRes.getType().equals(EffectRes.Type.None)) {
            mEffectView = new BaseCutView(this, w, h) {
                @Override
                public void onBtnCutClicked() {
                    super.onBtnCutClicked();
                    EffectEditActivity.this.onCutBtnClicked();
                }

                @Override
                public void onDoubleClicked() {
                    super.onDoubleClicked();
                    EffectEditActivity.this.reSelectUserPhoto();
                }
            };
        }
        else if (mCurEffectRes.getType().equals(EffectRes.Type.DripVideo)) {

            mEffectView = new  VideoEfView(this, w, h);
        }
        else if (mCurEffectRes.getType().equals(EffectRes.Type.DripVideoTA)) {
            mEffectView = new  VideoEfTAView(this, w, h);
        }

        else {
            mEffectView = new DripCutView(this, w, h) {
                @Override
                public void onBtnCutClicked() {
                    super.onBtnCutClicked();
                    EffectEditActivity.this.onCutBtnClicked();
                }

                @Override
                public void onDoubleClicked() {
                    super.onDoubleClicked();
                    EffectEditActivity.this.reSelectUserPhoto();
                }
            };
        }

        // The container is emptied so it holds only the new view, centered at w×h; setupRes runs
        // after the view is attached.
        ViewGroup mContainer = (ViewGroup) findViewById(R.id.ly_spiral_container);
        mContainer.removeAllViews();
        mContainer.addView(mEffectView,
                new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        mEffectView.setupRes(mCurEffectRes, mSrcAIBitmap, mMaskBitmap, maskRect);


    }


    /**Save**/
    public void onAdShareClicked() {
        // Needs an effect, a built view and the reward controller.
        if(mCurEffectRes == null || mEffectView == null || mRewardAdViewController == null)return;
        checkAndReloadEffectAiAds();

        // The current preview is handed to the watch-ad dialog before it is shown.
        Bitmap bmp = mEffectView.getPreviewBitmapResult();
        mRewardAdViewController.setPreviewImage(bmp);
        mRewardAdViewController.showWatchAdDialog();
    }



    /**
     * 关闭对话框 并且分享
     */
    public void closeDialogAndShare(){
        // Hides the watch-ad dialog if it exists, then runs the normal save.
        if(mRewardAdViewController != null) {
            mRewardAdViewController.hideWatchAdDialog();
        }

        onNormalShareClicked();
    }

    public void onNormalShareClicked() {
        try{

            // Both flags stop a second save while one is running; the callbacks or handleSaveError
            // clear them.
            if(isProcessing || isSaving){
                return;
            }
            if(mSrcAIBitmap == null || mSrcAIBitmap.isRecycled()) {
                return;
            }
            if(mEffectView == null) {
                return;
            }
            isProcessing = true;
            isSaving = true;
            ringProgressValue = 0;
            // True whenever an effect is selected.
            final boolean isEffectExist = mCurEffectRes != null ? true : false;

            // The AI bitmap is what gets saved in the non-temp picture case and when no effect is
            // selected.
            final Bitmap resultBmp = mSrcAIBitmap;
            if(isEffectExist) {
                findViewById(R.id.save_progressBar).setVisibility(View.VISIBLE);
                RingProgressBar ringProgressBar = findViewById(R.id.progress_bar_1);
                ringProgressBar.setProgress(0);
                TextView textView = findViewById(R.id.txt_save_progressbar);
                textView.setVisibility(View.GONE);

                // The callback takes one of three routes: isVideo shows video progress,
                // isVideoTemp animates the ring and then saves the returned bitmap, and any other
                // result saves resultBmp at once.
                mEffectView.getBitmapResult(new EffectView.getResultProgressListener() {


                    @Override
                    public void onError(Exception e) {
                        handleSaveError(e);
                    }

                    @Override
                    public void onfinish(boolean isVideoTemp, boolean isVideo, Bitmap data, int progress) {
                        if(isVideo) {
                            showSavingVideoProgress(isVideoTemp, progress);
                            return;
                        }
                        if(isVideoTemp) {
                            showSavingPicProgress(data);
                        }
                        else {
                            saveToSd(resultBmp, false);
                        }
                        // Cleared once the picture branch has started, not when the animation
                        // ends; the video branch clears it in showSavingVideoProgress.
                        isSaving = false;
                    }
                });
                return;
            }

            // Without an effect, the AI bitmap is saved directly.
            saveToSd(resultBmp, false);
            isSaving = false;
        }catch (Exception e){
            handleSaveError(e);
        }
    }
    private boolean isSaving = false;//确保不执行两次分享
    private void saveToSd(Bitmap bitmap, boolean isVideo) {

        // A missing or recycled bitmap ends the save by clearing isProcessing.
        if(bitmap == null || bitmap.isRecycled()){
            isProcessing = false;
            return;
        }

        saveImage(bitmap, isVideo);
    }


    /**
     * Resets both flags and hides the overlay so the user can try again.
     */
    private void handleSaveError(Exception e) {
        e.printStackTrace();
        Toast.makeText(this,"save failed, please try again",Toast.LENGTH_SHORT).show();
        isSaving = false;
        isProcessing = false;
        findViewById(R.id.save_progressBar).setVisibility(View.GONE);

    }
    public void saveImage(Bitmap bmp, boolean isVideo) {

    }

    private void setupReselectPhotoBg(@Nullable final Uri data) {
        // Crops the chosen image with CropLauncher and passes the result to
        // doReselectPhotoBgBitmapCrop.
        CropLauncher.cropUri(EffectEditActivity.this, data,
                1920, new OnCropFinishListener() {
                    @Override
                    public void onBitmapCropFinish(final Bitmap bmp) {
                        doReselectPhotoBgBitmapCrop(data, bmp);
                    }
                });
    }

    private void doReselectPhotoBgBitmapCrop(@Nullable final Uri data, Bitmap bmp) {
        // A null crop result is ignored, and only a Gallery effect rebuilds the view.
        if(bmp == null) return;

        if(mCurEffectRes != null){

            if(mCurEffectRes.getType().equals(EffectRes.Type.Gallery)) {
                if(mEffectView != null) {
                    mEffectView.onDestroy();
                }

                if(mEffectAdapter != null) {
                    mEffectAdapter.setCurSelIndex(1);
                }

                // The bitmap is fitted into an area of screen width by screen height minus 250 dp,
                // keeping its aspect ratio. Example: a 1080×1590 area with a 3000×2000 bitmap
                // (ratio 1.5 > 0.68) gives 1080×720; a 1000×3000 bitmap (0.33) gives 530×1590.
                int width = DisplayUtil.getScreenWidth(EffectEditActivity.this);
                int height = DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(EffectEditActivity.this, 250);

                curViewContainerHeight = height;
                curViewContainerWidth = width;

                float viewRatio = (width * 1.0f / height);
                float videoRatio = (bmp.getWidth() * 1.0f / bmp.getHeight());

                if(viewRatio > videoRatio) {
                    width = (int) (height * videoRatio);
                }else {
                    height = (int) (width / videoRatio);
                }

                curViewContainerHeight = height;
                curViewContainerWidth = width;


                mEffectView = new PhotoEffectView(EffectEditActivity.this, curViewContainerHeight, curViewContainerWidth) {
                    @Override
                    public void onBtnCutClicked() {
                        super.onBtnCutClicked();
                        EffectEditActivity.this.onCutBtnClicked();
                    }

                    @Override
                    public void onDoubleClicked() {
                        super.onDoubleClicked();
                        // A double tap reopens selection with the current background URI and
                        // effect.
                        EffectEditActivity.this.reSelectUserPhoto(data.toString(), mCurEffectRes);
                    }
                };
                ViewGroup mContainer = (ViewGroup) findViewById(R.id.ly_spiral_container);
                mContainer.removeAllViews();
                mContainer.addView(mEffectView,
                        new FrameLayout.LayoutParams(curViewContainerWidth, curViewContainerHeight, Gravity.CENTER));
                // The bitmaps are set first, then the cropped background is applied to the
                // PhotoEffectView.
                mEffectView.setupRes(mCurEffectRes, mSrcAIBitmap, mMaskBitmap, maskRect);

                ((PhotoEffectView) mEffectView).setupBackBmp(bmp);
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order of the back key: ignore it while saving, then close a visible download overlay,
        // then let the reward controller handle it, then show the back dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            if(isSaving){
                return true;
            }
            // Hiding the overlay also means that a later DownloadFinish message will not select
            // the item on its own.
            if(findViewById(R.id.download_progressBar).getVisibility() == View.VISIBLE) {
                findViewById(R.id.download_progressBar).setVisibility(View.GONE);
                return true;
            }

            if (mRewardAdViewController != null && mRewardAdViewController.onBackKeyPress()) {
                return true;
            }
            /**建议： 于此处写返回确认提示 */
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ring value stepped by the picture-save animation; onNormalShareClicked resets it to 0.
     */
    private int ringProgressValue;
    /**
     * Moves the ring one point every 10 ms; after 101 ticks, about 1 s, it clamps to 100 and saves
     * the bitmap with isVideo true.
     */
    private void showSavingPicProgress(final Bitmap bmp) {
        mHandler = new Handler();
        mRunable = new Runnable() {
            @Override
            public void run() {
                RingProgressBar ringProgressBar = findViewById(R.id.progress_bar_1);
                ringProgressBar.setProgress(ringProgressValue++);
                TextView textView = findViewById(R.id.txt_save_progressbar);
                textView.setVisibility(View.VISIBLE);
                textView.setText("Save as picture");
                if(ringProgressValue >= 101) {
                    ringProgressValue = 100;
                    saveToSd(bmp, true);
                    isSaving = false;
                } else {
                    mHandler.postDelayed(mRunable, 10);
                }

            }
        };
        mHandler.post(mRunable);
    }
    private void showSavingVideoProgress(boolean isVideoTemp, int progress) {
        // The ring shows the progress the effect view reports.
        RingProgressBar ringProgressBar = findViewById(R.id.progress_bar_1);
        ringProgressBar.setProgress(progress);
        TextView textView = findViewById(R.id.txt_save_progressbar);
        textView.setVisibility(View.VISIBLE);
        textView.setText("Save as video");
        // isVideoTemp marks the end of the video save: the overlay closes and sharing starts. Any
        // earlier tick clears the ad flag, so onSaveDoneGoShare then skips the extra event.
        if(isVideoTemp == true) {
            findViewById(R.id.save_progressBar).setVisibility(View.GONE);
            saveVideoStartShare();
            isSaving = false;
        } else {
            mIsWatchAdToShareForPoint = false;
        }
    }

    private void saveVideoStartShare() {
        // Does nothing once the activity is finishing; otherwise clears isProcessing and shares
        // the effect view's saved video path.
        if (isFinishing()) {
            return;
        }
        isProcessing = false;
        if (mEffectView != null) {
            onSaveDoneGoShare(mEffectView.getVideoSavePath(), true);
        }
    }
    /**
     * Save callback that holds the activity through a WeakReference. On success it hides the
     * overlay, shares the URI, clears isProcessing and recycles the bitmap when asked to.
     */
    public class MySaveDoneListener implements SaveListener {
        private WeakReference<EffectEditActivity> weakReference;
        private boolean finalIsRecycle;
        private Bitmap finalResultBmp;

        public MySaveDoneListener(EffectEditActivity activity, boolean finalIsRecycle, Bitmap finalResultBmp) {
            weakReference = new WeakReference<EffectEditActivity>(activity);
            this.finalIsRecycle = finalIsRecycle;
            this.finalResultBmp = finalResultBmp;
        }

        @Override
        public void onSaveDone(Uri uri) {
            EffectEditActivity activity = weakReference.get();
            if(activity == null) {
                return;
            }
            if(activity.isFinishing()) {
                return;
            }
            if(mSaveProgressBar != null){
                mSaveProgressBar.setVisibility(View.GONE);
            }
            onSaveDoneGoShare(uri.toString(), false);
            activity.isProcessing = false;

            if (finalIsRecycle) {
                finalResultBmp.recycle();
            }
        }

        @Override
        public void onSavingException(Exception ex) {

            // An exception only clears isProcessing, and only while the activity is still
            // reachable.
            if (weakReference.get() == null) {
            } else {
                weakReference.get().isProcessing = false;
            }

        }
    }

    public void onSaveDoneGoShare(String savePath, boolean isVideo) {
        // Always logs the share event; the watched-ad event is sent at most once for each flagged
        // save.
        FireBasePointsUtil.sendFirebasePoint(this,"cuteffect_share_show");

        if(mIsWatchAdToShareForPoint){
            mIsWatchAdToShareForPoint = false;
            FireBasePointsUtil.sendFirebasePoint(this,"cuteffect_share_vshow");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Dispatches each result to its handler; cancelling the manual cut closes this activity.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_MANUAL_CUT
                && resultCode == REQUEST_MANUAL_CUT_OK) {
            onResultCutOK();
        }

        if (requestCode == REQUEST_MANUAL_CUT
                && resultCode == REQUEST_MANUAL_CUT_CANCEL) {
            finish();
        }

        if (requestCode == REQUEST_AI
                && resultCode == REQUEST_AI_OK) {
            onResultAIOK(data);
        }

        if (requestCode == RESELECT_EFFECT_BG && resultCode == RESULT_OK) {
            onResultReselectBgOK(data);
        }
    }



    private void onResultReselectBgOK(@Nullable Intent data) {
        // The path is stored so that later non-user rebuilds of a Gallery effect reuse the new
        // background.
        if(data == null) {
            return;
        }
        Uri uri = data.getData();
        if(uri != null) {
            mPhotobgPath = uri.toString();
            setupReselectPhotoBg(uri);
        }
    }

    public void openGalleryReselectBg() {

    }


    private void reSelectUserPhoto() {
        // Passes no background and the current effect.
        reSelectUserPhoto(null, mCurEffectRes);
    }


    public void reSelectUserPhoto(String photoBgData, EffectRes effectRes) {

    }


    /**Effect Item Download**/
    public void startDownloadRes(EffectOnlineRes eor) {
        // Remembers which resource is downloading so that onDownloadMessage can filter messages,
        // then shows the download overlay at 0.
        mCurDownloadEffectRes = eor;
        eor.downloadRes(this, 0, 1);
        findViewById(R.id.download_progressBar).setVisibility(View.VISIBLE);
        RingProgressBar ringProgressBar = findViewById(R.id.progress_bar_dl);
        ringProgressBar.setProgress(0);
        findViewById(R.id.txt_dl_progressbar).setVisibility(View.VISIBLE);
    }

    public void buyVIP() {
    }

    /**
     * Always returns false here, so isAdUser depends only on the recommended and lock state.
     */
    public boolean isVIP() {
        return false;
    }

    @Override
    public void onResume() {
        // Resumes the effect view and reloads ads.
        super.onResume();

        if(mEffectView != null){
            mEffectView.onResume();
        }

        /*************************仅跟增广有关**********************/
        checkAndReloadEffectAiAds();
    }


    /**
     * Delivered on the main thread. Only messages with arg2 == 1 that carry an EffectOnlineRes are
     * handled. "DownloadError" hides the overlay, "DownloadFinish" selects the effect only while
     * the overlay is still visible, and "DownloadProgress" puts arg1 on the ring.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onDownloadMessage(Message event) {
        if(event.arg2 != 1) {
            return;
        }

        if(event.obj instanceof EffectOnlineRes) {
            EffectOnlineRes eor = (EffectOnlineRes)event.obj;
            // With nothing tracked, messages about any resource are accepted.
            if(mCurDownloadEffectRes != null) {
                if(!mCurDownloadEffectRes.equals(eor)) {
                    return;
                }
            }
            if(isFinishing()) {
                return;
            }
            if(eor.getDownloadMessage().equals("DownloadError")) {
                findViewById(R.id.download_progressBar).setVisibility(View.GONE);
            }
            else if(eor.getDownloadMessage().equals("DownloadFinish")) {
                View pro = findViewById(R.id.download_progressBar);
                if(pro.getVisibility() == View.VISIBLE) {

                    pro.setVisibility(View.GONE);
                    onSpiralItemClick((EffectRes)event.obj);
                }
            }
            else if(eor.getDownloadMessage().equals("DownloadProgress")) {
                RingProgressBar ringProgressBar = findViewById(R.id.progress_bar_dl);
                ringProgressBar.setProgress(event.arg1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the effect view if one exists.
        if(mEffectView != null){
            mEffectView.onPause();
        }

    }

    @Override
    public void onDestroy() {
        // Releases in turn the icon, both bitmaps, the effect view and the cache helper's work
        // thread, then unregisters the EventBus registration made in onCreate.
        super.onDestroy();
        if(mAIRoundicon != null) {
            mAIRoundicon.setImageBitmap(null);
            mAIRoundicon = null;
        }
        BitmapUtils.checkAndRecycleBitmap(mSrcAIBitmap);
        BitmapUtils.checkAndRecycleBitmap(mMaskBitmap);
        if(mEffectView != null) {
            mEffectView.onDestroy();
        }
        mEffectView = null;

        if(mAICacheHelper != null){
            mAICacheHelper.quitWorkThread();
        }

        EventBus.getDefault().unregister(EffectEditActivity.this);

    }

}
