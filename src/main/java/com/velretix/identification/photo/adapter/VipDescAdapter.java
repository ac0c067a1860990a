/*
 * Binds VipDescBean rows with a title, description text and a rounded image loaded by
 * GlideUtil.setRoundImage, with placeholder_rec passed as the placeholder.
 */
package com.velretix.identification.photo.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.VipDescBean;

import java.util.List;

import test.liruimin.utils.utils.GlideUtil;

public class VipDescAdapter extends BaseQuickAdapter<VipDescBean, BaseViewHolder> {
    private Context context;

    public VipDescAdapter(Context context, int layoutResId, @Nullable List<VipDescBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipDescBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        ImageView iv = helper.getView(R.id.iv_image);
        // Prefixing with an empty string turns the image url into a String; a null url becomes the
        // text "null" rather than a null argument.
        GlideUtil.setRoundImage(context,""+item.getImageUrl(),iv,6,R.drawable.placeholder_rec);
    }
}
