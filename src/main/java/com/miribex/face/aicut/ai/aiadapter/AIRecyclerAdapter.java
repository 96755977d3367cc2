/*
 * Shows AIEffectBean items as fixed-width tiles, each with an icon, a title, a lock badge, a
 * selection mask and a loading indicator. A tap on a tile's icon selects it and rebinds the old
 * and new rows. A tap on a "None" item may also show its loading indicator. The adapter then
 * reports the tap to the listener. The adapter-wide flag isNoneItemClicked is set by a "None" tap
 * and cleared by any other tap, and each bind reads it to show or hide loading on "None" rows.
 * mGroupIndex is only stored and returned here, though its setter rebinds every row.
 */
package com.miribex.face.aicut.ai.aiadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.AICutConfig;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.utils.GlideUtil;

import java.util.List;

import util.DisplayUtil;

public class AIRecyclerAdapter extends RecyclerView.Adapter<AIRecyclerAdapter.InnerViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so later changes to it need a notify call to
     * show.
     */
    private List<AIEffectBean> mAiEffectDataList;
    private Context mContext;

    public AIRecyclerAdapter(Context context, List<AIEffectBean> list) {
        this.mContext = context;
        this.mAiEffectDataList = list;
    }



    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mAiEffectDataList != null ? mAiEffectDataList.size() : 0;
    }

    /**
     * -1 means no selection. For example, selecting 3 then 5 sets previous to 3 and current to 5,
     * and both rows rebind so row 3 drops its mask.
     */
    private int mCurSelIndex = -1;
    private int mPreSelIndex = -1;

    /**
     * The holder last bound or tapped, which is not always the selected row.
     */
    private InnerViewHolder curSelView;
    public void setmCurSelIndex(int index) {
        mPreSelIndex = mCurSelIndex;
        mCurSelIndex = index;
        notifyItemChanged(mCurSelIndex);
        notifyItemChanged(mPreSelIndex);
    }

    private int mGroupIndex = 0;
    public void setmGroupIndex(int index) {
        mGroupIndex = index;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder holder, int position) {
        holder.setData(position);
    }

    @NonNull
    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent applies no layout params from the XML root, so the holder
        // sets its tile width in code.
        View view = View.inflate(parent.getContext(), R.layout.piclayer_recycle_item_ai_change, null);
        InnerViewHolder viewHolder = new InnerViewHolder(view);
        return viewHolder;
    }

    public int getmCurSelIndex() {
        return mCurSelIndex;
    }

    public int getmGroupIndex() {
        return mGroupIndex;
    }

    // Whether the "None" item was the last one clicked
    boolean isNoneItemClicked = false;


    public class InnerViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout root;
        View lockIcon;
        ImageView iconImage;
        ImageView selMaskView;

        TextView titletext;

        View loadingView;

        public InnerViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.ly_ai_item_root);
            iconImage = itemView.findViewById(R.id.iv_icon);
            selMaskView = itemView.findViewById(R.id.ic_selected);
            lockIcon = itemView.findViewById(R.id.iv_lock_icon_right_top);
            titletext = itemView.findViewById(R.id.tv_title_ai_item);
            loadingView = itemView.findViewById(R.id.iv_ai_item_loading);

            // On a 1080 px screen, (1080 - 10) / 4.6 is about 232.6, which the cast truncates to
            // 232 px; the height stays MATCH_PARENT.
            int width = DisplayUtil.getScreenWidth(mContext);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

            // Fit about 4.6 items across the screen
            params.width = (int)((width-10)/4.6);
            root.setLayoutParams(params);

            // Only the icon image takes taps, not the whole tile.
            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder has no current adapter position, for example
                    // while it is being removed, so the tap is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    AIEffectBean bean = mAiEffectDataList.get(position);

                    curSelView = InnerViewHolder.this;
                    if(curSelView != null){
                        // Shows the mask right away instead of waiting for the rebind that
                        // setmCurSelIndex queues.
                        curSelView.selMaskView.setVisibility(View.VISIBLE);
                    }
                    setmCurSelIndex(position);
                    // Clearing the flag before the check means only a "None" tap turns it back on,
                    // and any other tap turns it off for every later bind.
                    isNoneItemClicked = false;
                    checkAndShowAllNoneItemLoading(bean);
                    if (mListener != null) {
                        mListener.onRecyclerItemClicked(bean, position);
                    }
                }
            });
        }

        /**
         * Other item types are left alone. For "None", returning early when loading already shows
         * skips a redundant full rebind. Otherwise notifyDataSetChanged makes every row re-apply
         * the flag through checkAndShowItemLoading.
         */
        private void checkAndShowAllNoneItemLoading(AIEffectBean bean) {
            if("None".equals(bean.getAi_type())){
                isNoneItemClicked = true;
                if(loadingView.getVisibility() == View.VISIBLE){
                    return;
                }
                loadingView.setVisibility(View.VISIBLE);

                notifyDataSetChanged();
            }
        }

        /**
         * Called on each bind. With the flag set, loading shows on "None" rows and hides
         * elsewhere; with it clear, only "None" rows are hidden and other rows keep their current
         * visibility.
         */
        private void checkAndShowItemLoading(AIEffectBean bean) {
            if(isNoneItemClicked){
                showNoneItemLoading(bean);
            }else{
                hideNoneItemLoading(bean);
            }
        }

        private void hideNoneItemLoading(AIEffectBean bean){
            if("None".equals(bean.getAi_type())) {
                loadingView.setVisibility(View.GONE);
            }
        }

        private void showNoneItemLoading(AIEffectBean bean){
            if("None".equals(bean.getAi_type())) {
                if(loadingView.getVisibility() == View.VISIBLE){
                    return;
                }
                loadingView.setVisibility(View.VISIBLE);
            }else{
                loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * The mask is set before the list is checked, so it updates even when the list is null.
         * Any exception, such as an index out of range, is printed and leaves the row partly
         * bound.
         */
        public void setData(int pos) {
            curSelView = this;

            if(mCurSelIndex == pos){
                if(curSelView != null){
                    curSelView.selMaskView.setVisibility(View.VISIBLE);
                }
            }else{
                if(curSelView !=null){
                    curSelView.selMaskView.setVisibility(View.GONE);
                }
            }

            if (mAiEffectDataList == null) {
                return;
            }
            try {
                AIEffectBean bean = mAiEffectDataList.get(pos);
                if(bean == null){
                    return;
                }
                // "Cut" uses a built-in drawable; every other type loads ai_Icon through GlideUtil
                // with a placeholder.
                if ("Cut".equals(bean.getAi_type())) {
                    iconImage.setImageResource(R.drawable.piclayer_ai_cut_icon);
                }else {
                    GlideUtil.loadLocalImage(mContext, bean.getAi_Icon(), iconImage, R.drawable.piclayer_bg_placeholder_90);
                }

                // The purchase state is read on every bind, so a purchase removes the lock badges
                // only once rows rebind.
                if(bean.getIs_lock() == 1 && !AICutConfig.isUserPurchased(mContext)){
                    lockIcon.setVisibility(View.VISIBLE);
                }else{
                    lockIcon.setVisibility(View.GONE);
                }
                checkAndShowItemLoading(bean);
                titletext.setText(mAiEffectDataList.get(pos).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Called after the selection and loading state have been updated for the tap.
     */
    public interface AiRecyclerAdapterListener {
        void onRecyclerItemClicked(AIEffectBean result, int position);
    }

    /**
     * With no listener set, taps only update selection and loading.
     */
    AiRecyclerAdapterListener mListener;
    public void setAiRecyclerAdapterListener(AiRecyclerAdapterListener l) {
        mListener = l;
    }

}
