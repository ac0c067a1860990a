/*
 * Binds PaymentBean items into the layout the caller passes in: the name into tv_name, an image
 * from the item's resource id into iv, and the item's check flag into the CheckBox cb.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.PaymentBean;
import test.liruimin.utils.utils.GlideUtil;

public class PaymentAdapter extends BaseQuickAdapter<PaymentBean, BaseViewHolder> {
    private Context context;

    public PaymentAdapter(Context context, int layoutResId, List<PaymentBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentBean item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView iv = helper.getView(R.id.iv);
        GlideUtil.setImage(context, item.getResId(), iv);
        CheckBox cb = helper.getView(R.id.cb);
        // The box follows the bean on every bind, so a tap survives recycling only if the bean's
        // flag is updated too.
        cb.setChecked(item.isCheck());

    }
}
