/*
 * Shows a flat list of effects as thumbnails loaded from local icon paths, with a mask over the
 * selected item and hot, new and rec markers. A tap moves the mask directly between two holders,
 * while setCurSelIndex and setResClick change the selection and rebind every item. Taps and
 * setResClick both report the effect and its position to the SpiralRecyclerAdapterListener. Items
 * of Gallery type report their tap without becoming selected.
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
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.utils.GlideUtil;

import java.util.List;

public class EffectRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Holder currently showing the mask; it is used to hide the old mask when the selection moves
     * without a full rebind.
     */
    ViewHolder curSelView;

    boolean isShowAdd = false;
    /**
     * Stored for callers through setGroupIndex and getGroupIndex; binding does not read it.
     */
    int groupIndex = 0;
    Context mContext;
    List<EffectRes> mEffectResList;
    SpiralRecyclerAdapterListener mListener;
    /**
     * -1 means no item is selected.
     */
    private int curSelIndex = -1;

    public EffectRecyclerAdapter(Context context, List<EffectRes> effectRes) {
        mContext = context;
        mEffectResList = effectRes;

    }

    /**
     * Rebinds only the selected item, so its rec marker is checked again against the earned and
     * purchased state.
     */
    public void dissmissRecIconFor() {
        notifyItemChanged(curSelIndex);
    }

    @Override
    public int getItemCount() {
        if (mEffectResList != null) {
            return mEffectResList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // The previous holder's mask is hidden before this one takes over, so only one mask shows
        // at a time. Unselected positions get GONE because a recycled holder may still show a
        // mask.
        if (curSelIndex == index) {
            if (curSelView != null) {
                curSelView.selMaskView.setVisibility(View.INVISIBLE);
            }
            curSelView = viewHolder;
            viewHolder.selMaskView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selMaskView.setVisibility(View.GONE);
        }
        if (mEffectResList == null) {
            return;
        }
        // Any exception while binding one item is printed and the remaining steps for that item
        // are skipped; other items still bind.
        try {
            EffectRes effectRes = mEffectResList.get(index);
            // The placeholder drawable shows until the local icon has loaded.
            GlideUtil.loadLocalImage(mContext, effectRes.getIconPath(), viewHolder.imageView, R.drawable.piclayer_bg_placeholder_90);
            viewHolder.imgMarkHot.setVisibility(View.GONE);
            viewHolder.imgMarkNew.setVisibility(View.GONE);
            viewHolder.imgMarkRec.setVisibility(View.GONE);

            // The rec marker follows the same earned and purchased rule as the other effect list;
            // hot takes priority over new.
            if (effectRes.isRec()) {
                if (!AICutConfig.isUserEarnedFor(mContext, effectRes.getName())) {
                    if (!AICutConfig.isUserPurchased(mContext)) {
                        viewHolder.imgMarkRec.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (effectRes.isHot()) {
                viewHolder.imgMarkHot.setVisibility(View.VISIBLE);
            } else if (effectRes.isNew()) {
                viewHolder.imgMarkNew.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.piclayer_spiral_recycler_item, parent, false));
    }

    /**
     * Unlike a tap, setting the selection here rebinds every item so the mask is redrawn from
     * curSelIndex.
     */
    public void setCurSelIndex(int index) {
        curSelIndex = index;
        notifyDataSetChanged();
    }

    public void setGroupIndex(int index) {
        groupIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Selects an item from code and reports it as if it were tapped; Gallery items are selected
     * too here. The index is stored even when it is out of range or the list is null, in which
     * case the method returns before the listener and before any rebind.
     */
    public void setResClick(int resIndex) {
        curSelIndex = resIndex;
        if (mEffectResList == null) {
            return;
        }
        // For example, with 5 effects an index of 5 or -1 returns here, leaving curSelIndex set to
        // that value.
        if (resIndex < 0 || resIndex >= mEffectResList.size()) {
            return;
        }
        EffectRes effectRes = mEffectResList.get(resIndex);
        if (effectRes != null) {
            if (mListener != null) {
                mListener.onRecyclerItemClicked(effectRes, resIndex);
                notifyDataSetChanged();
                return;
            }
        }
        // Reached only for a null entry or when no listener is set; the listener then receives
        // null with the index.
        if (mListener != null) {
            mListener.onRecyclerItemClicked(null, resIndex);
        }
        notifyDataSetChanged();

    }

    public int getCurSelIndex() {
        return curSelIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setSpiralRecyclerAdapterListener(SpiralRecyclerAdapterListener listener) {
        mListener = listener;
    }

    public interface SpiralRecyclerAdapterListener {
        void onRecyclerItemClicked(EffectRes res, int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selMaskView;
        View imgMarkHot, imgMarkRec, imgMarkNew;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgView);
            selMaskView = (ImageView) itemView.findViewById(R.id.maskImgView);
            imgMarkHot = itemView.findViewById(R.id.img_hot);
            imgMarkNew = itemView.findViewById(R.id.img_new);
            imgMarkRec = itemView.findViewById(R.id.img_rec);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder that is no longer bound reports -1, which the bounds check below
                    // rejects.
                    final int index = getAdapterPosition();
                    if (mEffectResList == null) {
                        return;
                    }
                    if (index < 0 || index >= mEffectResList.size()) {
                        return;
                    }
                    EffectRes effectRes = mEffectResList.get(index);
                    // Gallery items do not take the selection mask
                    if (!effectRes.getType().equals(EffectRes.Type.Gallery)) {
                        // Only the old and new holders change here, with no rebind; the old mask
                        // becomes INVISIBLE, not GONE.
                        if (curSelView != null) {
                            curSelView.selMaskView.setVisibility(View.INVISIBLE);
                            isShowAdd = false;
                        }
                        curSelView = ViewHolder.this;
                        curSelView.selMaskView.setVisibility(View.VISIBLE);
                        curSelIndex = index;
                    }
                    // The listener is called for every valid tap, including Gallery items that did
                    // not take the selection.
                    if (mListener != null) {
                        mListener.onRecyclerItemClicked(effectRes, index);
                    }
                }
            });
        }
    }


}
