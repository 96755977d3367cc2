/*
 * Shows an AI-processed version of one source image, lets the user switch among online AI effect
 * styles, and hands the chosen result and mask to a hook that applies them. Startup reads the
 * source, result and mask bitmaps for the incoming effect from AICacheHelper asynchronously. On
 * the UI thread it then builds the processing controller, the views and the style list, which
 * fills when OnlineAIMaterialManager notifies this Observer. Picking a style either loads its
 * cached result and mask or runs a new AI task through AIProcessViewController, and failure or
 * no-network dialogs roll the selection back to the previous bean and index. Ad loading, applying,
 * manual adjustment and network URL setup are empty or null hooks here.
 */
package com.miribex.face.aicut.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.NativeAdManager;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.aiadapter.AIRecyclerAdapter;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.ai.aicache.AICacheHelper;
import com.miribex.face.aicut.ai.aicache.OnAICaheReadListener;
import com.miribex.face.aicut.ai.aionline.OnlineAIMaterialManager;
import com.miribex.face.aicut.ai.view.AIProcessViewCallBack;
import com.miribex.face.aicut.ai.view.AIProcessViewController;
import com.miribex.face.aicut.ai.view.EffectAIDialogContoraller;
import com.miribex.face.aicut.ai.view.LoadingView;
import com.miribex.face.aicut.ai.view.MoveView;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;
import com.miribex.face.aicut.tasks.AiTask;
import com.miribex.face.aicut.utils.BitmapUtils;
import com.miribex.face.aicut.utils.EffectUtils;
import com.miribex.face.aicut.utils.NetWorkUtil;
import com.miribex.face.aicut.utils.ViewClickUtil;

import annotations.NotNullParam;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import util.DisplayUtil;

/**
 * Implements Observer so OnlineAIMaterialManager can push style-list updates; it registers in
 * requestOnlineData and unregisters in onDestroy.
 */
public class AIChangeActivity extends AppCompatActivity implements Observer {

    /**
     * Request code for the manual adjust screen, matched in onActivityResult together with the two
     * result codes below: OK reloads the edited mask from cache, and ABANDON puts the AI result
     * bitmap back on the view.
     */
    public static final int REQUEST_MANUAL= 0x130;
    public static final int RESULT_MANUAL_OK= 0x131;
    public static final int RESULT_MANUAL_ABANDON= 0x132;

    /**
     * mOri is the effect passed in the Intent and is never reassigned; comparing it by reference
     * with mCurAIEffectBean decides whether Back asks for confirmation. mPre holds the last
     * selection so backToLastSelected can undo a failed or cancelled switch.
     */
    AIEffectBean mOriAIEffectBean;
    AIEffectBean mCurAIEffectBean;
    AIEffectBean mPreAIEffectBean;

    /**
     * Bitmaps owned by this activity: source, AI result and mask. They are recycled in onDestroy,
     * and the mask is the one MoveView displays.
     */
    Bitmap mCurAIResultBmp;
    Bitmap mCurAIMaskBmp;
    Bitmap mCurSrcBitmap;

    RecyclerView mAiStyleRecyclerView;
    private List<AIEffectBean> mAIEffectBeanList;
    MoveView aiResultView;
    private View mBackBtn;
    private View mOkBtn;


    /**
     * Adapter positions of the previous and current style, -1 until scollToSelectedItem finds the
     * current effect in the list.
     */
    private int mPreSelectedIndex=-1;
    private int mSelectedIndex=-1;


    protected Uri mSrcPath;

    AICacheHelper mAICaCheHelper;

    /**
     * Set false at the start of each AI task and true once onAllTaskFinsh delivers bitmaps, so
     * abandoning an already finished task does not roll the selection back.
     */
    private boolean mIsAISuccess=false;

    private LoadingView mLoadingView;

    EffectAIDialogContoraller mDialogContraller;

    private AIProcessViewController mAIProcessAdView;

    /**
     * Created during field initialization on the UI thread; onBackImpl uses it to turn ClickAble
     * back on after a delay.
     */
    Handler mHandler = new Handler();
    boolean ClickAble = true;

    /**
     * Returns null here, so checkAndReloadNativeAd loads nothing and the processing controller
     * gets no ad manager unless a subclass overrides this.
     */
    public NativeAdManager getNativeManger() {
        return null;
    }



    private AIRecyclerAdapter mAIRecyclerAdapter;

    /**
     * Runs on every resume; any exception from the ad manager is printed and kept from propagating
     * out of onResume.
     */
    private void checkAndReloadNativeAd() {
        try {
            if (getNativeManger() != null) {
                getNativeManger().loadAd(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piclayer_activity_ai_change);


        // Intent data must be read before initBitmaps, which uses the effect name and mSrcPath as
        // cache keys. The loading view is looked up first because the cache reader's onStart shows
        // it.
        initIntentData();
        mLoadingView= (LoadingView)findViewById(R.id.ly_loading_view);
        initBitmaps();

        FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_cartooneffect_show");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is cleared before the recycle calls below so it no longer refers to bitmaps
        // that are about to be recycled.
        if(aiResultView!=null){
            aiResultView.setCurBitmap(null);
        }
        BitmapUtils.checkAndRecycleBitmap(mCurSrcBitmap);
        BitmapUtils.checkAndRecycleBitmap(mCurAIResultBmp);
        BitmapUtils.checkAndRecycleBitmap(mCurAIMaskBmp);
        mCurSrcBitmap=null;
        mCurAIResultBmp=null;
        mCurAIMaskBmp=null;
        // Stops the cache helper's worker thread and unregisters from the material manager, so
        // update is no longer called on this activity.
        if(mAICaCheHelper!=null){
            mAICaCheHelper.quitWorkThread();
        }

        OnlineAIMaterialManager.getInstance(this).deleteObserver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed in two cases: while the processing view is shown it asks whether to
        // abandon the task, and after the user has switched effects it goes through onBackImpl's
        // confirm dialog. Otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mAIProcessAdView!=null&&mAIProcessAdView.isShow()){
                mAIProcessAdView.showAIAdbandonDialog();
                return true;
            }
            if(mOriAIEffectBean!=mCurAIEffectBean){
                onBackImpl();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAndReloadNativeAd();
    }


    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            handleError();
        }
        // Effect passed by the caller under the key curAIEffectBean. mCur starts as the same
        // reference, so mOri != mCur later means the user switched styles.
        mOriAIEffectBean = (AIEffectBean) intent.getSerializableExtra("curAIEffectBean");
        mCurAIEffectBean=mOriAIEffectBean;
        if (mOriAIEffectBean == null) {
            handleError();
        }
        mSrcPath = intent.getData();

        if(mSrcPath==null){
            handleError();
        }
    }

    private void initBitmaps() {
        try {
            mAICaCheHelper=new AICacheHelper(this);
            mAICaCheHelper.initAICacheHelper();
            // Reads three cached bitmaps keyed by effect name and source URI string; the callbacks
            // post their UI work with runOnUiThread.
            mAICaCheHelper.getAllTmpBmpFor(this, mCurAIEffectBean.getName(), mSrcPath.toString(), new OnAICaheReadListener() {
                @Override
                public void onStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading();
                        }
                    });
                }

                @Override
                public void onDoneSuccess(Bitmap[] bitmaps) {
                    // The bitmaps are kept only when exactly three arrive, in the order source,
                    // result, mask; otherwise the fields stay null and the check below finishes
                    // the activity.
                    if(bitmaps!=null&&bitmaps.length==3){
                        mCurSrcBitmap=bitmaps[0];
                        mCurAIResultBmp=bitmaps[1];
                        mCurAIMaskBmp=bitmaps[2];
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // All three must be valid before the rest of the screen is built; on a
                            // miss the activity finishes without a toast.
                            if(BitmapUtils.checkBitmap(mCurSrcBitmap)&&BitmapUtils.checkBitmap(mCurAIResultBmp)&&BitmapUtils.checkBitmap(mCurAIMaskBmp)){
                                initNext();
                            }else{
                                finish();
                            }
                        }
                    });

                }

                @Override
                public void onDoneFail() {
                    onError();
                }
            });
        } catch (Exception e) {
            // Any exception while setting up or starting the cache read, for example from a null
            // effect or path, ends in the toast-and-finish path.
            e.printStackTrace();
            handleError();
        }
    }

    private void showLoading(){
        mLoadingView.show();
    }
    private void hideLoading(){
        mLoadingView.hide();
    }


    /**
     * Runs on the UI thread only after the cached bitmaps pass validation. The controller must
     * exist before a style click reaches doAiTaskExecute, and initView must run before
     * requestOnlineData because update uses mAiStyleRecyclerView.
     */
    private void initNext() {
        mAIProcessAdView=new AIProcessViewController();
        mAIProcessAdView.setUpView(this);
        mAIProcessAdView.setUpNativeManager(getNativeManger());

        initView();
        requestOnlineData();
        if(BitmapUtils.checkBitmap(mCurAIMaskBmp)) {
            aiResultView.setCurBitmap(mCurAIMaskBmp);
        }
    }

    private void initView() {
        mDialogContraller = new EffectAIDialogContoraller();
        initMoveView();
        mAiStyleRecyclerView=findViewById(R.id.recycle_view_ai_style_list);
        mBackBtn=findViewById(R.id.fl_back_ai_change);
        mOkBtn=findViewById(R.id.top_ok_container);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewClickUtil filters out repeated taps on this button id.
                if (!ViewClickUtil.isValidClick(R.id.top_ok_container)) {
                    return;
                }
                try {
                    FireBasePointsUtil.sendFirebasePoint(AIChangeActivity.this,"cuteffect_cartooneffect_enter");
                    // Applying needs a valid mask. It prefers the AI result and falls back to the
                    // source bitmap when the result is invalid; with neither, nothing happens.
                    if(!BitmapUtils.checkBitmap(mCurAIMaskBmp)){
                        return;
                    }
                    if(BitmapUtils.checkBitmap(mCurAIResultBmp)){
                        onApplayCurAIClick(mCurAIResultBmp,mCurAIMaskBmp,mCurAIEffectBean);
                    }else if(BitmapUtils.checkBitmap(mCurSrcBitmap)){
                        onApplayCurAIClick(mCurSrcBitmap,mCurAIMaskBmp,mCurAIEffectBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // Hook for subclasses; called when cutting fails
    public void jumpToManualAdjustActivity(Bitmap resultBitmap, AIEffectBean effectBean){

    }
    /**
     * Hook called from the OK button with the image to apply, the mask and the current effect;
     * empty here.
     */
    public void onApplayCurAIClick(Bitmap resultBitmap, Bitmap maskBitmap,AIEffectBean effectBean){

    }


    private void initMoveView(){
        // The result view takes the full screen width and the screen height minus 247 dp in
        // pixels; for example, on a 2000 px tall screen at density 3 that leaves 2000 - 741 = 1259
        // px.
        int height = DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(this, 247.0F);
        int width = DisplayUtil.getScreenWidth(this);
        aiResultView= new MoveView(this, width, height);
        ViewGroup gg = (ViewGroup) findViewById(R.id.aiResultView_container);
        // Clearing the container first leaves exactly one MoveView in it even if this runs again.
        gg.removeAllViews();
        gg.addView(aiResultView,  new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

        // Touch handling is set up from the mask, so it is skipped when the mask is invalid.
        if(BitmapUtils.checkBitmap(mCurAIMaskBmp)) {
            aiResultView.setupTouch(mCurAIMaskBmp);
        }
    }




    public void onBackImpl() {
        if (!ClickAble) return;
        // Ignore further back clicks for 500 ms
        ClickAble = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClickAble = true;
            }
        }, 500);

        // Only a changed effect needs confirmation; when the effect is unchanged the back event is
        // logged and the activity finishes directly.
        if(mOriAIEffectBean!=mCurAIEffectBean){
            showBackDialog();

        }else {
            FireBasePointsUtil.sendFirebasePoint(this,"cuteffect_cartooneffect_back");
            finish();
        }
    }



    private void showBackDialog() {
        if (mDialogContraller != null) {
            // Positive closes the screen, negative only dismisses the dialog, and closing it does
            // nothing.
            mDialogContraller.showMainBackDialog(this, new EffectAIDialogContoraller.OnDialogTwoBtnClickListener() {
                @Override
                public void positivaBtnClick() {
                    FireBasePointsUtil.sendFirebasePoint(AIChangeActivity.this,"cuteffect_cartooneffect_back");
                    finish();
                }

                @Override
                public void negativeBtnCilck(Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClose() {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After OK, the adjusted mask is read back from the cache under the current effect name
        // and source key.
        if(requestCode==REQUEST_MANUAL&&resultCode==RESULT_MANUAL_OK){
            if(mAICaCheHelper!=null&&mCurAIEffectBean!=null&&mSrcPath!=null){
                mAICaCheHelper.getMaskTmpBmpFor(this, mCurAIEffectBean.getName(), mSrcPath.toString(), new OnAICaheReadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDoneSuccess(Bitmap[] bitmaps) {
                        onLoadSucFromManual(bitmaps);
                    }

                    @Override
                    public void onDoneFail() {
                       onError();
                    }
                });
            }
        }else if(requestCode==REQUEST_MANUAL&&resultCode==RESULT_MANUAL_ABANDON){
            // After abandon, the view shows the AI result bitmap in place of the mask.
            if(aiResultView!=null&&BitmapUtils.checkBitmap(mCurAIResultBmp)) {
                aiResultView.setCurBitmap(mCurAIResultBmp);
            }
        }

    }

    /**
     * Posts to the UI thread, so cache callbacks can call it from their own thread; it hides
     * loading, shows a toast and finishes.
     */
    private void onError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                Toast.makeText(AIChangeActivity.this, "Sorry, can't find your image, please try again", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    /**
     * Accepts exactly two valid bitmaps, result then mask, from loadCurMaskImage; any other input
     * leaves the current bitmaps and view unchanged.
     */
    private void onLoadsucFronEditor(Bitmap[] bitmaps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //bitmap[0] is ai result
                //bitmap[1] is  save mask cache

                if(bitmaps!=null&&bitmaps.length==2&&BitmapUtils.checkBitmap(bitmaps[0])&&BitmapUtils.checkBitmap(bitmaps[1])){
                    mCurAIResultBmp=bitmaps[0];
                    mCurAIMaskBmp=bitmaps[1];
                    aiResultView.setCurBitmap(mCurAIMaskBmp);
                }
            }
        });
    }
    /**
     * Accepts exactly one valid bitmap as the new mask; any other input is ignored.
     */
    private void onLoadSucFromManual(Bitmap[] bitmaps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //bitmap[0] is the adjusted mask

                if(bitmaps!=null&&bitmaps.length==1&&BitmapUtils.checkBitmap(bitmaps[0])){
                    mCurAIMaskBmp=bitmaps[0];
                    if(aiResultView!=null){
                        aiResultView.setCurBitmap(mCurAIMaskBmp);
                    }
                }
            }
        });
    }

    /**
     * Used while reading the Intent and when the cache cannot start; it shows a toast and
     * finishes.
     */
    private void handleError() {
        ToastUtil.showToast(this,"sorry, can't find your image!");
        finish();
    }

    /**
     * Hook run just before the material manager is asked for data; empty here.
     */
    public void initAiNetUrl(){

    }

    private void requestOnlineData() {
        initAiNetUrl();
        // Registers as an observer before requesting data so the notification for this request
        // reaches update.
        OnlineAIMaterialManager.getInstance(this).addObserver(this);
        OnlineAIMaterialManager.getInstance(this).getData();
    }

    @Override
    public void update(Observable o, Object arg) {
        // All view work is posted to the RecyclerView, which runs it on the UI thread whichever
        // thread sent the notification.
        mAiStyleRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAIEffectBeanList = OnlineAIMaterialManager.getInstance(AIChangeActivity.this).getAllResList();
                // With one entry or none, the manager's none-resource list is appended to the list
                // shown.
                if (mAIEffectBeanList.size() <= 1) {
                    mAIEffectBeanList.addAll(OnlineAIMaterialManager.getInstance(AIChangeActivity.this).getNoneResList());
                }

                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(AIChangeActivity.this,RecyclerView.HORIZONTAL,false);
                mAIRecyclerAdapter=new AIRecyclerAdapter(AIChangeActivity.this,mAIEffectBeanList);
                mAiStyleRecyclerView.setLayoutManager(linearLayoutManager);
                mAiStyleRecyclerView.setAdapter(mAIRecyclerAdapter);
                mAiStyleRecyclerView.setHasFixedSize(true);
                // Zero offsets for every item, so spacing comes from the item layout and the
                // padding set below.
                mAiStyleRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull @NotNullParam Rect outRect, @NonNull @NotNullParam View view, @NonNull @NotNullParam RecyclerView parent, @NonNull @NotNullParam RecyclerView.State state) {
                        outRect.set(0, 0, 0, 0);
                    }
                });


                mAiStyleRecyclerView.setPadding(10, 5, 0,5);
                mAIRecyclerAdapter.setAiRecyclerAdapterListener(new AIRecyclerAdapter.AiRecyclerAdapterListener() {
                    @Override
                    public void onRecyclerItemClicked(AIEffectBean mAIEffectBean, int index) {
                        onAIItemClicked(mAIEffectBean,index);
                    }
                });
                // The highlight follows mCurAIEffectBean, so a list rebuilt after a reload keeps
                // the chosen style selected.
                scollToSelectedItem(mAIRecyclerAdapter);



            }
        });
    }


    /**
     * Checks run in order: None-type items reload the list, a missing source bitmap stops
     * processing, and choosing the current bean or one with the same ai_type is ignored. Only
     * after that is the previous selection saved for backToLastSelected.
     */
    private void onAIItemClicked(AIEffectBean mAIEffectBean, int index){
        FireBasePointsUtil.sendFirebasePoint(this,"cuteffect_CartoonStyle_click");
        if(mAIEffectBean==null)return;

        if("None".equals(mAIEffectBean.getAi_type())){
            reloadData();
            return;
        }
        if(!BitmapUtils.checkBitmap(mCurSrcBitmap)){
            return;
        }
        if(mAIEffectBean==mCurAIEffectBean||(mCurAIEffectBean!=null&&mCurAIEffectBean.getAi_type()!=null&&mCurAIEffectBean.getAi_type().equals(mAIEffectBean.getAi_type()))){
            return;
        }

        mPreSelectedIndex=mSelectedIndex;
        mSelectedIndex=index;
        mPreAIEffectBean=mCurAIEffectBean;
        mCurAIEffectBean=mAIEffectBean;

        // A cached mask file for this effect and source means the result can be read from cache;
        // otherwise a new AI task runs on the source bitmap.
        if(mAICaCheHelper.isHasImageCacheFor(EffectUtils.getMaskCacheDir(this,mSrcPath.toString())+ FileConfig.getMaskSaveName(mAIEffectBean.getName(),mSrcPath.toString()))){
            loadCurMaskImage();
        }else{
            doAiTaskExecute(mCurSrcBitmap,mAIEffectBean);
        }



    }



    /**
     * Picks the first entry whose ai_type equals the current effect's. With no match,
     * mSelectedIndex keeps its earlier value, -1 on first load, and exceptions from scrolling or
     * the adapter are printed and ignored.
     */
    private void scollToSelectedItem(AIRecyclerAdapter aiRecyclerAdapter) {
        if(mAIEffectBeanList!=null&& mAIEffectBeanList.size()>0&&mCurAIEffectBean!=null){
            for(int i=0;i<mAIEffectBeanList.size();i++){
                if(mCurAIEffectBean.getAi_type().equals(mAIEffectBeanList.get(i).getAi_type())){
                    mSelectedIndex=i;
                    break;
                }
            }
        }
        try {
            mAiStyleRecyclerView.scrollToPosition(mSelectedIndex);
            aiRecyclerAdapter.setmCurSelIndex(mSelectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry from the no-network dialog: a reload repeats reloadData, and otherwise the AI task
     * reruns for the current source and effect.
     */
    private void tryAgain(boolean needReload) {
        if(needReload){
            reloadData();
        }else{
            doAiTaskExecute(mCurSrcBitmap,mCurAIEffectBean);
        }
    }


    private void openSystemWifiSetting() {
        NetWorkUtil.jumpToSystemWifiSetting(this);
    }


    /**
     * Returns true when there is no network and the dialog has been queued, and callers then stop.
     * The dialog offers retry, Wi-Fi settings, or close, which rolls back the selection unless the
     * dialog came from a reload.
     */
    private boolean isNoNetAndShowDialog(boolean needReLoad){
        // The dialog is posted to the UI thread and the method returns true at once, before any
        // button is pressed.
        if(!NetWorkUtil.isNetworkAvailable(this)){
            Log.i("xxy", "检测到无网");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mDialogContraller!=null){
                        FireBasePointsUtil.sendFirebasePoint(AIChangeActivity.this,"cuteffect_processingfailNet_show");
                        mDialogContraller.showNoNetDialog(AIChangeActivity.this, new EffectAIDialogContoraller.OnDialogTwoBtnClickListener() {
                            @Override
                            public void positivaBtnClick() {
                                FireBasePointsUtil.sendFirebasePoint(AIChangeActivity.this,"cuteffect_processingNetTryagain_click");
                                tryAgain(needReLoad);
                            }

                            @Override
                            public void negativeBtnCilck(Dialog dialog) {
                                FireBasePointsUtil.sendFirebasePoint(AIChangeActivity.this,"cuteffect_processingNetSetting_click");
                                openSystemWifiSetting();
                            }

                            @Override
                            public void onClose() {
                                // Only a style switch is rolled back; a failed reload has no
                                // selection to undo.
                                if(!needReLoad){
                                    backToLastSelected();
                                }
                            }
                        });
                    }
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Restores the index and bean saved in onAIItemClicked and moves the adapter highlight back;
     * mAIRecyclerAdapter is set only in update, so update must have run first.
     */
    private void backToLastSelected() {
        mSelectedIndex=mPreSelectedIndex;
        mCurAIEffectBean=mPreAIEffectBean;
        mAIRecyclerAdapter.setmCurSelIndex(mSelectedIndex);
    }
    private void reloadData(){
        if(isNoNetAndShowDialog(true)){
            return;
        }
        OnlineAIMaterialManager.getInstance(this).reLoadData(this);
    }




    /**
     * The parameter mCurAIEffectBean shadows the field: the null check and the task use the
     * parameter, while the key on the next line reads the field through this.
     */
    private void doAiTaskExecute(Bitmap curSrcBitmap, AIEffectBean mCurAIEffectBean) {
        mIsAISuccess=false;
        if(mSrcPath==null||mAICaCheHelper==null||mCurAIEffectBean==null){
            return;
        }
        // Task key is the effect name followed by the current milliseconds; for example, name A at
        // time 12345 gives A12345, so each run gets a fresh key.
        String bmpAIUrl=this.mCurAIEffectBean.getName()+System.currentTimeMillis();
        mAIProcessAdView.startAiTaskExecute(bmpAIUrl,curSrcBitmap,mCurAIEffectBean,mSrcPath.toString(),mAICaCheHelper,new AIProcessViewCallBack() {
            @Override
            public void onAIErrorDialogClose() {
                backToLastSelected();
            }

            @Override
            public void onAITryAgain() {
                // Retry reuses the same bitmap and effect and builds a new key.
                doAiTaskExecute(curSrcBitmap,mCurAIEffectBean);
            }

            @Override
            public void onNetDialogClose() {
                backToLastSelected();
            }

            @Override
            public void onAllTaskFinsh(Bitmap bitmap,Bitmap mask) {
                // The task's result and mask become the bitmaps that the OK button applies and
                // onDestroy recycles; the mask is shown when valid.
                mCurAIResultBmp=bitmap;
                mCurAIMaskBmp=mask;

                if(BitmapUtils.checkBitmap(mCurAIMaskBmp)){
                    aiResultView.setCurBitmap(mCurAIMaskBmp);
                }
                mIsAISuccess=true;

                mAIProcessAdView.hideProcessing();
            }

            @Override
            public void updateProcessUI(AiTask task, Bitmap curSrcBitmap) {
            }

            @Override
            public void onAbandonConfirm() {
                // Abandoning rolls the selection back only when the task had not delivered its
                // bitmaps.
                if(!mIsAISuccess){
                    backToLastSelected();
                }
            }

            @Override
            public void onCutFail() {
                // When cutting fails and a valid AI result exists, that result goes to the manual
                // adjust hook.
                if(BitmapUtils.checkBitmap(mCurAIResultBmp)){
                    if(mCurAIEffectBean!=null){
                        doCutFailAciton(mCurAIResultBmp,mCurAIEffectBean);
                    }
                }
            }
        });
    }

    /**
     * Reads the cached result and mask for the current effect; onLoadsucFronEditor validates and
     * shows them, and a read failure closes the screen through onError.
     */
    private void loadCurMaskImage(){
        if(mAICaCheHelper==null||mCurAIEffectBean==null||mSrcPath==null)return;
        mAICaCheHelper.getAIAndMaskTmpBmpFor(this, mCurAIEffectBean.getName(), mSrcPath.toString(), new OnAICaheReadListener() {
            @Override
            public void onStart() {


            }

            @Override
            public void onDoneSuccess(Bitmap[] bitmaps) {
                onLoadsucFronEditor(bitmaps);
            }

            @Override
            public void onDoneFail() {
                onError();
            }
        });
    }


    private void doCutFailAciton(Bitmap mCurAIResultBmp,AIEffectBean effectBean) {
        // The manual adjust hook is skipped once the activity is finishing.
        if(!isFinishing()){
            jumpToManualAdjustActivity(mCurAIResultBmp,effectBean);
        }
    }
}
