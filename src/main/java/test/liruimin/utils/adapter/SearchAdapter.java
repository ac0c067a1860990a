/*
 * Shows mixed search results, call-log records and contacts, in one BaseMultiItemQuickAdapter
 * list. Each item's view type picks its layout through addItemType and its binder in convert,
 * which casts the item to CallRecord or ContactInfo. updateData stores the search term before
 * handing over new results, and both binders pass matching text through highlightText so the first
 * case-insensitive hit turns green. clearData resets both the term and the list.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.calllog.CallRecord;
import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;
import test.liruimin.utils.utils.TimeCountUtil;

public class SearchAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Items must report these view types to match their classes, 1 for CallRecord and 2 for
     * ContactInfo, or the casts in convert throw ClassCastException.
     */
    public static final int TYPE_CALL_LOG = 1;
    public static final int TYPE_CONTACT = 2;

    private Context context;
    /**
     * Term read by highlightText at bind time; an empty or null term means no highlight.
     */
    private String searchText;

    public SearchAdapter( Context context) {
        // No initial list is passed; rows arrive later through updateData. The layouts registered
        // below must hold the ids that bindCallLog and bindContact look up.
        super(null);
        this.context = context;
        addItemType(TYPE_CALL_LOG, R.layout.item_call_log);
        addItemType(TYPE_CONTACT, R.layout.item_contacts_show);

        // 绑定子项点击事件
        addChildClickViewIds(R.id.iv_more);
    }
    

    /**
     * Empties the adapter's own list in place and refreshes every row; the term is reset too, so
     * later binds apply no highlight.
     */
    public void clearData() {
        this.searchText= "";
        getData().clear();
        notifyDataSetChanged();
    }

    // 获取当前数据
    public List<MultiItemEntity> getSearchResults() {
        return getData();
    }

    // 更新数据
    public void updateData(List<MultiItemEntity> newData,String searchText) {
        // The term is stored before setNewData so that rows bound for the new list use it.
        this.searchText= searchText;
        setNewData(newData);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // A view type with no case here leaves the row unbound.
        switch (helper.getItemViewType()) {
            case TYPE_CALL_LOG:
                bindCallLog(helper, (CallRecord) item);
                break;
            case TYPE_CONTACT:
                bindContact(helper, (ContactInfo) item);
                break;
        }
    }

    // 绑定通话记录数据
    private void bindCallLog(BaseViewHolder helper, CallRecord callRecord) {
            // 初始化View
             TextView tvTitle = helper.getView(R.id.tv_title);
             TextView tvDate = helper.getView(R.id.tv_date);
             TextView tvType = helper.getView(R.id.tv_type);
             TextView tvDuration = helper.getView(R.id.tv_duration);
             ImageView ivType = helper.getView(R.id.iv_type);

            // 设置标题，无名称时显示高亮号码
            if (StringUtils.isEmpty(callRecord.getName())) {
                tvTitle.setText(highlightText(callRecord.getNumber(), searchText));
            } else {
                tvTitle.setText(callRecord.getName());
            }

            // 设置日期
            tvDate.setText(TimeCountUtil.getTimeShowString(callRecord.getDate()));

            // 处理通话类型（取值同系统通话记录类型）
            // Reset on every bind because views are recycled; only connected calls show a duration
            // and only missed calls turn the title red.
            tvTitle.setTextColor(context.getResources().getColor(R.color.grey_90));
            tvDuration.setVisibility(View.GONE);
            // Types 1 and 2 differ only in arrow and duration prefix: a zero duration shows the
            // "未接通" label, otherwise the label is hidden and the duration shows, so type 2 with 45
            // seconds gives "呼出45秒". Types 3 and 7 show "未接来电" and redden the title in two shades,
            // type 5 shows "已挂断", and any other type shows its raw number.
            switch (callRecord.getType()) {
                case 1:
                    ivType.setImageResource(R.drawable.arrow_left_down);
                    if (callRecord.getDuration() == 0) {
                        tvType.setText("未接通");
                        tvType.setVisibility(View.VISIBLE);
                        tvDuration.setVisibility(View.GONE);
                    } else {
                        tvType.setText("已接通");
                        tvType.setVisibility(View.GONE);
                        tvDuration.setText("呼入" + callRecord.getDuration() + "秒");
                        tvDuration.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    ivType.setImageResource(R.drawable.arrow_right_up);
                    if (callRecord.getDuration() == 0) {
                        tvType.setText("未接通");
                        tvType.setVisibility(View.VISIBLE);
                        tvDuration.setVisibility(View.GONE);
                    } else {
                        tvType.setText("已接通");
                        tvType.setVisibility(View.GONE);
                        tvDuration.setText("呼出" + callRecord.getDuration() + "秒");
                        tvDuration.setVisibility(View.VISIBLE);
                    }
                    break;

                case 3:
                    ivType.setImageResource(R.drawable.arrow_left_down);
                    tvType.setText("未接来电");
                    tvType.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(context.getResources().getColor(R.color.red_500)); // 未接来电标红
                    break;
                case 5:
                    ivType.setImageResource(R.drawable.arrow_left_down);
                    tvType.setText("已挂断");
                    tvType.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    ivType.setImageResource(R.drawable.arrow_left_down);
                    tvType.setText("未接来电");
                    tvType.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(context.getResources().getColor(R.color.red_600)); // 未接来电标红
                    break;

                default:
                    tvType.setText(callRecord.getType() + ""); // 其他类型默认显示
                    tvType.setVisibility(View.VISIBLE);
                    break;
            }
    }

    // 绑定联系人数据
    private void bindContact(BaseViewHolder helper, ContactInfo contact) {
        helper.setText(R.id.tv_name, highlightText(contact.getName(), searchText)); // 联系人名称高亮显示
        String phoneNumber="";
        // Only the first phone number is shown and highlighted; a contact with no numbers gets an
        // empty phone field.
        List<String> phoneNumbers = contact.getPhoneNumbers();
        if(phoneNumbers.size()>0){
            phoneNumber =phoneNumbers.get(0);
            helper.setText(R.id.tv_phone, highlightText(phoneNumber, searchText));
        }else {
            helper.setText(R.id.tv_phone, "");
        }
        TextView tvLetter = helper.getView(R.id.t1);
        // The letter view t1 is hidden for every contact in this list.
        tvLetter.setVisibility(View.GONE);
    }

    // 高亮显示文本中首个匹配的搜索词
    private SpannableStringBuilder highlightText(String text, String highlight) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(highlight)) return spanStr;

        // 转小写匹配，忽略大小写
        String lowerText = text.toLowerCase();
        String lowerHighlight = highlight.toLowerCase();
        // Both sides are lowercased so matching ignores case, and only the first match is marked;
        // text "Alice Smith" with term "SMI" gives start 6 and end 9, coloring "Smi". With no
        // match the text comes back unstyled.
        int start = lowerText.indexOf(lowerHighlight);

        if (start >= 0) {
            // end adds the term's length to start; SPAN_EXCLUSIVE_EXCLUSIVE keeps text later
            // inserted at either edge outside the color.
            int end = start + highlight.length();
            // 高亮绿色
            spanStr.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.green_500)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return spanStr;
    }
}
