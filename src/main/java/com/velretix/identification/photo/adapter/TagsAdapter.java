/*
 * Binds colour tags as swatches. Each Tag's colour is applied as the background resource of its
 * title view, and the selected tag's container gets bg_oval behind it.
 */
package com.velretix.identification.photo.adapter;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.Tag;

import java.util.List;

/**
 * 标签
 */
public class TagsAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {
    private Context context;
    public TagsAdapter(Context context, int layoutResId, @Nullable List<Tag> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Tag item) {
     TextView v = helper.getView(R.id.tv_title);
     RelativeLayout rl = helper.getView(R.id.rl);

       // getColor is used here as a resource id, not as a colour value, because
       // setBackgroundResource takes a resource id.
       v.setBackgroundResource(item.getColor());
       // Unselected containers get a null background, so a recycled cell drops any earlier
       // selection outline.
       if (item.isSelect())
           rl.setBackground(context.getResources().getDrawable(R.drawable.bg_oval));
       else
           rl.setBackground(null);
    }

}
