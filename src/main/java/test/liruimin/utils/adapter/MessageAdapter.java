/*
 * Binds MessageBean items into the layout the caller passes in, writing the title, the content and
 * a formatted creation time into tv_title, tv_content and tv_time. Each bind overwrites all three
 * fields, so recycled rows carry nothing over.
 */
package test.liruimin.utils.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.MessageBean;
import test.liruimin.utils.utils.StringUtils;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {


    private Context context;
    public MessageAdapter(Context context, int layoutResId, List<MessageBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        // createTime is turned into display text by StringUtils.getDate before it is shown.
        helper.setText(R.id.tv_time, StringUtils.getDate(item.getCreateTime()));

    }
}
