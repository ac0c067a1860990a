package com.velretix.identification.photo.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.MessageBean;

import java.util.List;

import test.liruimin.utils.utils.StringUtils;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    private Context context;
    public MessageAdapter(Context context, int layoutResId, @Nullable List<MessageBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Binds one message row, with the time formatted through StringUtils.getDate. Every field is
     * set on each bind, so recycled rows show no stale text.
     */
    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_time,StringUtils.getDate(item.getCreateTime()));

    }
}
