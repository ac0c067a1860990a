/*
 * Binds Spec rows by setting each item's title and spec text into tv_title and tv_spec. Both are
 * set on every bind, so recycled rows show only the current item's values.
 */
package com.velretix.identification.photo.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.Spec;

import java.util.List;

public class SpecAdapter extends BaseQuickAdapter<Spec, BaseViewHolder> {
    private Context context;

    public SpecAdapter(Context context, int layoutResId, @Nullable List<Spec> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Spec item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_spec,item.getSpec());
    }
}
