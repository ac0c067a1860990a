/*
 * Binds MenuBean items into the layout the caller passes in: the title into tv_title, the icon
 * into iv through GlideUtil, and the optional content into tv_des.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.MenuBean;
import test.liruimin.utils.utils.GlideUtil;
import test.liruimin.utils.utils.StringUtils;

public class MenuListAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {


    private Context context;
    public MenuListAdapter(Context context, int layoutResId, List<MenuBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        ImageView iv = helper.getView(R.id.iv);
        GlideUtil.setImage(context,item.getIcon(),iv,0);
        // Both branches write tv_des, so a recycled row never keeps an earlier item's text when
        // this item's content is empty.
        if(!StringUtils.isEmpty(item.getContent()))
            helper.setText(R.id.tv_des,item.getContent());
        else
            helper.setText(R.id.tv_des,"");

    }
}
