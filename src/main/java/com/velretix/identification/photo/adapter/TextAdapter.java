/*
 * Binds a row of text tabs. The tab whose layout position equals checkIndex gets the theme text
 * colour and a visible v_line view; all other tabs get grey text and a hidden line.
 */
package com.velretix.identification.photo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.bean.Kind;

import java.util.List;

public class TextAdapter extends BaseQuickAdapter<Kind, BaseViewHolder> {
    private Context context;
    /**
     * Starts at 0, so the first tab is highlighted until setCheckIndex is called.
     */
    private int checkIndex = 0;

    public TextAdapter(Context context, int layoutResId, @Nullable List<Kind> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Only stores the index; rows that are already bound keep their old highlight until the caller
     * notifies the adapter to rebind.
     */
    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, Kind item) {
        TextView tv = helper.getView(R.id.tv_title);
        tv.setText(item.getText());
        View v = helper.getView(R.id.v_line);
        if (checkIndex == helper.getLayoutPosition()) {
            tv.setTextColor(context.getResources().getColor(R.color.text_theme));
            v.setVisibility(View.VISIBLE);
        }else {
            tv.setTextColor(context.getResources().getColor(R.color.grey_90));
            // INVISIBLE rather than GONE keeps the line's space in the layout whichever tab is
            // selected.
            v.setVisibility(View.INVISIBLE);
        }

    }
}
