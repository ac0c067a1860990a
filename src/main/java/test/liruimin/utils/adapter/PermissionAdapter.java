/*
 * Binds PermissionItem items into the layout the caller passes in, showing the name, its purpose
 * and a Chinese allowed or not-allowed label chosen by isAllow.
 */
package test.liruimin.utils.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.PermissionItem;

public class PermissionAdapter extends BaseQuickAdapter<PermissionItem, BaseViewHolder> {


    public PermissionAdapter(int layoutResId, List<PermissionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PermissionItem item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_purpose, item.getPurpose());
        // Every item gets one of the two labels, so the field never keeps a recycled value.
        String allow = item.isAllow() ? "允许" : "未允许";
        helper.setText(R.id.tv_allow, allow);

    }
}
