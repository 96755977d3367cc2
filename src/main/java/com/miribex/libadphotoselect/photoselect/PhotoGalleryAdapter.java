/*
 * Shows image thumbnails in a RecyclerView, optionally with one shared ad view. The ad view sits
 * either in a full-width block at position 4 next to up to four photos, or in a square cell at
 * position 0. The display mode set through setCurrentShowType drives getItemCount, getItemViewType
 * and how initPhoto maps a cell position to an index in mItems, so these three must stay in step.
 * Photo cells are PhotoItemView2 instances recorded in bitmapHash so that clearAll and dispose can
 * drop their bitmaps later. Photo clicks and ad-block photo clicks both go to the
 * OnPhotoItemSelectListener.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.loader.LocalImageLoaderLruCache;
import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * Display-mode codes compared with mCurrentShowType. They are not the values getItemViewType
     * returns; those are ViewType ordinals (BANNER 0, SMALL 1, BIG 2).
     */
    public int BIG_AD_VIEW_TYPE = 3;//是大 ad 的布局
    public int SMALL_AD_VIEW_TYPE = 2;//小 ad 的布局，第一个
    public int BANNER_AD_VIEW_TYPE = 1;
    List<ImageMediaItem> mItems;
    private Context mContext;
    private int mSpace = 0;
    private int mWidth = 0;
    /**
     * Starts at 1, the banner mode: every cell is a plain photo and each position maps one-to-one
     * to mItems.
     */
    private int mCurrentShowType = 1;
    /**
     * Cell kinds for RecyclerView. ordinal() is the view type number, so reordering the constants
     * changes the numbers used by both getItemViewType and onCreateViewHolder.
     */
    public enum ViewType {
        BANNER_AD_VIEW_TYPE, SMALL_AD_VIEW_TYPE, BIG_AD_VIEW_TYPE;
        public static ViewType[] getAllTypes() {
            return new ViewType[]{BANNER_AD_VIEW_TYPE, SMALL_AD_VIEW_TYPE, BIG_AD_VIEW_TYPE};
        }
    }
    private OnPhotoItemSelectListener mOnPhotoItemSelect;
    public void setOnPhotoItemSelect(OnPhotoItemSelectListener l) {
        mOnPhotoItemSelect = l;
    }
    /**
     * Clears the bitmap of every photo view onCreateViewHolder has created. recycleBitmap runs
     * only on the first view the HashMap iteration yields, because the counter i stops it after
     * one call.
     */
    public void clearAll(){
        int i = 0;
        for (PhotoItemView2 v : bitmapHash.keySet()) {
            v.clearBitmap();
            if(i == 0) {
                v.recycleBitmap();
                i++;
            }
        }
    }

    /**
     * Same pass as clearAll, but calls release on the first view instead. It also tears down the
     * ad view's bitmaps when an ad view was set.
     */
    public void dispose(){
        int i = 0;
        for (PhotoItemView2 v : bitmapHash.keySet()) {
            v.clearBitmap();
            if(i == 0) {
                v.release();
                i++;
            }
        }
        if(mViewAdPhotoAd!=null){
            mViewAdPhotoAd.deInitBitmap();
        }
    }
    /**
     * Key and value are the same view, so the map works as a set of every PhotoItemView2 created.
     * It holds them for the adapter's lifetime.
     */
    HashMap<PhotoItemView2, PhotoItemView2> bitmapHash = new HashMap<PhotoItemView2, PhotoItemView2>();
    public PhotoGalleryAdapter(Context context, int itemWidth, int space) {
        mContext = context;
        mSpace = space;
        mWidth = itemWidth;
        // Overwrites the itemWidth argument, so cells are sized at a third of the screen width.
        // For example, a 1080 px screen gives 360, which is the thumbnail request size and the
        // base size for the ad cells.
        mWidth = util.DisplayUtil.getScreenWidth(context)/3;
    }
    /**
     * Shows a thumbnail in imageView. A usable bitmap returned at once from the LRU cache is set
     * immediately, and the listener sets the bitmap the loader delivers later. A null item leaves
     * the view unchanged.
     */
    public void getData(final ImageMediaItem item, final ImageView imageView) {
        if (null == item)
            return;
        final Bitmap cachebitmap = LocalImageLoaderLruCache.getInstance().loadThumbnail(mContext, item, mWidth,
                30, new org.obvivex.lib.loader.OnThumbnailLoadedListener() {

                    @Override
                    public void onThumbnailLoaded(Bitmap bitmap, String filePath) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
        if (null != cachebitmap && !cachebitmap.isRecycled()) {
            imageView.setImageBitmap(cachebitmap);
        }
    }
    @Override
    public int getItemCount() {
        // With no item list set yet, the grid is empty.
        if (mItems != null) {
            if(mCurrentShowType == BIG_AD_VIEW_TYPE){
                // items 4-7 are folded into the single ad cell
                if(mItems.size()>=8){
                    // Example: 10 items give 7 cells, namely four photos, the ad block, and items
                    // 8 and 9. With 5 to 7 items there are 5 cells. With 4 or fewer there is no
                    // position 4, so no ad cell appears.
                    return mItems.size()-3;
                }else if(mItems.size()>4){
                    return 5;
                }
                return mItems.size();
            }else if(mCurrentShowType == SMALL_AD_VIEW_TYPE){
                // Adds one extra cell at position 0 for the square ad.
                return mItems.size()+1;
            }else{
                return mItems.size();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(mCurrentShowType == BIG_AD_VIEW_TYPE){
            // Position 4 is the fifth cell; getItemCount and initPhoto assume this same index.
            if(position == 4){
                return ViewType.BIG_AD_VIEW_TYPE.ordinal();
            }else{
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
            }
        }else if(mCurrentShowType == SMALL_AD_VIEW_TYPE){
            if(position == 0){
                return ViewType.SMALL_AD_VIEW_TYPE.ordinal();
            }else{
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
            }
        }else{
            return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder chose the holder class from the view type, so this instanceof chain
        // routes each cell to its own setup.
        if (holder instanceof ItemAdViewHolder) {
            initAd((ItemAdViewHolder)holder,position);
        } else if(holder instanceof ItemPhotoAdViewHolder){
            initItemPhotoAdViewHolder((ItemPhotoAdViewHolder)holder);
        }else {
            initPhoto((ItemPhotoViewHolder)holder,position);
        }
    }
    ViewAdPhotoAd mViewAdPhotoAd;
    public void initAd(ItemAdViewHolder holder, int position){
        // Collects items 4 to 7, as many as exist, for the four small photos beside the ad. With
        // fewer than 5 items the list stays empty.
        final List<ImageMediaItem> adItems = new ArrayList<>();
        if(mItems.size()<8){
            if(mItems.size()>4){
                for(int i = 4;i<mItems.size();i++){
                    adItems.add(mItems.get(i));
                }
            }
        }else{
            for(int i = 4;i<8;i++){
                adItems.add(mItems.get(i));
            }
        }
        // Attaches the ad view only when the holder's container is empty, so a holder that already
        // contains it is not rebuilt.
        if(holder.fl_ad.getChildCount() == 0){
            if(mViewAdPhotoAd!=null){
                // A View can have only one parent, so the shared ad view is detached from
                // whichever holder held it before being added here. Adding it without this step
                // throws.
                if(mViewAdPhotoAd.getParent() instanceof ViewGroup){
                    ((ViewGroup) mViewAdPhotoAd.getParent()).removeView(mViewAdPhotoAd);
                }
                holder.fl_ad.addView(mViewAdPhotoAd);
                mViewAdPhotoAd.bindAd();
                holder.fl_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewAdPhotoAd.handleClick();
                    }
                });
            }
        }


        // 广告列只放4张图片
        for (int i = 0; i < 4; i++) {
            // Slots past the end of adItems keep whatever they showed before, since a recycled
            // holder is not cleared here.
            if (i < adItems.size()) {  // 防止参数不对加的判断
                if (i == 0) {
                    // 填充广告列图片1
                    final ImageMediaItem item = adItems.get(i);
                    getData(item, holder.ad_photo1);
                    holder.ad_photo1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnPhotoItemSelect != null)
                                mOnPhotoItemSelect.onAdPhotoSelected(item);
                        }
                    });
                }
                if (i == 1) {
                    // 填充广告列图片2
                    final ImageMediaItem item = adItems.get(i);
                    getData(item, holder.ad_photo2);
                    holder.ad_photo2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnPhotoItemSelect != null)
                                mOnPhotoItemSelect.onAdPhotoSelected(item);
                        }
                    });
                }
                if (i == 2) {
                    // 填充广告列图片3
                    final ImageMediaItem item = adItems.get(i);
                    getData(item, holder.ad_photo3);
                    holder.ad_photo3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnPhotoItemSelect != null)
                                mOnPhotoItemSelect.onAdPhotoSelected(item);
                        }
                    });
                }
                if (i == 3) {
                    // 填充广告列图片4
                    final ImageMediaItem item = adItems.get(i);
                    getData(item, holder.ad_photo4);
                    holder.ad_photo4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnPhotoItemSelect != null)
                                mOnPhotoItemSelect.onAdPhotoSelected(item);
                        }
                    });
                }
            }
        }

    }
    /**
     * Places the same shared ad view as initAd into the square cell at position 0 of the small-ad
     * mode. It moves between holders in the same way.
     */
    public void initItemPhotoAdViewHolder(ItemPhotoAdViewHolder holder) {
        if(holder.fl_ad_parent.getChildCount() == 0){
            if(mViewAdPhotoAd!=null){
                if(mViewAdPhotoAd.getParent() instanceof ViewGroup){
                    ((ViewGroup) mViewAdPhotoAd.getParent()).removeView(mViewAdPhotoAd);
                }
                holder.fl_ad_parent.addView(mViewAdPhotoAd);
                mViewAdPhotoAd.bindAd();
                holder.fl_ad_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewAdPhotoAd.handleClick();
                    }
                });
            }
        }
    }
    /**
     * Maps a cell position to an item index for each mode. In big mode, positions 0-3 are items
     * 0-3, position 4 is the ad block, and later positions use position+3, so position 5 shows
     * item 8. In small mode the index is position-1; otherwise it is the position itself.
     * Out-of-range positions leave the view as it was.
     */
    public void initPhoto(ItemPhotoViewHolder holder, int position){
        if(mCurrentShowType == BIG_AD_VIEW_TYPE){
            if(position<4){
                if(position<mItems.size())
                {
                    holder.itemView.setDataItem(mItems.get(position), mWidth,
                            30);
                }
            }
            // positions after the ad cell skip the 4 items it shows
            if(position > 4){
                // Uses the same bound as getItemCount's size-3, so position+3 stays below
                // mItems.size().
                if(position<mItems.size()-3)
                {
                    holder.itemView.setDataItem(mItems.get(position+3), mWidth,
                            30);
                }

            }

        }else if(mCurrentShowType == SMALL_AD_VIEW_TYPE){
            if(position>0&&position<=mItems.size()){
                holder.itemView.setDataItem(mItems.get(position-1), mWidth,
                        30);
            }
        }else{
            if(position<mItems.size())
            {
                holder.itemView.setDataItem(mItems.get(position), mWidth,
                        30);
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // viewType is one of the ordinals returned by getItemViewType.
        if (viewType == ViewType.BIG_AD_VIEW_TYPE.ordinal()) {
            final View v = LayoutInflater.from(mContext).inflate(
                    R.layout.photo_select_ad, parent, false);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams ) v.getLayoutParams();
            if(params != null){
                // Full span makes the ad block stretch across every column of the
                // StaggeredGridLayoutManager instead of filling a single column.
                params.setFullSpan(true);
                v.setLayoutParams(params);
            }
            holder = new ItemAdViewHolder(mContext,v,mWidth);
        }else if(viewType == ViewType.SMALL_AD_VIEW_TYPE.ordinal()){
            final View v = LayoutInflater.from(mContext).inflate(
                    R.layout.photo_ad_parent, parent, false);
            holder = new ItemPhotoAdViewHolder(v,mWidth);
        }else{
            PhotoItemView2 view = new PhotoItemView2(mContext);
            // The adapter itself handles photo clicks and forwards them in onClick below.
            view.setOnClickListener(this);
            // The view was just created, so the lookup always misses and every new view is
            // recorded.
            if (bitmapHash.get(view) == null) {
                bitmapHash.put(view, view);
            }
            holder = new ItemPhotoViewHolder(view);
        }
        return holder;

    }
    /**
     * Stores the caller's list reference and rebinds every cell.
     */
    public void setPhotoItems(List<ImageMediaItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }
    /**
     * Receives clicks from photo cells only. setOnPhotoItemSelect must have been called before any
     * photo is clicked.
     */
    @Override
    public void onClick(View v) {

        if (v != null){
            mOnPhotoItemSelect.onPhotoClick(v);

        }
    }

    /**
     * Holds the big ad block: the ad container fl_ad and four ImageViews for items 4-7.
     */
    public static class ItemAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout big_ad_parent;
        FrameLayout fl_ad;
        ImageView ad_photo1, ad_photo2, ad_photo3, ad_photo4;

        public ItemAdViewHolder(Context context,View view,int width) {
            super(view);
            big_ad_parent = (LinearLayout)view.findViewById(R.id.big_ad_parent);
            // Makes the block full screen width and two cell widths tall, so it spans two grid
            // rows; a width of 360 gives a height of 720.
            big_ad_parent.getLayoutParams().width = util.DisplayUtil.getScreenWidth(context);
            big_ad_parent.getLayoutParams().height = width*2;
            fl_ad = (FrameLayout)view.findViewById(R.id.fl_ad);
            ad_photo1 = (ImageView) view.findViewById(R.id.ad_photo1);
            ad_photo2 = (ImageView) view.findViewById(R.id.ad_photo2);
            ad_photo3 = (ImageView) view.findViewById(R.id.ad_photo3);
            ad_photo4 = (ImageView) view.findViewById(R.id.ad_photo4);


        }
    }
    public static class ItemPhotoViewHolder extends RecyclerView.ViewHolder{
        PhotoItemView2 itemView;
        public ItemPhotoViewHolder(View itemView) {
            super(itemView);
            this.itemView = (PhotoItemView2) itemView;
        }
    }
    /**
     * Square holder for the small-mode ad, one cell width on each side.
     */
    public static class ItemPhotoAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout fl_ad_parent;
        public ItemPhotoAdViewHolder(View itemView,int width) {
            super(itemView);
            fl_ad_parent = (FrameLayout)itemView.findViewById(R.id.fl_ad_parent);
            fl_ad_parent.getLayoutParams().width = width;
            fl_ad_parent.getLayoutParams().height = width;


        }
    }

    /**
     * onPhotoClick receives the clicked PhotoItemView2, while onAdPhotoSelected receives the item
     * behind one of the four photos in the big ad block.
     */
    public interface  OnPhotoItemSelectListener{

        void onPhotoClick(View v);

        void onAdPhotoSelected(ImageMediaItem item);
    }
    public ViewAdPhotoAd getmViewAdPhotoAd() {
        return mViewAdPhotoAd;
    }

    public void setViewAdPhotoAd(ViewAdPhotoAd mViewAdPhotoAd) {
        this.mViewAdPhotoAd = mViewAdPhotoAd;
    }


    /**
     * Takes one of the mode codes above. It is read on every count, type and bind call, so
     * changing it after items are shown needs a notifyDataSetChanged to rebuild the cells.
     */
    public void setCurrentShowType(int mCurrentShowType) {
        this.mCurrentShowType = mCurrentShowType;
    }
}
