/*
 * Binds OrderBean items into the layout the caller passes in, adding fixed text: the pay price
 * gets a "¥" prefix, the order id and the formatted creation time get Chinese captions, and a
 * status label is derived.
 */
package test.liruimin.utils.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.OrderBean;
import test.liruimin.utils.utils.StringUtils;

public class OrderListAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {


    private Context context;
    public OrderListAdapter(Context context, int layoutResId, List<OrderBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_price,"¥"+item.getPayPrice());
        helper.setText(R.id.tv_order,"订单编号："+item.getOrderId());
        helper.setText(R.id.tv_time,"下单时间："+StringUtils.getDate(item.getCreateTime()));
        // Only status 1 reads as paid; every other value, such as 0 or 2, shows as unpaid.
        helper.setText(R.id.tv_status,item.getStatus()==1?"已支付":"未支付");

    }
}
