/*
 * Binds payment options, each showing a title, a description and a price. The checked option gets
 * a selected background and every other option gets the normal one.
 */
package com.velretix.identification.photo.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.PayBean;

import java.util.List;

/**
 * 支付
 */
public class PayAdapter extends BaseQuickAdapter<PayBean, BaseViewHolder> {

    private Context context;

    public PayAdapter(Context context, int layoutResId, @Nullable List<PayBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        // Concatenating with an empty string turns the price into text in Java's default string
        // form, with no currency sign or rounding added.
        helper.setText(R.id.tv_money,""+item.getPrice());
        RelativeLayout rl_root = helper.getView(R.id.rl_root);
        // Both branches set a drawable, so a recycled row always ends up matching its own item's
        // check state.
        if (item.isCheck())
            rl_root.setBackground(context.getResources().getDrawable(R.drawable.shape_pay_item_sel));
        else
            rl_root.setBackground(context.getResources().getDrawable(R.drawable.shape_pay_item_nor));

    }
}
