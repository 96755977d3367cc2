/*
 * Hosts the home effect gallery: a horizontal title strip above a ViewPager that holds one
 * two-column staggered grid per effect group. The fragment observes the EffectManagerNew
 * singleton, and each update() rebuilds the title adapter and every page adapter from
 * getGroupsForHome(), disposing the previous ones first. Grid clicks pass through
 * EffectListFragmentPermissionsDispatcher to doEffectItemClickImpl. That method either hands the
 * item to the host activity through HomeBtnClickCallBack or starts a download whose progress,
 * finish and error arrive as EventBus Message events. selectRes and pos carry the chosen item from
 * the click to the later download-finished event.
 */
package com.miribex.face.aicut.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.miribex.face.aicut.R;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.aicut.effect.cut.EffectListViewAdapter;
import com.miribex.face.aicut.effect.cut.EffectTitleAdapter;
import com.miribex.face.aicut.effect.cut.ViewPagerAdapter;
import com.miribex.face.aicut.effect.material.EffectGroupRes;
import com.miribex.face.aicut.effect.material.EffectManagerNew;
import com.miribex.face.aicut.effect.material.EffectOnlineRes;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.utils.FixExceptionLinearLayoutManager;
import com.miribex.face.aicut.utils.ViewClickUtil;
import com.miribex.face.aicut.view.DownLoadProgressView;
import com.miribex.face.aicut.view.HomeBtnClickCallBack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import util.DisplayUtil;

@RuntimePermissions
public class EffectListFragment extends Fragment implements Observer {
    private ViewPagerAdapter adapterViewpager;
    private EffectTitleAdapter galleryTopAdapter;
    private View mRootView;
    /**
     * Item last clicked. showGallery passes it to the host, and while it is set onDownloadMessage
     * ignores events for any other resource.
     */
    private EffectRes selectRes;
    private ViewPager viewPager;
    /**
     * One adapter per ViewPager page, kept so each can be disposed on rebuild and in
     * onDestroyView.
     */
    private List<EffectListViewAdapter> adapterList = new ArrayList<>();
    private RecyclerView recyclerViewTop;
    /**
     * Position last passed to onDownloadedItemClick, -1 until the first open; startDownloadRes
     * forwards it to downloadRes.
     */
    private int pos = -1;
    private HomeBtnClickCallBack callBack;
    private EffectOnlineRes onlineRes = null;
    private View mBuyVIPBtn;
    private View mProLabel;
    private View mLoadingView;
    private View mSettingBtn;
    /**
     * Kept so a setVip call made before onCreateView is applied when the views are created.
     */
    private boolean mVIP = false;
    private DownLoadProgressView mDownLoadProgress;

    /**
     * Hides the spinner only once the manager holds at least one effect. The change is posted to
     * the view's queue so it runs on the UI thread whichever thread calls this.
     */
    private void hideLoading() {
        if (EffectManagerNew.getInstance(getContext()).getCount() > 0) {
            if (mLoadingView == null) return;
            mLoadingView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Records the clicked position before opening, so pos reflects the item handed to the host.
     */
    private void onDownloadedItemClick(int position) {
        pos = position;
        showGallery();
    }

    private void showGallery() {
        // Nothing opens when ViewClickUtil.isValidClick rejects the click for the
        // BTN_HOME_EFFECT_CLICK key.
        if (!ViewClickUtil.isValidClick(ViewClickUtil.BTN_HOME_EFFECT_CLICK))
            return;
        // Every non-SGGL item is opened with type Drip, whatever resource selectRes holds.
        if (callBack != null)
            callBack.onItemClick(selectRes, EffectRes.Type.Drip);
    }


    /**
     * Path used below Android 13; the dispatcher calls it only once both storage permissions are
     * held.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void doEffectItemClick32(EffectRes res, int position) {
        doEffectItemClickImpl(res,position);
    }

    /**
     * Android 13 and later path, reached only once READ_MEDIA_IMAGES is held.
     */
    @NeedsPermission({Manifest.permission.READ_MEDIA_IMAGES})
    public void doEffectItemClick33(EffectRes res, int position) {
        doEffectItemClickImpl(res,position);
    }

    /**
     * Item 点击
     */
    public void doEffectItemClickImpl(EffectRes res, int position) {
        // A null item is ignored and leaves selectRes unchanged.
        if (res == null) {
            return;
        }

        // SGGL items go straight to the host with type SGGL, skipping selectRes and any download.
        if (res.isSggl()) {
            if (callBack != null)
                callBack.onItemClick(res, EffectRes.Type.SGGL);
            return;
        }

        // Bundled resources open at once.
        if (!res.isOnlineRes()) { // 自带资源
            selectRes = res;
            onDownloadedItemClick(position);
        } else if (res.isOnlineRes()) {
            onlineRes = (EffectOnlineRes) res;
            selectRes = res;
            // An online resource not yet on disk starts downloading; opening waits until
            // onDownloadMessage receives DownloadFinish for it.
            if (!onlineRes.isDownloaded(getContext())) {
                startDownloadRes(onlineRes);
                selectRes = res;
            } else { // 在线资源已下载
                onDownloadedItemClick(position);
            }
        }
    }

    public void hideDownLoadProgress() {
        // Exceptions thrown by the overlay view are printed and swallowed.
        try {
            if (mDownLoadProgress != null)
                mDownLoadProgress.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports false both when no overlay exists and when the view throws.
     */
    public boolean isDownLoadShowing() {
        try {
            if (mDownLoadProgress == null) {
                return false;
            } else {
                return mDownLoadProgress.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HomeBtnClickCallBack, or attaching fails with a
        // RuntimeException.
        if (context instanceof HomeBtnClickCallBack)
            callBack = (HomeBtnClickCallBack) context;
        else {
            throw new RuntimeException(context.toString() + " must implement ItemClickCallBack");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.piclayer_fragment_effectgallery, container, false);
        // Starting state: error view hidden, while the spinner, title strip and pager are shown.
        mRootView.findViewById(R.id.ly_network_error).setVisibility(View.GONE);
        mRootView.findViewById(R.id.progressBar_loading).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.recyclerview_top).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.view_pager).setVisibility(View.VISIBLE);

        // If the lookup yields null or another view type, the exception is printed and the overlay
        // stays null; every other use null-checks it.
        try {
            mDownLoadProgress = (DownLoadProgressView) mRootView.findViewById(R.id.progress_downlaod);
            mDownLoadProgress.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerViewTop = (RecyclerView) mRootView.findViewById(R.id.recyclerview_top);
        viewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);

        mLoadingView = mRootView.findViewById(R.id.progressBar_loading);
        mProLabel = mRootView.findViewById(R.id.tv_name_pro);
        // Applies any VIP state stored by an earlier setVip.
        mProLabel.setVisibility(mVIP ? View.VISIBLE : View.GONE);

        mBuyVIPBtn = mRootView.findViewById(R.id.iv_buy_vip);
        mBuyVIPBtn.setVisibility(mVIP ? View.GONE : View.VISIBLE);
        mBuyVIPBtn.setOnClickListener(new OnVIPClick());

        mSettingBtn = mRootView.findViewById(R.id.iv_home_setting);
        mSettingBtn.setOnClickListener(new OnSettingClick());

        // 刷新 View
        EffectManagerNew eMgr = EffectManagerNew.getInstance(getContext());
        // The observer is added before getData so that any notification the load triggers reaches
        // update().
        if (eMgr != null) {
            eMgr.addObserver(this);
            eMgr.getData(getContext(), new EffectManagerNew.OnlineDataCallBack() {
                @Override
                public void getDataSuc() {

                }

                @Override
                public void getDataError() {
                    // The toast is skipped when the fragment is no longer attached.
                    if (getContext() != null)
                        ToastUtil.showToast(getContext(), "Internet error, please check and try again");
                    // With nothing to list, the network-error view takes the spinner's place.
                    if (eMgr.getCount() == 0) {
                        mRootView.findViewById(R.id.ly_network_error).setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Hides the spinner at once when the manager already holds effects from an earlier load.
        hideLoading();
        // Paired with the unregister in onDestroyView, so download events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        return mRootView;
    }


    @Override
    public void onDestroyView() {
        // Disposes the strip and page adapters and deregisters from the manager, which stops
        // update() calls after the view is gone.
        if (galleryTopAdapter != null)
            galleryTopAdapter.dispose();
        EffectManagerNew.getInstance(getContext()).deleteObserver(this);

        for (EffectListViewAdapter ad : adapterList) {
            ad.dispose();
        }

        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference makes the click listeners and showGallery do nothing after
        // detach.
        callBack = null;
    }

    /**
     * 处理下载进度、完成和失败消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadMessage(Message msg) {
        // Only messages whose arg2 is 2 are handled, the same value startDownloadRes passes to
        // downloadRes.
        if (msg.arg2 != 2) return;
        // Events arriving while detached or while the activity is finishing are dropped.
        if (getActivity() == null || getContext() == null) return;
        if (getActivity().isFinishing()) return;
        if (!(msg.obj instanceof EffectOnlineRes))
            return;
        EffectOnlineRes res = (EffectOnlineRes) msg.obj;

        // While an item is selected, events for other resources are ignored; with nothing
        // selected, any resource's event is handled.
        if (selectRes != null && !selectRes.equals(res))
            return;

        // arg1 means different things per state: for DownloadFinish it is the position passed to
        // onDownloadedItemClick, and for DownloadProgress it is the value given to setProgress.
        if (res.getDownloadMessage().equals("DownloadError")) {
            hideDownLoadProgress();
        } else if (res.getDownloadMessage().equals("DownloadFinish")) {
            hideDownLoadProgress();
            // Re-selects the finished resource from the message before opening it.
            selectRes = (EffectRes) msg.obj;
            onDownloadedItemClick(msg.arg1);
        } else if (res.getDownloadMessage().equals("DownloadProgress")) {
            if (mDownLoadProgress != null) {
                mDownLoadProgress.setProgress(msg.arg1);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that a click deferred by the permission request runs if the
        // permissions were granted.
        EffectListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Can be called before onCreateView; views that already exist are updated now, and the others
     * are set at creation from mVIP.
     */
    public void setVip(boolean vip) {
        mVIP = vip;
        if (mBuyVIPBtn != null) {
            mBuyVIPBtn.setVisibility(mVIP ? View.GONE : View.VISIBLE);
        }
        if (mProLabel != null) {
            mProLabel.setVisibility(mVIP ? View.VISIBLE : View.GONE);
        }
    }

    public void startDownloadRes(EffectOnlineRes res) {
        // Starts the download, then shows the overlay reset to 0 until progress events arrive.
        res.downloadRes(getContext(), pos, 2);
        if (mDownLoadProgress != null) {
            mDownLoadProgress.show();
            mDownLoadProgress.setProgress(0);
        }
    }

    // 数据初始化
    @Override
    public void update(Observable o, final Object arg) {
        // Called by the manager on each data change; it rebuilds the strip and all pages.
        if (getActivity().isFinishing())
            return;

        hideLoading();
        // Nothing is built before onCreateView has found the strip.
        if (recyclerViewTop == null)
            return;
        // Posted so that adapter and view changes run on the UI thread.
        recyclerViewTop.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The error argument shows a toast and skips the rebuild, leaving the current
                    // pages in place.
                    if (arg != null && arg.equals("date_error_click")) {
                        Toast.makeText(getContext(), "Bad Network,Please Try Again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The old title adapter is disposed before it is replaced.
                if (galleryTopAdapter != null)
                    galleryTopAdapter.dispose();
                EffectManagerNew manager = EffectManagerNew.getInstance(getContext());
                List<EffectGroupRes> groups = manager.getGroupsForHome();
                if (groups == null)
                    return;
                galleryTopAdapter = new EffectTitleAdapter(getContext(), true, groups);
                recyclerViewTop.setAdapter(galleryTopAdapter);
                FixExceptionLinearLayoutManager hor = new FixExceptionLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                recyclerViewTop.setLayoutManager(hor);
                // Clicking a title moves the pager. An index at or past the page count is ignored;
                // for example, with 5 groups and one page that failed to build, count is 4 and
                // index 4 does nothing.
                galleryTopAdapter.setTitleAdapterListener(new EffectTitleAdapter.TitleAdapterListener() {
                    @Override
                    public void onItemClicked(EffectRes effect, int index) {
                        if (adapterViewpager == null)
                            return;
                        int count = adapterViewpager.getCount();
                        if (count <= 0)
                            return;
                        if (index >= count)
                            return;
                        if (viewPager != null)
                            viewPager.setCurrentItem(index);
                    }
                });

                // Old page adapters are disposed and dropped before new ones are built, so
                // adapterList holds only the current pages.
                for (EffectListViewAdapter ad : adapterList) {
                    ad.dispose();
                }
                adapterList.clear();
                List<View> viewList = new ArrayList<View>();
                // Each group gets one page. A group whose page throws while building is skipped,
                // so later page indices shift one below their group indices.
                for (int i = 0; i < groups.size(); i++) {
                    try {
                        // Pages are skipped while the fragment is detached, because inflation
                        // needs a context.
                        if (getContext() == null)
                            continue;
                        View recycler_view = View.inflate(getContext(), R.layout.piclayer_view_gallery_viewpager_item, null);

                        RecyclerView recyclerView = (RecyclerView) recycler_view.findViewById(R.id.recyclerview);
                        // Two vertical columns; GAP_HANDLING_NONE keeps items from being moved
                        // between columns to fill gaps.
                        final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        // Cells get a 5dp offset on the top, left and right, and the list adds 5dp
                        // padding on the right and bottom.
                        final int padding = DisplayUtil.dip2px(getActivity(), 5.0f);
                        recyclerView.setPadding(0, 0, padding, padding);
                        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                outRect.top = padding;
                                outRect.left = padding;
                                outRect.right = padding;
                                outRect.bottom = 0;
                            }
                        });

                        // Each adapter gets its group index plus the full group list.
                        EffectListViewAdapter adapter = new EffectListViewAdapter(getContext(), i, groups);
                        adapter.setEffectListItemListener(new EffectListViewAdapter.OnEffectListItemListener() {
                            @Override
                            public void onItemClicked(EffectRes effect, int index) {
                                // API 33 (TIRAMISU) and later check READ_MEDIA_IMAGES; earlier
                                // versions check the two storage permissions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    EffectListFragmentPermissionsDispatcher.doEffectItemClick33WithPermissionCheck(EffectListFragment.this, effect, index);
                                } else {
                                    EffectListFragmentPermissionsDispatcher.doEffectItemClick32WithPermissionCheck(EffectListFragment.this, effect, index);
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        adapterList.add(adapter);

                        viewList.add(recycler_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapterViewpager = new ViewPagerAdapter(viewList);
                viewPager.setAdapter(adapterViewpager);
                // Clearing the listeners stops repeated rebuilds from stacking page listeners on
                // the same pager.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the title strip's selection and scroll in step with the visible
                        // page.
                        galleryTopAdapter.setCurSelIndex(position);
                        recyclerViewTop.scrollToPosition(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });


            }
        });
    }

    /**
     * 打开VIP 界面
     */
    public class OnVIPClick implements View.OnClickListener {
        /**
         * Private constructor, so only the enclosing fragment creates these listeners.
         */
        private OnVIPClick() {
        }

        @Override
        public void onClick(View view) {
            if (callBack != null)
                callBack.onVIPBtnClick();
        }
    }


    public class OnSettingClick implements View.OnClickListener {
        /**
         * Private constructor, so only the enclosing fragment creates this listener.
         */
        private OnSettingClick() {
        }

        @Override
        public void onClick(View view) {
            if (callBack != null)
                callBack.onSettingBtnClick();
        }
    }


}
