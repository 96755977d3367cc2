/*
 * Shows one text tab per effect group, with the selected tab drawn on the select background. A tap
 * stores the tab's position as the selection and calls the listener with a null effect and that
 * position. The tap itself triggers no rebind, so the backgrounds are redrawn only by
 * setCurSelIndex or another refresh of the adapter.
 */
package com.miribex.face.aicut.effect.cut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.effect.material.EffectGroupRes;
import com.miribex.face.aicut.effect.material.EffectRes;

import java.util.ArrayList;
import java.util.List;

public class EffectTitleAdapter extends RecyclerView.Adapter {

    boolean isGallery;
    ViewHolder curSelView;
    Context mContext;
    List<EffectGroupRes> mGroupResList;

    private List<String> mTitleList;
    private TitleAdapterListener mListener;
    /**
     * Starts at 0, so the first tab is selected before any tap.
     */
    private int curSelIndex = 0;

    public EffectTitleAdapter(Context context, boolean isgallery, List<EffectGroupRes> effectRes) {
        mContext = context;
        isGallery = isgallery;
        // Titles are copied once from the group names. Later changes to the group list are not
        // reflected here, while the item count follows mGroupResList, so binding checks the
        // position against this list as well.
        mTitleList = new ArrayList<>();
        for (EffectGroupRes res : effectRes) {
            mTitleList.add(res.getName());
        }
        mGroupResList = effectRes;
    }

    public void dispose() {
    }

    public int getCurSelIndex() {
        return curSelIndex;
    }

    /**
     * The index is always stored but the tabs are rebound only when it lies within the group list.
     */
    public void setCurSelIndex(int index) {
        curSelIndex = index;
        if (mGroupResList != null) {
            if (index > -1 && index < mGroupResList.size()) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mGroupResList != null) {
            return mGroupResList.size();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // The background is set before the title checks, so even a tab without a title shows the
        // right selection state.
        if (curSelIndex == i) {
            curSelView = viewHolder;
            viewHolder.textView.setBackgroundResource(R.drawable.piclayer_btn_gallery_topitembg_select);
        } else {
            viewHolder.textView.setBackgroundResource(R.drawable.piclayer_btn_gallery_topitembg);
        }
        if (mTitleList == null) {
            return;
        }
        if (i < 0 || i >= mTitleList.size()) {
            return;
        }
        String title = mTitleList.get(i);
        viewHolder.textView.setText(title);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.piclayer_effect_gallery_top_item, parent, false));
    }

    public void setTitleAdapterListener(TitleAdapterListener listener) {
        mListener = listener;
    }

    public interface TitleAdapterListener {
        void onItemClicked(EffectRes effectRes, int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.txt_main);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position of -1 from an unbound holder is stored as the selection and
                    // passed to the listener unchanged.
                    int index = getAdapterPosition();
                    curSelView = ViewHolder.this;
                    curSelIndex = index;

                    if (mListener != null) {
                        // The effect argument is always null here; the listener identifies the
                        // group only by its position.
                        mListener.onItemClicked(null, index);
                    }
                }
            });
        }
    }
}
