/*
 * Hosts the photo grid in a fragment: it reads the column count and spacing from its arguments,
 * computes a cell width, and attaches a PhotoGalleryAdapter to a RecyclerView with a vertical
 * StaggeredGridLayoutManager. Whichever of onCreateView and setDisplayData runs first creates the
 * adapter and passes it the show type and any ad view set beforehand. For that reason,
 * setCurrentShowType and setPhotoAdView must be called before that point. The adapter's click
 * callbacks become photoItemSelected calls on the registered listener. Photo bitmaps are dropped
 * when new data arrives and on destroy.
 */
package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGridFragmentNew extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "PhotoGridFragment";
    ViewAdPhotoAd mViewAdPhotoAd;
    private Context context;
    private List<ImageMediaItem> mData;
    private GridView mGridView;
    private RecyclerView mRecyclerView;
    private OnPhotoItemSelectedListener itemSelectedListener;
    private PhotoGalleryAdapter mAdapter;
    private boolean isSingleSelector = false;
    private int gridColumnCnt = 0;
    private int GridColumnSpacingPix = 0;
    private int mCurrentShowType = 1;
    /**
     * Only the column count and spacing go into the arguments Bundle; the show type is stored
     * directly in a field.
     */
    public static PhotoGridFragmentNew newInstance(int gridColumnCnt, int currentShowType, int GridColumnSpacingPix) {
        PhotoGridFragmentNew fragment = new PhotoGridFragmentNew();
        Bundle args = new Bundle();
        args.putInt("gridColumnCnt", gridColumnCnt);
        args.putInt("GridColumnSpacingPix", GridColumnSpacingPix);
        fragment.setArguments(args);
        fragment.setCurrentShowType(currentShowType);
        return fragment;
    }

    public void clearBitmapMemory() {
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
    }

    public void dispose() {
        if (mAdapter != null) {
            mAdapter.dispose();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // getArguments() is null when the fragment was not built by newInstance; the resulting
        // exception is caught here and both fields stay 0.
        try {
            gridColumnCnt = getArguments().getInt("gridColumnCnt");
            GridColumnSpacingPix = getArguments().getInt("GridColumnSpacingPix");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null)
            context = getActivity();

        View rootView = null;
        if (isSingleSelector) {
            rootView = inflater.inflate(R.layout.photo_grid, container, false);
        } else {
            rootView = inflater.inflate(R.layout.photo_grid, container, false);
        }
        // Missing (zero) values fall back to 4 columns and 2 px spacing.
        gridColumnCnt = getArguments().getInt("gridColumnCnt");
        if (gridColumnCnt == 0) {
            gridColumnCnt = 4;
        }
        GridColumnSpacingPix = getArguments().getInt("GridColumnSpacingPix");
        if (GridColumnSpacingPix == 0) {
            GridColumnSpacingPix = 2;
        }

        // Subtracts the spacing once per gap, edges included. For example, a 1080 px screen with 4
        // columns and 2 px spacing gives (1080 - 2*5) / 4 = 267.
        int width = (util.DisplayUtil.getScreenWidth(context) - GridColumnSpacingPix * (gridColumnCnt + 1)) / gridColumnCnt;
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.ry);

        // The adapter is reused when the view is recreated, so it keeps its items and ad view. An
        // ad view is handed over only if one was set before this point.
        if (mAdapter == null) {
            mAdapter = new PhotoGalleryAdapter(context, width, GridColumnSpacingPix);
            mAdapter.setCurrentShowType(mCurrentShowType);
            if (mAdapter.getmViewAdPhotoAd() == null) {
                if (mViewAdPhotoAd != null) {
                    mAdapter.setViewAdPhotoAd(mViewAdPhotoAd);
                }
            }
        }
        mRecyclerView.setAdapter(mAdapter);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(gridColumnCnt, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Runs on every onCreateView and adds a decoration to the newly inflated RecyclerView.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(GridColumnSpacingPix));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the thumbnail bitmaps of the adapter's photo views; the adapter's dispose is left
        // to the caller.
        clearBitmapMemory();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears old bitmaps before swapping in the new list. context must already be set, by
     * onCreateView or setContext, because it feeds both the width calculation and the adapter.
     */
    public void setDisplayData(List<ImageMediaItem> data, boolean bShowProgress) {
        clearBitmapMemory();
        mData = data;
        gridColumnCnt = getArguments().getInt("gridColumnCnt");
        if (gridColumnCnt == 0) {
            gridColumnCnt = 4;
        }
        GridColumnSpacingPix = getArguments().getInt("GridColumnSpacingPix");
        if (GridColumnSpacingPix == 0) {
            GridColumnSpacingPix = 2;
        }
        int width = (int) ((util.DisplayUtil.getScreenWidth(context) - GridColumnSpacingPix * (gridColumnCnt + 1)) / gridColumnCnt);
        int pagesize = 80;
        if (isSingleSelector) {
            pagesize = util.DisplayUtil.getScreenHeight(context) / width;
            pagesize = pagesize * gridColumnCnt;
        } else {
            int col = util.DisplayUtil.getScreenWidth(context) / pagesize;
            int row = util.DisplayUtil.getScreenHeight(context) / pagesize;

            pagesize = col * row;
        }
        if (mAdapter == null) {
            mAdapter = new PhotoGalleryAdapter(context, width, GridColumnSpacingPix);
            mAdapter.setCurrentShowType(mCurrentShowType);
            if (mAdapter.getmViewAdPhotoAd() == null) {
                if (mViewAdPhotoAd != null) {
                    mAdapter.setViewAdPhotoAd(mViewAdPhotoAd);
                }
            }
        }
        mAdapter.setPhotoItems(mData);
        // Registered again on every call, replacing the adapter's listener each time.
        mAdapter.setOnPhotoItemSelect(new PhotoGalleryAdapter.OnPhotoItemSelectListener() {
            @Override
            public void onPhotoClick(View v) {
                if (itemSelectedListener != null) {
                    PhotoItemView2 itemView = (PhotoItemView2) v;
                    ImageMediaItem dataItem = itemView.getDataItem();
                    itemSelectedListener.photoItemSelected(dataItem, itemView);
                }
            }

            @Override
            public void onAdPhotoSelected(ImageMediaItem item) {
                if (item != null) {
                    if (itemSelectedListener != null) {
                        // Ad-block photos have no PhotoItemView2 behind them, so the listener
                        // receives a null view and must accept it.
                        itemSelectedListener.photoItemSelected(item, null);
                    }
                }
            }
        });
        // setPhotoItems has already notified the adapter; this adds a second full refresh when
        // requested.
        if (bShowProgress) {

            mAdapter.notifyDataSetChanged();
        }
    }

    public void setPhotoAdView(ViewAdPhotoAd viewAdPhotoAd) {
        mViewAdPhotoAd = viewAdPhotoAd;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSingleSelector(boolean single) {
        isSingleSelector = single;
    }

    /**
     * Must be called before the adapter is created; later calls do not reach an existing adapter.
     */
    public void setCurrentShowType(int currentShowType) {
        this.mCurrentShowType = currentShowType;
    }

    public void setOnPhotoItemSelected(OnPhotoItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface OnPhotoItemSelectedListener {
        void photoItemSelected(ImageMediaItem dataItem, View v);
    }

    public class EmptyDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {

        }

        @Override
        public void onInvalidated() {

        }
    }

    /**
     * Gives each cell space on its left and right, so neighbouring cells sit 2*space apart, and
     * 2*space below each row.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space * 2;

            // only the first row gets a top gap
            if (parent.getChildLayoutPosition(view) < gridColumnCnt) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }

}
