/*
 * Binds clothing choices into square image cells, loading each item's image resource with
 * GlideUtil and outlining the checked item with bg_rect. Each bind also resizes the cell through
 * setWidth, which divides the window width by five.
 */
package com.velretix.identification.photo.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.Clothes;

import java.util.List;

import test.liruimin.utils.utils.GlideUtil;
import test.liruimin.utils.utils.UIUtil;

/**
 * 服装
 */
public class ClothesAdapter extends BaseQuickAdapter<Clothes, BaseViewHolder> {
    private Context context;
    public ClothesAdapter(Context context, int layoutResId, @Nullable List<Clothes> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Clothes item) {

        ImageView iv = helper.getView(R.id.iv);
        RelativeLayout rl = helper.getView(R.id.rl);
        GlideUtil.setImage(context,item.getResId(), iv,0);

        // Unchecked items get their background cleared, so a recycled cell does not keep a
        // previous item's outline.
        if (item.isCheck())
            rl.setBackground(context.getResources().getDrawable(R.drawable.bg_rect));
        else
            rl.setBackground(null);

        setWidth(rl);

    }

    /**
     * The width is (window width − 40) / 5 using integer division, and the height is set equal to
     * it; for example, a window width of 1080 gives 1040 / 5 = 208. If the layout params are null,
     * the cell is left unchanged.
     */
    public void setWidth(RelativeLayout rl) {
        RecyclerView.LayoutParams llp = (RecyclerView.LayoutParams) rl.getLayoutParams();
        int screenWidth = UIUtil.getWindowWidth(context) - 40;
        if (llp != null) {
            llp.width = screenWidth / 5;
            llp.height = llp.width;
            rl.setLayoutParams(llp);
        }
    }

}
