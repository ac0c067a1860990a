/*
 * Binds Evaluation items into the layout the caller passes in: nickname and comment text go to
 * tv_name and tv_comment, and the avatar is loaded into the ImageView iv_avatar through
 * GlideUtil.setCircleImage, so the layout must contain all three ids.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.Evaluation;
import test.liruimin.utils.utils.GlideUtil;

public class EvaluationAdapter extends BaseQuickAdapter<Evaluation, BaseViewHolder> {
    private Context context;
    public EvaluationAdapter(Context context, int layoutResId, List<Evaluation> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Evaluation item) {
        helper.setText(R.id.tv_name,item.getNickName());
        helper.setText(R.id.tv_comment,item.getCommentText());
        ImageView iv = helper.getView(R.id.iv_avatar);
        GlideUtil.setCircleImage(context,item.getAvatar(),iv, R.drawable.ic_default);
    }

}
