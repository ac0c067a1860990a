/*
 * Binds saved photo entries, showing each item's name, its creation time after the label 创建时间： as
 * formatted by StringUtils.getDate, and its image loaded from the item's url through
 * GlideUtil.setImage.
 */
package com.velretix.identification.photo.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.PhotoBean;

import java.util.List;

import test.liruimin.utils.utils.GlideUtil;
import test.liruimin.utils.utils.StringUtils;

public class PhotoListAdapter extends BaseQuickAdapter<PhotoBean, BaseViewHolder> {
    private Context context;

    public PhotoListAdapter(Context context, int layoutResId, @Nullable List<PhotoBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoBean item) {
        helper.setText(R.id.tv_title,item.getName());
        helper.setText(R.id.tv_time, "创建时间："+ StringUtils.getDate(item.getCreateTime()));
        ImageView iv = helper.getView(R.id.iv);
        // The load uses the Context passed to the constructor and the same trailing 0 argument as
        // the clothes grid.
        GlideUtil.setImage(context, item.getUrl(),iv,0);
    }
}
