/*
 * RecyclerView adapter, built on BaseQuickAdapter, that binds CallRecord items to the
 * item_call_log row. The title shows the cached name, or MyUtils.getMobile of the number when the
 * name is empty, plus a count in parentheses when a merge method set callCount above 1. The date
 * goes through TimeCountUtil, and the call type picks the icon, the type label and the duration
 * text. Click and long-click events for the registered child views reach the caller through the
 * adapter's listeners.
 */
package test.liruimin.utils.calllog;

import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.utils.MyUtils;
import test.liruimin.utils.utils.StringUtils;
import test.liruimin.utils.utils.TimeCountUtil;

public class CallRecordAdapter extends BaseQuickAdapter<CallRecord, BaseViewHolder> {
    private Context context;

    public CallRecordAdapter(Context context, List<CallRecord> data) {
        super(R.layout.item_call_log, data);
        this.context = context;
        // 注册条目中删除、更多和整行控件的点击事件，以及整行的长按事件
        addChildClickViewIds(R.id.bt_delete, R.id.iv_more, R.id.ll);
        addChildLongClickViewIds(R.id.ll);
    }

    public void clearCallRecords() {
        // Clears the adapter's own data list in place and redraws all rows.
        getData().clear();
        notifyDataSetChanged();
    }

    public void addCallRecords(List<CallRecord> callRecords) {
        if (callRecords != null && !callRecords.isEmpty()) {
            addData(callRecords);
        }
    }

    /**
     * Inserts the whole list at position 0, ahead of existing rows, while addCallRecords appends.
     * Both ignore null or empty lists.
     */
    public void addCallRecord(List<CallRecord> callRecords) {
        if (callRecords != null && !callRecords.isEmpty()) {
            addData(0, callRecords);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, CallRecord callRecord) {
        TextView tvTitle = holder.getView(R.id.tv_title); // 标题
        TextView tvDate = holder.getView(R.id.tv_date);   // 日期
        TextView tvType = holder.getView(R.id.tv_type);   // 类型
        TextView tvDuration = holder.getView(R.id.tv_duration);   // 时长
        ImageView ivType = holder.getView(R.id.iv_type);

        if (StringUtils.isEmpty(callRecord.getName())) {
            // For example, an empty name with callCount 3 gives the formatted number followed by
            // (3). A callCount of 0 or 1 shows no count.
            if (callRecord.getCallCount() > 1) {
                tvTitle.setText(MyUtils.getMobile(callRecord.getNumber()) + " (" + callRecord.getCallCount() + ")");
            } else {
                tvTitle.setText(MyUtils.getMobile(callRecord.getNumber()));
            }
        }
        else {
            if (callRecord.getCallCount() > 1) {
                tvTitle.setText(callRecord.getName() + " (" + callRecord.getCallCount() + ")");
            } else {
                tvTitle.setText(callRecord.getName());
            }
        }

        tvDate.setText(TimeCountUtil.getTimeShowString(callRecord.getDate()));
        // Rows are recycled, so the title color and the duration view are reset on every bind.
        // Without this, a row that once showed a missed call would keep its red title.
        tvTitle.setTextColor(context.getResources().getColor(R.color.grey_90));

        tvDuration.setText("");
        tvDuration.setVisibility(View.GONE);
        switch (callRecord.getType()) {
            case CallLog.Calls.INCOMING_TYPE:
                ivType.setImageResource(R.drawable.arrow_left_down);
                // A zero duration shows the type label and keeps the duration hidden. A positive
                // duration hides the label and shows the duration value framed by fixed prefix and
                // suffix text.
                if (callRecord.getDuration() == 0) {
                    tvType.setText("\u672a\u63a5\u901a");
                    tvType.setVisibility(View.VISIBLE);
                    tvDuration.setVisibility(View.GONE);
                }
                else {
                    tvType.setText("\u5df2\u63a5\u901a");
                    tvType.setVisibility(View.GONE);
                    tvDuration.setText("\u547c\u5165"+callRecord.getDuration()+"\u79d2");
                    tvDuration.setVisibility(View.VISIBLE);
                }
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                ivType.setImageResource(R.drawable.arrow_right_up);
                if (callRecord.getDuration() == 0) {
                    tvType.setText("\u672a\u63a5\u901a");
                    tvType.setVisibility(View.VISIBLE);
                    tvDuration.setVisibility(View.GONE);
                }
                else {
                    tvType.setText("\u5df2\u63a5\u901a");
                    tvType.setVisibility(View.GONE);
                    tvDuration.setText("\u547c\u51fa"+callRecord.getDuration()+"\u79d2");
                    tvDuration.setVisibility(View.VISIBLE);
                }
                break;
            case CallLog.Calls.MISSED_TYPE:
                // Missed calls keep the duration hidden from the reset above, and this is the only
                // case that turns the title red.
                ivType.setImageResource(R.drawable.arrow_left_down);
                tvType.setText("\u672a\u63a5\u6765\u7535");
                tvType.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(context.getResources().getColor(R.color.red_500));
                break;
            case CallLog.Calls.REJECTED_TYPE:
                ivType.setImageResource(R.drawable.arrow_left_down);
                tvType.setText("\u5df2\u6302\u65ad");
                tvType.setVisibility(View.VISIBLE);
                break;
            case CallLog.Calls.BLOCKED_TYPE:
            case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
            // Blocked, answered-externally and any other type show the raw type number as the
            // label, for example 6 for blocked, and set no icon.
            default:
                tvType.setText(""+callRecord.getType());
                tvType.setVisibility(View.VISIBLE);
                break;
        }
    }
}
