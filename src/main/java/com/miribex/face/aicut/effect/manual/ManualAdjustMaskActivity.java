/*
 * Lets the user correct a cut-out mask by hand, painting or erasing over an AI result image and
 * then saving the corrected mask back to the cache. onCreate reads the intent and starts an
 * asynchronous read through AICacheHelper; each read callback is moved onto the UI thread, and
 * only a successful load builds the views and hands the bitmaps to SplashContainerView. The public
 * static flags live for the whole process, so they carry state between instances and callers.
 * isAiFailed decides whether one bitmap (the AI result alone) or two (result plus mask) are
 * loaded. Confirming composes a new mask, replaces the cached one, and then routes on the "From"
 * intent value.
 */
package com.miribex.face.aicut.effect.manual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.activity.FileConfig;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.ai.aicache.AICacheHelper;
import com.miribex.face.aicut.ai.aicache.OnAICaheReadListener;
import com.miribex.face.aicut.ai.aicache.OnAICaheWriteListener;
import com.miribex.face.aicut.ai.aicache.OnImageLoadFromLocalListener;
import com.miribex.face.aicut.ai.view.CutFailTipsDialog;
import com.miribex.face.aicut.ai.view.LoadingView;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;
import com.miribex.face.aicut.utils.BitmapUtils;
import com.miribex.face.aicut.utils.EffectUtils;
import com.miribex.face.aicut.utils.ViewClickUtil;

import util.PreferenceUtils;
import util.DisplayUtil;

public class ManualAdjustMaskActivity extends Activity {
    public final static String FROMCUTEFFECT = "fromCutEffect";

    /**
     * Cleared in doSavedAction. Combined with isAiFailed, it makes the confirm button refuse an
     * untouched mask and the editor back button do nothing.
     */
    public static boolean isFirstConfirmManualAdjustMask = false;
    /**
     * When true, only the AI result is read from the cache, the fail tips dialog is shown, and
     * initData starts from a blank mask.
     */
    public static boolean isAiFailed = false;
    /**
     * This class only resets it to false after each load. The confirm handler reads it to refuse
     * an empty first confirmation after an AI failure.
     */
    public static boolean hasViewTouched = false;
    CutFailTipsDialog mCutFailTipsView;
    SplashContainerView splashContainer;
    private LoadingView mLoaidngView;
    private String mFrom;
    /**
     * AI结果图
     */
    private Bitmap mSrcAIBitmap = null;
    /**
     * 修复底单所使用的Mask图
     */
    private Bitmap mMaskBitmap = null;
    protected Uri mSrcImagPath;
    protected boolean mFromReplace;
    /**
     * 当前是否为移动模式
     */
    boolean isMoveMode = false;
    boolean isChanged = false;
    FrameLayout bottomBar;
    TextView moveTxtView;
    TextView addTxtView;
    TextView subTxtView;
    ImageView moveImgView;
    ImageView addImgView;
    ImageView subImgView;
    View topOkBtn;
    /**
     * Handlers here use 3 for the solid brush and 4 for the dot brush. A click on the brush that
     * is already selected returns early because of this value.
     */
    private int curPaintBrush = 0;
    /**
     * Both colors are ARGB ints. The gray marks unselected bottom-bar labels and the white marks
     * the selected one.
     */
    int grayColor = 0xFF787686;
    int selColor = 0xFFFFFFFF;
    /**
     * The default is replaced before the views are built, by the screen height minus dip2px(190).
     * For example, a 2340 px screen where dip2px gives 570 yields 1770.
     */
    int containerHeight = 1680;
    private AIEffectBean mAIEffectBean;
    private EffectRes mEffectRes = null;
    private String mPhotobgPath;
    private AICacheHelper mAICacheHelper;
    boolean isFromEditor = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this
        // order has to stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.piclayer_activity_manual_adjust);
        mCutFailTipsView = (CutFailTipsDialog) findViewById(R.id.view_cutFail_tips);
        // Kept hidden until the load result decides whether the AI-failure tips apply.
        mCutFailTipsView.hide();
        mLoaidngView = (LoadingView) findViewById(R.id.ly_loading_view);
        // May call finish() itself when the Uri is missing; the null check below then stops the
        // rest of onCreate.
        initIntentData();
        if (mAIEffectBean == null || mSrcImagPath == null) {
            finish();
            return;
        }
        // Created only after the intent is validated, and initialised before any read. onDestroy
        // quits its work thread.
        mAICacheHelper = new AICacheHelper(this);
        mAICacheHelper.initAICacheHelper();
        // On success the bitmaps are applied and the loading view hidden. On failure the user sees
        // a toast and the activity closes, so there is no retry path.
        initImagesCache(new OnImageLoadFromLocalListener() {
            @Override
            public void onLoadSuccess(Bitmap[] bitmaps) {
                doImageLoadedAction(bitmaps);
                hideProcessing();
            }

            @Override
            public void onLoadFail(Exception ex) {
                hideProcessing();
                ToastUtil.showToast(ManualAdjustMaskActivity.this, "Sorry, can't find your image!");
                ManualAdjustMaskActivity.this.finish();
            }

            @Override
            public void onLoadStart() {
            }
        });
    }

    /**
     * Null-safe and skips already-recycled bitmaps. This lets onDestroy call it twice on the same
     * object when the mask aliases the AI bitmap.
     */
    private void checkAndRecycleBitmap(Bitmap bmp) {
        if (bmp != null) {
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * 合成Mask分割图
     */

    private Bitmap composeMaskBmpFormPath(Bitmap srcImagePath, Bitmap maskImagePath) {
        // Returns null when either bitmap fails BitmapUtils.checkBitmap or the source has no area.
        // The output always takes the source's size, and the mask is drawn unscaled at the origin.
        if (!BitmapUtils.checkBitmap(srcImagePath) || !BitmapUtils.checkBitmap(maskImagePath)) {
            return null;
        }
        int width = srcImagePath.getWidth();
        int height = srcImagePath.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Rect srcRect = new Rect(0, 0, width, height);
        Bitmap outImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A mutable ARGB_8888 copy of the source is drawn as the destination layer, so the mask
        // blend below acts on the copy and not on the caller's bitmap.
        Bitmap immutable = srcImagePath.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cvs = new Canvas(outImg);
        cvs.drawBitmap(immutable, 0, 0, null);
        Paint drawPnt = new Paint();
        // DST_IN keeps the destination colour and multiplies its alpha by the mask's alpha. Mask
        // alpha 0 makes a pixel transparent, 255 leaves it unchanged, and 128 halves its alpha.
        PorterDuffXfermode pixelXorMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        drawPnt.setXfermode(pixelXorMode);
        cvs.drawBitmap(maskImagePath, 0, 0, drawPnt);
        return outImg;
    }

    /**
     * 加载成功
     */
    private void doImageLoadedAction(Bitmap[] bitmaps) {
        // An empty array builds no views, while the caller still hides the loading view.
        if (bitmaps.length <= 0) {
            return;
        }
        // The failure path expects exactly one bitmap. mMaskBitmap stays null here, and initData
        // later replaces it with a blank one.
        if (isAiFailed) {
            if (bitmaps.length == 1 && BitmapUtils.checkBitmap(bitmaps[0])) {
                mSrcAIBitmap = bitmaps[0];
                mCutFailTipsView.show();
                //Cutfailpop页面的构造事件
                FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_Cutfailpop_show");
            }
        } else if (bitmaps.length == 2 && BitmapUtils.checkBitmap(bitmaps[0]) && BitmapUtils.checkBitmap(bitmaps[1])) {
            // The normal path needs both the AI result and the mask to pass checkBitmap. Otherwise
            // the fields stay as they were and initData closes the screen.
            mSrcAIBitmap = bitmaps[0];
            mMaskBitmap = bitmaps[1];
            mCutFailTipsView.hide();
        }

        // Screen height minus the 190dp reserved for the bars becomes the drawing area height, and
        // initSplashView reads it from containerHeight.
        int bitmapH = DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(this, 190.0F);
        containerHeight = bitmapH;
        // initView must run first, because it creates splashContainer, which initData fills on the
        // UI thread.
        initView();
        initData();
        hasViewTouched = false;
    }

    private void initImagesCache(final OnImageLoadFromLocalListener listener) {
        // Without a cache helper the activity finishes and the listener still gets onLoadFail, so
        // the caller's failure handling runs as well.
        if (mAICacheHelper == null) {
            ToastUtil.showToast(this, "Sorry Can't find your image!");
            finish();
            if (listener != null) {
                listener.onLoadFail(new Exception());
            }
            return;
        }
        if (isAiFailed) {
            // Reads only the AI result, keyed by effect name and the image Uri string. Cache
            // callbacks arrive off the UI thread, so each one is reposted with runOnUiThread.
            mAICacheHelper.getAITmpBmpFor(this, mAIEffectBean.getName(), mSrcImagPath.toString(), new OnAICaheReadListener() {
                @Override
                public void onDoneSuccess(final Bitmap[] bitmaps) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any count other than one, or an invalid bitmap, is turned into
                            // onLoadFail, so doImageLoadedAction never sees a malformed array from
                            // this branch.
                            if (bitmaps != null && bitmaps.length == 1 && BitmapUtils.checkBitmap(bitmaps[0])) {
                                if (listener != null) {
                                    listener.onLoadSuccess(bitmaps);
                                }
                            } else {
                                if (listener != null) {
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
                            if (listener != null) {
                                listener.onLoadFail(new Exception());
                            }
                        }
                    });
                }

                @Override
                public void onStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadStart();
                            }
                        }
                    });
                }
            });
        } else {
            // Reads the AI result and its mask together. The result must hold exactly two valid
            // bitmaps, or it is reported as a failure.
            mAICacheHelper.getAIAndMaskTmpBmpFor(this, mAIEffectBean.getName(), mSrcImagPath.toString(), new OnAICaheReadListener() {
                @Override
                public void onDoneSuccess(final Bitmap[] bitmaps) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmaps != null && bitmaps.length == 2 && BitmapUtils.checkBitmap(bitmaps[0]) && BitmapUtils.checkBitmap(bitmaps[1])) {
                                if (listener != null) {
                                    listener.onLoadSuccess(bitmaps);
                                }
                            } else {
                                if (listener != null) {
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
                            if (listener != null) {
                                listener.onLoadFail(new Exception());
                            }
                        }
                    });
                }

                @Override
                public void onStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadStart();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Leaves mAIEffectBean or mSrcImagPath null when the intent lacks them, which makes onCreate
     * finish. Extra keys read: curAIEffectBean, From, fromReplace, effect_res, photobgdata.
     */
    private void initIntentData() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        mAIEffectBean = (AIEffectBean) data.getSerializableExtra("curAIEffectBean");
        if (mAIEffectBean == null) {
            return;
        }
        // The Uri's string form is the cache key used for every read, delete and save below.
        mSrcImagPath = data.getData();
        if (mSrcImagPath == null) {
            ToastUtil.showToast(this, "sorry, can't find your image!");
            finish();
            return;
        }
        //获取数据来源
        mFrom = data.getStringExtra("From");
        // isFromEditor switches the back button to the editor return path instead of onBackImpl.
        if ("MainEditor".equals(mFrom)) {
            isFromEditor = true;
        }
        mFromReplace = data.getBooleanExtra("fromReplace", false);
        mEffectRes = (EffectRes) data.getSerializableExtra("effect_res");
        // Only forwarded when the source is AICutProcessing and fromReplace is true.
        mPhotobgPath = getIntent().getStringExtra("photobgdata");
    }

    public boolean hasShowSampleDialog(Context context) {
        // Returns true only when the stored string equals "show". With nothing stored the default
        // "has_show" applies, so the result is false.
        String cutSwitch = PreferenceUtils.getString(context, "cutout_sample_dialog", "has_show");
        return cutSwitch != null && cutSwitch.equals("show");
    }

    public void initData() {
        if (BitmapUtils.checkBitmap(mSrcAIBitmap)) {
            // On the AI-failure path no mask was loaded, so a fully transparent ARGB_8888 bitmap
            // the size of the AI result becomes the starting mask.
            if (!BitmapUtils.checkBitmap(mMaskBitmap)) {
                mMaskBitmap = Bitmap.createBitmap(mSrcAIBitmap.getWidth(), mSrcAIBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (splashContainer != null) {
                        splashContainer.setSrcBitmap(mSrcAIBitmap, mMaskBitmap, containerHeight);
                        splashContainer.invalidate();
                    }
                    // The OK button is shown only once bitmaps are in the view, so confirm cannot
                    // run before a load.
                    topOkBtn.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // An invalid AI bitmap closes the screen after a toast.
            Toast.makeText(this, "Please select an image!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Routes by the From value. For any other value, only the flag is cleared and nothing else
     * happens.
     */
    private void doSavedAction() {
        isFirstConfirmManualAdjustMask = false;
        if ("MainEditor".equals(mFrom)) {    //返回编辑页
            // 293 is the code the back-to-editor path also uses, and 305 marks a confirmed return
            // to AIChange (306 marks a cancelled one).
            backToEditorActivity(293);
        } else if ("AIChange".equals(mFrom)) {
            backToAIChangeActivity(305);
        } else if ("AICutProcessing".equals(mFrom)) {
            // With fromReplace, the background path from the intent is passed on; otherwise null.
            if (mFromReplace) {
                jumpToEditorActivity(mEffectRes, mPhotobgPath);
            } else {
                jumpToEditorActivity(mEffectRes, null);
            }
        }
    }

    public void backToEditorActivity(int RESULT_NUM) {
    }

    public void jumpToEditorActivity(EffectRes res, String burringBackground) {
    }

    public void backToAIChangeActivity(int requestCode) {
        // Only logs the event; the request code argument is not read here.
        FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_Cutfail_backAIStyle");
    }

    private void initBackAndShare() {
        findViewById(R.id.top_ok_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns early when ViewClickUtil.isValidClick rejects the click for this id.
                if (!ViewClickUtil.isValidClick(R.id.top_ok_container)) {
                    return;
                }
                FireBasePointsUtil.sendFirebasePoint(ManualAdjustMaskActivity.this, "cuteffect_Cutfail_enter");
                // After an AI failure, a first confirmation without any touch on the view is
                // refused with a hint.
                if (isAiFailed && !hasViewTouched && isFirstConfirmManualAdjustMask) {
                    Toast.makeText(ManualAdjustMaskActivity.this, "Please draw\u00a0the area you want", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (splashContainer != null) {
                    Bitmap resultBmp = splashContainer.getResultBitmap();
                    // The bounding box of the drawn result. A zero width or height means nothing
                    // was painted, so the user gets the same hint and nothing is saved.
                    Rect maskRect = EffectUtils.getMaskRect(resultBmp);
                    int cutWidth = maskRect.right - maskRect.left;
                    int cutheight = maskRect.bottom - maskRect.top;
                    if (cutWidth <= 0 || cutheight <= 0) {
                        Toast.makeText(ManualAdjustMaskActivity.this, "Please draw\u00a0the area you want", Toast.LENGTH_SHORT).show();
                    } else {
                        // Leaves the compare preview before reading isChanged and composing the
                        // mask.
                        splashContainer.setBlackAndWhiteMode(false);
                        isChanged = splashContainer.isChanged();
                        // The stored mask becomes the AI image with its alpha taken from the drawn
                        // result, through the DST_IN composition above.
                        mMaskBitmap = composeMaskBmpFormPath(mSrcAIBitmap, resultBmp);
                        // Path of the existing mask cache: the directory for this image plus the
                        // name derived from effect name and Uri. An old file there is deleted
                        // before the new one is saved.
                        String newMaskCache = EffectUtils.getMaskCacheDir(ManualAdjustMaskActivity.this, mSrcImagPath.toString())
                                + FileConfig.getMaskSaveName(mAIEffectBean.getName(), mSrcImagPath.toString());
                        if (mAICacheHelper.isHasImageCacheFor(newMaskCache)) {
                            mAICacheHelper.delMaskTmpBmp(ManualAdjustMaskActivity.this, mAIEffectBean.getName(), mSrcImagPath.toString());
                        }
                        // true means that on success doSavedAction routes to the next screen.
                        saveMask(mMaskBitmap, true);
                    }
                }
            }
        });
        findViewById(R.id.top_back_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ViewClickUtil.isValidClick(R.id.top_back_container)) {
                    return;
                }
                if (isFromEditor) {
                    // From the editor, back does nothing while both isAiFailed and
                    // isFirstConfirmManualAdjustMask are set.
                    if (!isAiFailed || !isFirstConfirmManualAdjustMask) {
                        Bitmap resultBmp = splashContainer.getResultBitmap();
                        if (resultBmp != null && !resultBmp.isRecycled()) {
                            // The view's result bitmap is recycled only when it is not one of the
                            // two fields, because onDestroy recycles those and they must stay
                            // valid.
                            if (resultBmp != mSrcAIBitmap && resultBmp != mMaskBitmap) {
                                resultBmp.recycle();
                            }
                        }
                        backToEditorActivity(293);
                    }
                } else {
                    onBackImpl();
                }
            }
        });
        findViewById(R.id.btn_compare).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Black-and-white preview is on while the finger is down. It turns off on UP or
                // CANCEL, and returning true keeps the touch stream coming to this listener.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        splashContainer.setBlackAndWhiteMode(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        splashContainer.setBlackAndWhiteMode(false);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void onBackImpl() {
        if ("AIChange".equals(mFrom)) {
            // Saves the AI image itself as the mask. Both fields now point to one bitmap, which
            // the isRecycled check in checkAndRecycleBitmap tolerates in onDestroy. false sends
            // success to backToAIChangeActivity(306).
            mMaskBitmap = mSrcAIBitmap;
            saveMask(mMaskBitmap, false);
        } else {
            FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_Cutfail_backgallery");
            finish();
        }
    }

    private void saveMask(final Bitmap mask, final boolean isApplay) {
        // Does nothing when the helper is null, so no callback and no navigation happen.
        if (mAICacheHelper != null) {
            mAICacheHelper.saveMaskTmpBmp(this, mask, mAIEffectBean.getName(), mSrcImagPath.toString(), new OnAICaheWriteListener() {
                @Override
                public void onDoneSuccess() {
                    // Save callbacks come off the UI thread. Success hides the loading view and
                    // either applies the result or returns to AIChange, depending on isApplay.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProcessing();
                            if (isApplay) {
                                doSavedAction();
                            } else {
                                backToAIChangeActivity(306);
                            }
                        }
                    });
                }

                @Override
                public void onDoneFail() {
                    // A failed save closes the screen after a toast, and no retry is offered.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProcessing();
                            ToastUtil.showToast(ManualAdjustMaskActivity.this, "Sorry, can't save your image!");
                            ManualAdjustMaskActivity.this.finish();
                        }
                    });
                }

                @Override
                public void onStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shown when the save starts and hidden in both the success and the
                            // failure callback.
                            showProcessing("Saving...");
                        }
                    });
                }
            });
        }
    }

    private void hideProcessing() {
        mLoaidngView.hide();
    }

    private void showProcessing(String msg) {
        mLoaidngView.show();
    }

    private void initControlButton() {
        // Undo, redo, Full (position reset) and Reset act only on the splash view, which keeps its
        // own history.
        findViewById(R.id.splash_redu_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashContainer != null) {
                    splashContainer.redoPaint();
                }
            }
        });

        findViewById(R.id.splash_undu_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashContainer != null) {
                    splashContainer.undoPaint();
                }
            }
        });
        //Full功能
        findViewById(R.id.splash_pos_reset_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击按钮选中Full按纽的事件
                FireBasePointsUtil.sendFirebasePoint(ManualAdjustMaskActivity.this, "cuteffect_full_click");
                if (splashContainer != null) {
                    splashContainer.resetColorSplashPosition();
                }
            }
        });
        //Reset功能
        findViewById(R.id.splash_reset_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击按钮选中Reset按纽的事件
                FireBasePointsUtil.sendFirebasePoint(ManualAdjustMaskActivity.this, "cuteffect_reset_click");
                if (splashContainer != null) {
                    splashContainer.resetColorSplash();
                }
            }
        });

        //下面几个图标灰色view
        findViewById(R.id.splash_undo_view).setEnabled(false);
        findViewById(R.id.splash_redu_view).setEnabled(false);
        findViewById(R.id.splash_reset_view).setEnabled(false);
        findViewById(R.id.splash_pos_reset_view).setEnabled(false);

        //下面几个功能的文字灰色容器
        findViewById(R.id.splash_undu_container).setEnabled(false);
        findViewById(R.id.splash_redu_container).setEnabled(false);
        findViewById(R.id.splash_reset_container).setEnabled(false);
        findViewById(R.id.splash_pos_reset_container).setEnabled(false);
    }

    private void initPaintBrush() {
        curPaintBrush = 0;
        findViewById(R.id.splash_sold_paint_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashContainer == null) {
                    return;
                }
                // Re-selecting the current brush is ignored. The dot handler below sets the mode
                // before clearing the selection, the reverse order, which gives the same result
                // because resetToolBarButtonPressState touches only views.
                if (curPaintBrush == 3) {
                    return;
                }
                resetToolBarButtonPressState();
                curPaintBrush = 3;
                splashContainer.setPaintBrushStyle(curPaintBrush);
                findViewById(R.id.splash_sold_paint_view).setSelected(true);
            }
        });

        findViewById(R.id.splash_dot_paint_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashContainer == null) {
                    return;
                }
                if (curPaintBrush == 4) {
                    return;
                }
                curPaintBrush = 4;
                splashContainer.setPaintBrushStyle(4);
                resetToolBarButtonPressState();
                findViewById(R.id.splash_dot_paint_view).setSelected(true);
            }
        });
        //默认选择了刷子模式
        findViewById(R.id.splash_dot_paint_container).performClick();

        // Slider range is 0 to the pixel size that DisplayUtil.dip2px gives for 80, and stroke
        // width is progress + 20. For example, a max of 240 gives an initial progress of 160 and a
        // stroke of 180.
        int maxWidth = DisplayUtil.dip2px(this, 80);
        SeekBar paintBrush = (SeekBar) findViewById(R.id.splash_brush_width_seekBar);
        paintBrush.setIndeterminateDrawable(new ColorDrawable(getResources().getColor(R.color.piclayer_main_sel_color)));
        paintBrush.setMax(maxWidth);
        paintBrush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (splashContainer != null) {
                    splashContainer.setStrokeWidth(progress + 20);
                    splashContainer.showPaintBrushCircle();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (splashContainer != null) {
                    splashContainer.hidePaintBrushCircle();
                }
            }
        });
        // Moving the progress from 0 fires onProgressChanged, which shows the brush circle, so it
        // is hidden right after.
        paintBrush.setProgress(maxWidth * 2 / 3);
        if (splashContainer != null) {
            splashContainer.hidePaintBrushCircle();
        }
    }

    public void resetToolBarButtonPressState() {
        findViewById(R.id.splash_dot_paint_view).setSelected(false);
        findViewById(R.id.splash_sold_paint_view).setSelected(false);
    }

    /**
     * Expects splashContainer to be set, since it is used without a null check. It leaves move
     * mode and grays all three bottom items before the caller highlights one.
     */
    public void resetBottomButtonPressState() {
        isMoveMode = false;
        splashContainer.setMoveMode(isMoveMode);
        moveTxtView.setTextColor(grayColor);
        addTxtView.setTextColor(grayColor);
        subTxtView.setTextColor(grayColor);

        moveImgView.setSelected(false);
        addImgView.setSelected(false);
        subImgView.setSelected(false);
    }

    private void initSplashView() {
        splashContainer = (SplashContainerView) findViewById(R.id.color_splash_view);
        // Full screen width and the computed containerHeight. Style 4 matches the dot brush
        // selected at startup.
        splashContainer.getLayoutParams().width = DisplayUtil.getScreenWidth(this);
        splashContainer.getLayoutParams().height = containerHeight;
        splashContainer.setPaintBrushStyle(4);
        // Each view state callback enables or disables both the text container and the icon of one
        // control.
        splashContainer.setControlEnableListener(new SplashView.SplashControlStateListener() {
            @Override
            public void onProcessFinish() {

            }

            @Override
            public void onUnDoStateChanged(boolean isEnabled) {
                findViewById(R.id.splash_undu_container).setEnabled(isEnabled);
                findViewById(R.id.splash_undo_view).setEnabled(isEnabled);
            }

            @Override
            public void onReDoStateChanged(boolean isEnabled) {
                findViewById(R.id.splash_redu_container).setEnabled(isEnabled);
                findViewById(R.id.splash_redu_view).setEnabled(isEnabled);
            }

            @Override
            public void onResetStateChanged(boolean isEnabled) {
                findViewById(R.id.splash_reset_container).setEnabled(isEnabled);
                findViewById(R.id.splash_reset_view).setEnabled(isEnabled);
            }

            @Override
            public void onPositionStateChanged(boolean isEnabled) {
                findViewById(R.id.splash_pos_reset_container).setEnabled(isEnabled);
                findViewById(R.id.splash_pos_reset_view).setEnabled(isEnabled);
            }
        });
    }


    private void initToolBar() {
        bottomBar = (FrameLayout) findViewById(R.id.splash_bottom_bar);
        topOkBtn = findViewById(R.id.top_ok_container);
        moveTxtView = (TextView) findViewById(R.id.color_splash_moveControl_txtview);
        addTxtView = (TextView) findViewById(R.id.color_splash_add_txtview);
        subTxtView = (TextView) findViewById(R.id.color_splash_sub_txtview);

        moveImgView = (ImageView) findViewById(R.id.color_splash_moveControl);
        addImgView = (ImageView) findViewById(R.id.color_splash_add_imgview);
        subImgView = (ImageView) findViewById(R.id.color_splash_sub_imgview);


        // Paint (add) mode is the default, and its analytics event is logged once here even
        // without a click.
        findViewById(R.id.splash_add_linear).setSelected(true);
        if (splashContainer != null) {
            splashContainer.setAddMode(true);
        }
        FireBasePointsUtil.sendFirebasePoint(ManualAdjustMaskActivity.this, "cuteffect_paint_click");
        findViewById(R.id.splash_add_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击按钮选中Paint按纽的事件
                FireBasePointsUtil.sendFirebasePoint(ManualAdjustMaskActivity.this, "cuteffect_paint_click");
                if (splashContainer != null) {
                    // Add and erase set the mode first. The reset below then turns move mode off,
                    // so drawing resumes in the chosen mode.
                    splashContainer.setAddMode(true);
                }
                resetBottomButtonPressState();
                addImgView.setSelected(true);
                addTxtView.setTextColor(selColor);
            }
        });

        findViewById(R.id.splash_sub_Linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击按钮选中Eraser按纽的事件
                FireBasePointsUtil.sendFirebasePoint(ManualAdjustMaskActivity.this, "cuteffect_eraser_click");
                if (splashContainer != null) {
                    splashContainer.setAddMode(false);
                }
                resetBottomButtonPressState();
                subImgView.setSelected(true);
                subTxtView.setTextColor(selColor);
            }
        });

        findViewById(R.id.splash_move_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击按钮选中Move按纽的事件
                FireBasePointsUtil.sendFirebasePoint(ManualAdjustMaskActivity.this, "cuteffect_move_click");
                // Move resets first and then enables move mode, because
                // resetBottomButtonPressState would otherwise turn it straight back off.
                resetBottomButtonPressState();
                if (splashContainer != null) {
                    isMoveMode = true;
                    splashContainer.setMoveMode(true);
                }
                moveImgView.setSelected(true);
                moveTxtView.setTextColor(selColor);
            }
        });
    }

    private void initView() {
        // Order matters: the splash view must exist before the toolbar, buttons and brush set its
        // modes and listeners.
        initSplashView();
        initToolBar();
        initBackAndShare();
        initControlButton();
        initPaintBrush();
        if (isAiFailed && isFirstConfirmManualAdjustMask) {
            mCutFailTipsView.hide();
        }
        // Matches the dot brush that initPaintBrush selected.
        curPaintBrush = 4;
    }

    @Override
    public void onDestroy() {
        // The view is released before the bitmaps it draws are recycled. The fields are then
        // nulled, and the cache helper's thread is stopped.
        if (splashContainer != null) {
            splashContainer.release(true);
        }
        checkAndRecycleBitmap(mSrcAIBitmap);
        checkAndRecycleBitmap(mMaskBitmap);
        mSrcAIBitmap = null;
        mMaskBitmap = null;
        if (mAICacheHelper != null) {
            mAICacheHelper.quitWorkThread();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the tips dialog if it is open. Otherwise it runs the top back button's
        // handler, so both paths share one logic, including its debounce.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCutFailTipsView.isShow()) {
                mCutFailTipsView.hide();
                return true;
            }
            findViewById(R.id.top_back_container).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
