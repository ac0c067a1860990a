/*
 * Empty-state view built in code: a vertical, centred LinearLayout holding one grey 14sp TextView,
 * with 32dp padding on every side.
 */
package test.liruimin.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表空布局：居中显示一行提示文字，用作 BaseQuickAdapter.setEmptyView 的 View。
 * Built in code, so it needs no layout resource.
 */
public class CustomView extends LinearLayout {

    private static final String DEFAULT_MESSAGE = "暂无数据";

    public CustomView(Context context) {
        this(context, DEFAULT_MESSAGE);
    }

    public CustomView(Context context, String message) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 32dp to pixels for the screen density, e.g. 96 px at density 3; the cast drops
        // any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        TextView tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        // Sp units let the text follow the user's font scale.
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setTextColor(Color.GRAY);
        tvMessage.setText(message);
        // WRAP_CONTENT keeps the text at its own size while the parent's centre gravity places it.
        addView(tvMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
