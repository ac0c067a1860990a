/*
 * Binds PayBean items into the layout the caller passes in and marks the chosen one by swapping
 * the background of the LinearLayout with id root between a selected and a normal drawable
 * according to isCheck.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.PayBean;

public class PayAdapter extends BaseQuickAdapter<PayBean, BaseViewHolder> {


    private Context context;
    public PayAdapter(Context context, int layoutResId, List<PayBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        // toPlainString keeps the amount out of exponent form, so a value of 1E+2 shows as "100元".
        helper.setText(R.id.tv_money, item.getPriceDecimal().toPlainString()+"元");
        LinearLayout root  = helper.getView(R.id.root);
        if(item.isCheck()){
            root.setBackground(context.getResources().getDrawable(R.drawable.shape_pay_item_sel));
        }else {
            root.setBackground(context.getResources().getDrawable(R.drawable.shape_pay_item_nor));
        }

    }
}
