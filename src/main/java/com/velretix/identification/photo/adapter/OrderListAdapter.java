/*
 * Binds one order row per OrderBean, showing its title, its order id after the label 订单编号： and its
 * creation time, formatted by StringUtils.getDate, after the label 下单时间：.
 */
package com.velretix.identification.photo.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.OrderBean;

import java.util.List;

import test.liruimin.utils.utils.StringUtils;

public class OrderListAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    private Context context;

    public OrderListAdapter(Context context, int layoutResId, @Nullable List<OrderBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        // All three texts are set on every bind, so a recycled row never shows a previous order's
        // values.
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_order,"订单编号："+item.getOrderId());
        helper.setText(R.id.tv_time,"下单时间："+StringUtils.getDate(item.getCreateTime()));
    }
}
