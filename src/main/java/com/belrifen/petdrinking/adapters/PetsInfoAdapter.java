/*
 * Shows a list of pets whose last cell is always an add button. getItemCount reports the pet count
 * plus one and caches it in count. onBindViewHolder reads that cache to tell pet cells from the
 * add cell, so binding depends on getItemCount having run after the latest setDatas. Pet cells
 * show either a local icon chosen by type code or a server image, and taps go to the
 * PetItemTouchListener.
 */
package com.belrifen.petdrinking.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.PetsInfoBean;
import com.belrifen.petdrinking.port.PetItemTouchListener;
import com.belrifen.petdrinking.utils.DensityUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PetsInfoAdapter extends RecyclerView.Adapter<PetsInfoAdapter.PetsInfoViewHolder> {

    private Context mContext;
    private List<PetsInfoBean.PetBean> data;
    private PetItemTouchListener mListener;
    /**
     * Item total cached by getItemCount, e.g. 3 pets give 4; it stays 0 until the first count.
     */
    private int count = 0;

    public PetsInfoAdapter(Context context,  PetItemTouchListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public PetsInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.pets_item, null);
        return new PetsInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PetsInfoViewHolder holder, int position) {
        // With a count of 1 or less there are no pets, so the only cell is the add button.
        if (count > 1) {
            if (position != count - 1) {
                PetsInfoBean.PetBean petBean = data.get(position);
                // An empty url selects a local icon. Type codes are checked in pairs, and a code
                // outside them sets no image, e.g. 203.
                if (petBean.getUrl().equals("")) {//本地
                    if (petBean.getType() == 100 || petBean.getType() == 101) {
                        holder.mPic.setImageResource(R.mipmap.btn_cat_gong2x_small);
                    } else if (petBean.getType() == 102 || petBean.getType() == 103) {
                        holder.mPic.setImageResource(R.mipmap.btn_cat_mu2x_small);
                    } else if (petBean.getType() == 200 || petBean.getType() == 201) {
                        holder.mPic.setImageResource(R.mipmap.btn_dog_gong2x_small);
                    } else if (petBean.getType() == 202 || petBean.getType() == 204) {
                        holder.mPic.setImageResource(R.mipmap.btn_dog_mu2x_small);
                    }
                } else {//服务器
                    //加载图片圆角
                    Glide.with(mContext).load(petBean.getUrl()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtils.dp2px(mContext,40), 0))).into(holder.mPic);
                }
                holder.mName.setText(petBean.getName());
                if (mListener != null) holder.mPic.setOnClickListener(v->mListener.onItemClick(petBean));
            } else {
                holder.mPic.setImageResource(R.mipmap.btn_tianjia_blue_2x);
                holder.mName.setText("");
                if (mListener != null) holder.mPic.setOnClickListener(v -> mListener.onAddClick());
            }
        } else {
            holder.mPic.setImageResource(R.mipmap.btn_tianjia_blue_2x);
            holder.mName.setText("");
            if (mListener != null) holder.mPic.setOnClickListener(v -> mListener.onAddClick());
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            count = 1;
            return 1;
        }
        count = data.size() + 1;
        return data.size() + 1;
    }

    /**
     * Replacing the list and rebinding all cells makes RecyclerView ask getItemCount again, which
     * refreshes count.
     */
    public void setDatas(List<PetsInfoBean.PetBean> petBeans) {
        data = petBeans;
        notifyDataSetChanged();
    }

    class PetsInfoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mPic;
        private final TextView mName;

        public PetsInfoViewHolder(View itemView) {
            super(itemView);
            mPic = itemView.findViewById(R.id.pet_pic_iv);
            mName = itemView.findViewById(R.id.pet_name_tv);
        }
    }

}
