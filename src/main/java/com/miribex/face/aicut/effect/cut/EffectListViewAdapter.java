/*
 * Shows the effects of one group, picked by index from a list of groups, as image tiles with hot,
 * new, rec, AI, music and video markers. Each tile is sized from the screen width and the icon's
 * width-to-height ratio. A tap on a tile stores its position as the selection and passes the
 * effect to the registered listener. onBindViewHolder and the click handler share curSelIndex and
 * curSelView, which hold the current selection.
 */
package com.miribex.face.aicut.effect.cut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.AICutConfig;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.aicut.effect.material.EffectGroupRes;
import com.miribex.face.aicut.effect.material.EffectManagerNew;
import com.miribex.face.aicut.effect.material.EffectOnlineJson;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.utils.GlideUtil;

import java.util.List;

import util.DisplayUtil;

public class EffectListViewAdapter extends RecyclerView.Adapter {

    private final int TYPE_ITEM = 0;
    private final int TYPE_NOMORE = 1;
    Context mContext;
    /**
     * Position in mGroupDataList of the group whose effects this adapter shows; it is set only in
     * the constructor.
     */
    int index;
    List<EffectGroupRes> mGroupDataList;
    /**
     * Holder of the selected tile, set on tap and again whenever the selected position is bound.
     */
    ItemViewHolder curSelView;
    /**
     * -1 means nothing is selected; setCurSelIndex only stores the value and triggers no rebind.
     */
    private int curSelIndex = -1;
    private OnEffectListItemListener mEffectListener;

    public EffectListViewAdapter(Context context, int index, List<EffectGroupRes> effectRes) {
        mContext = context;
        this.index = index;
        mGroupDataList = effectRes;
    }

    public void dispose() {
    }

    public int getCurSelIndex() {
        return curSelIndex;
    }

    public void setCurSelIndex(int index) {
        curSelIndex = index;
    }

    public void setEffectListItemListener(OnEffectListItemListener listener) {
        mEffectListener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is the size of the effect list of the group at index, or zero when no group
        // list was given.
        if (mGroupDataList != null) {
            return mGroupDataList.get(index).getEffectResList().size();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // The holder is recorded before the data checks below, so it is captured even when binding
        // stops early.
        if (curSelIndex == position) {
            curSelView = viewHolder;
        }
        if (mGroupDataList == null) {
            return;
        }
        if (mGroupDataList.get(index) == null) {
            return;
        }
        if (mGroupDataList.get(index).getEffectResList() == null) {
            return;
        }
        // A position outside the group's effect list leaves the holder showing whatever it was
        // last bound to.
        int resSize = mGroupDataList.get(index).getEffectResList().size();
        if (position < 0 || position >= resSize) {
            return;
        }
        EffectRes effectRes = mGroupDataList.get(index).getEffectResList().get(position);
        // Width-to-height ratio of the icon, 1.0 (square) unless the effect supplies icon sizes.
        float picRate = 1.0f;
        int corner = DisplayUtil.dip2px(mContext, 4.0f);
        // AI effects take their ratio from the online material when it exists and from the
        // AIEffectBean otherwise, and load getDisIconPath; other effects use the material's size
        // and image.
        if (effectRes.isAi()) {
            EffectOnlineJson.DataBean.Material material = effectRes.getMaterial();
            if (material == null) {
                AIEffectBean effectBean = effectRes.getAiEffectBean();
                // Multiplying by 1.0f forces float division. For icon_w 300 and icon_h 400 the
                // ratio is 0.75, where integer division would give 0.
                picRate = effectBean.getIcon_w() * 1.0f / effectBean.getIcon_h();
            } else {
                picRate = material.getIcon_w() * 1.0f / material.getIcon_h();
            }
            GlideUtil.loadImage(mContext, effectRes.getDisIconPath(), viewHolder.imageView, corner);
            // The match is a case-sensitive suffix test: a path ending in "gif" gets the video
            // marker and anything else gets the image marker.
            if (effectRes.getDisIconPath().endsWith("gif")) {
                viewHolder.imgMarkVideo.setImageResource(R.mipmap.toon_ic_video);
            } else {
                viewHolder.imgMarkVideo.setImageResource(R.mipmap.toon_ic_image);
            }
        } else {
            EffectOnlineJson.DataBean.Material material = effectRes.getMaterial();
            picRate = material.getIcon_w() * 1.0f / material.getIcon_h();

            GlideUtil.loadImage(mContext, material.getImage(), viewHolder.imageView, corner);
            if (material.getImage().endsWith("gif")) {
                viewHolder.imgMarkVideo.setImageResource(R.mipmap.toon_ic_video);
            } else {
                viewHolder.imgMarkVideo.setImageResource(R.mipmap.toon_ic_image);
            }
        }
        // Despite its name this holds the screen width. Each tile is half of it less 12.5dp; for a
        // 1080px screen where 12.5dp converts to 38px, the tile is 502px wide.
        int screenHeith = DisplayUtil.getScreenWidth(mContext);
        viewHolder.setItemViewSize(screenHeith / 2 - DisplayUtil.dip2px(mContext, 12.5f), picRate);

        // All three markers are hidden first because a recycled holder keeps the visibility left
        // by its previous item.
        viewHolder.imgMarkRec.setVisibility(View.GONE);
        viewHolder.imgMarkNew.setVisibility(View.GONE);
        viewHolder.imgMarkHot.setVisibility(View.GONE);
        // Hot takes priority over new, so at most one of the two shows. The rec marker below is
        // decided on its own.
        if (effectRes.isHot()) {
            viewHolder.imgMarkHot.setVisibility(View.VISIBLE);
        } else if (effectRes.isNew()) {
            viewHolder.imgMarkNew.setVisibility(View.VISIBLE);
        }
        // The rec marker shows only when the user has neither earned this effect by its name nor
        // made a purchase.
        if (effectRes.isRec()) {
            if (!AICutConfig.isUserEarnedFor(mContext, effectRes.getName())) {
                if (!AICutConfig.isUserPurchased(mContext)) {
                    viewHolder.imgMarkRec.setVisibility(View.VISIBLE);
                }
            }
        }
        // The AI and music markers are set both ways on every bind, so recycled holders never keep
        // a stale state.
        if (effectRes.isAi()) {
            viewHolder.imgMarkAI.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgMarkAI.setVisibility(View.GONE);
        }
        if (effectRes.isMusic()) {
            viewHolder.imgMarkMusic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgMarkMusic.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same item layout and is bound as an ItemViewHolder.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.piclayer_effect_list_adapter_item, parent, false));
    }

    /**
     * Receives the tapped effect and its position within the shown group.
     */
    public interface OnEffectListItemListener {
        void onItemClicked(EffectRes effectRes, int index);
    }

    public class NomoreViewHolder extends RecyclerView.ViewHolder {
        View txtNoMore;
        View txtLoadMore;
        View txtLoadMoreLine;
        View viewLoading;
        boolean showLoading = false;

        public NomoreViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNoMore = itemView.findViewById(R.id.txt_nomore);
            txtLoadMore = itemView.findViewById(R.id.txt_load_more);
            txtLoadMoreLine = itemView.findViewById(R.id.txt_load_more_line);
            viewLoading = itemView.findViewById(R.id.view_loading);
            int screenWidth = DisplayUtil.getScreenWidth(mContext);
            int btnWidth = screenWidth - DisplayUtil.dip2px(mContext, 30.0f);
            itemView.getLayoutParams().width = (int) btnWidth;
            itemView.getLayoutParams().height = (int) (btnWidth * 0.22f);
            txtLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading = true;
                    notifyDataSetChanged();
                    txtLoadMore.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EffectManagerNew.getInstance(mContext).getData(mContext, new EffectManagerNew.OnlineDataCallBack() {
                                @Override
                                public void getDataError() {
                                    showLoading = false;
                                    notifyDataSetChanged();
                                    if (mContext != null) {
                                        ToastUtil.showToast(mContext, "Internet error, please check and try again");
                                    }
                                }

                                @Override
                                public void getDataSuc() {
                                    showLoading = false;
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }, 2000);

                }
            });
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View imgMarkHot, imgMarkRec, imgMarkNew, imgMarkAI, imgMarkMusic;
        ImageView imgMarkVideo;
        private View mItemView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // mItemView is the child with id root, which setItemViewSize resizes, not the holder's
            // outer itemView.
            mItemView = itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.imgView);
            imgMarkHot = itemView.findViewById(R.id.img_hot);
            imgMarkNew = itemView.findViewById(R.id.img_new);
            imgMarkRec = itemView.findViewById(R.id.img_rec);
            imgMarkAI = itemView.findViewById(R.id.img_is_ai);
            imgMarkMusic = itemView.findViewById(R.id.img_is_music);
            imgMarkVideo = (ImageView) itemView.findViewById(R.id.img_is_video);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives -1 when the holder is no longer bound; that value
                    // is stored as the selection and then stops at the bounds check before the
                    // listener.
                    int position = getAdapterPosition();
                    // The selection changes before any validation and without a rebind, so even a
                    // tap that returns early updates curSelIndex.
                    curSelView = ItemViewHolder.this;
                    curSelIndex = position;
                    if (mGroupDataList == null || mGroupDataList.size() <= 0) {
                        return;
                    }

                    // Unlike getItemCount and onBindViewHolder, the click path checks index
                    // against the group list size before using it.
                    if (mGroupDataList.size() <= index || index < 0) {
                        return;
                    }

                    List<EffectRes> effectResList = mGroupDataList.get(index).getEffectResList();
                    if (effectResList == null || effectResList.size() <= 0) {
                        return;
                    }
                    if (position < 0 || position >= effectResList.size()) {
                        return;
                    }
                    EffectRes effectRes = effectResList.get(position);
                    if (mEffectListener != null) {
                        mEffectListener.onItemClicked(effectRes, position);
                    }
                }
            });
        }

        /**
         * Height is width divided by the ratio: a size of 502 and a picRate of 0.75 give 669. New
         * LayoutParams replace the root's previous ones.
         */
        public void setItemViewSize(int size, float picRate) {
            mItemView.setLayoutParams(new ViewGroup.LayoutParams(size, (int) (size / picRate)));
        }
    }
}
