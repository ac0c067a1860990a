/*
 * Binds Tag items into the layout the caller passes in as a text chip in tv_title whose look
 * follows isSelect: selected tags get the tag_sel background with white text, others tag_nor with
 * grey_90 text.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.Tag;

public class TagsAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    private Context context;
    public TagsAdapter(Context context, int layoutResId, List<Tag> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Tag item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());
        // Both branches set background and text color, so recycled rows never keep another tag's
        // selection look.
        if(item.isSelect()){
            tv_title.setBackground(context.getResources().getDrawable(R.drawable.tag_sel));
            tv_title.setTextColor(context.getColor(R.color.white));
        }else {
            tv_title.setBackground(context.getResources().getDrawable(R.drawable.tag_nor));
            tv_title.setTextColor(context.getColor(R.color.grey_90));
        }
    }
}
