/*
 * Binds VipDescBean items into the layout the caller passes in, writing the title into tv_title
 * and loading the item's resource id into the ImageView iv through GlideUtil.setImage, so the
 * layout must hold both ids.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.VipDescBean;
import test.liruimin.utils.utils.GlideUtil;

public class VipDescAdapter extends BaseQuickAdapter<VipDescBean, BaseViewHolder> {


    private Context context;
    public VipDescAdapter(Context context, int layoutResId, List<VipDescBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipDescBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        ImageView iv = helper.getView(R.id.iv);
        GlideUtil.setImage(context,item.getResId(),iv);

    }



}
