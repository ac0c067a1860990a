/*
 * Binds contacts into always-selectable rows with an index-letter header, the name with the
 * keyword colored red, the first phone number, company and a relative update time. Selection lives
 * in selected_items, keyed by adapter position. toggleSelection, select, selectAll,
 * clearSelections and removeData change it, and convert reads it back for the checkbox and
 * activated background. A row's letter header shows only when its first letter differs from the
 * previous row's, so letters group correctly only if the list is sorted by first letter.
 */
package test.liruimin.utils.contacts.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;
import test.liruimin.utils.utils.TimeUtils;

public class ContactsMultiSelectAdapter extends BaseQuickAdapter<ContactInfo, BaseViewHolder> {

    /**
     * The same list given to the base class; convert reads the previous row from it, and selection
     * methods index into it.
     */
    private List<ContactInfo> list;
    /**
     * Keys are adapter positions and only true values are stored, so size() is the selected count.
     */
    private SparseBooleanArray selected_items;
    private int current_selected_idx = -1; // Position of the selected item

    private String keyword;
    /**
     * True enables the letter headers; changing it does not redraw rows.
     */
    private boolean showKey = true;

    public ContactsMultiSelectAdapter(List<ContactInfo> list) {
        super(R.layout.item_contacts_multi_select, list);
        this.list = list;
        selected_items = new SparseBooleanArray();
    }

    public void setShowKey(boolean showKey) {
        this.showKey = showKey;
    }

    public void updateData(String keyword) {
        // Rows pick up the new keyword only when next bound.
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactInfo obj) {
        LinearLayout ll_parent = holder.getView(R.id.ll_parent);
        // Activated state lets the row background show selection for this position.
        ll_parent.setActivated(selected_items.get(holder.getAdapterPosition(), false));

        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(highlightText(obj.getName(), keyword));

        TextView tv_phone = holder.getView(R.id.tv_phone);

        List<String> phoneNumbers = obj.getPhoneNumbers();
        // Relies on getPhoneNumbers returning a list, never null; only the first number is shown.
        if (phoneNumbers.size() > 0) {
            tv_phone.setText(phoneNumbers.get(0));
            tv_phone.setVisibility(View.VISIBLE);
        } else
            tv_phone.setVisibility(View.GONE);

        TextView tv_company = holder.getView(R.id.tv_company);
        if (StringUtils.isEmpty(obj.getCompany())) {
            tv_company.setVisibility(View.GONE);
        } else {
            tv_company.setText(obj.getCompany());
            tv_company.setVisibility(View.VISIBLE);
        }

        CheckBox cb_select = holder.getView(R.id.cb_select);

        // The checkbox is visible on every row here, so it always mirrors selected_items.
        toggleCheckedIcon(cb_select, holder.getAdapterPosition());

        TextView tv_first_letter = holder.getView(R.id.t1);
        tv_first_letter.setText(obj.getFirstLetter());

        int Position = holder.getAdapterPosition();

        if (showKey) {
            // Row 0 always shows its header. Example: first letters A, A, B give headers on rows 0
            // and 2 only.
            if (Position != 0) {
                // Relies on getFirstLetter being non-null for this row.
                if (obj.getFirstLetter().equals(list.get(Position - 1).getFirstLetter())) {
                    tv_first_letter.setVisibility(View.GONE);
                } else {
                    tv_first_letter.setVisibility(View.VISIBLE);
                }
            } else {
                tv_first_letter.setVisibility(View.VISIBLE);
            }
        } else {
            tv_first_letter.setVisibility(View.GONE);
        }

        TextView tv_update_time = holder.getView(R.id.tv_update_time);
        // An update time of 0 hides the label.
        if (obj.getUpdateTime() == 0) {
            tv_update_time.setVisibility(View.GONE);
        } else {
            tv_update_time.setText(TimeUtils.getFriendlyTimeSpanByNow(obj.getUpdateTime()));
            tv_update_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches clear current_selected_idx once the toggled row is rebound.
     */
    private void toggleCheckedIcon(CheckBox checkBox, int Position) {
        if (selected_items.get(Position, false)) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
            if (current_selected_idx == Position) resetCurrentIndex();
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
            if (current_selected_idx == Position) resetCurrentIndex();
        }
    }

    public void selectAll(boolean b) {
        if (b) {
            // For example, a list of 4 gives keys 0 to 3.
            for (int i = 0; i < list.size(); i++) selected_items.put(i, b);
        } else selected_items.clear();
        notifyDataSetChanged();
    }

    /**
     * Selects positions 0 to count-1. For example, 3 selects 0, 1 and 2. At or past the list
     * size, all rows are selected. Only selectAll redraws.
     */
    public void select(int count) {
        if (count < list.size()) {
            selected_items.clear();
            for (int i = 0; i < count; i++) {
                selected_items.put(i, true);
            }
        } else selectAll(true);
    }

    public void toggleSelection(int pos) {
        current_selected_idx = pos;
        if (selected_items.get(pos, false)) {
            // delete rather than put(false) keeps size() equal to the selected count.
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        // Redraws only this row, so its checkbox and background pick up the new state.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    public List<ContactInfo> getSelectedItems() {
        List<ContactInfo> items = new ArrayList(selected_items.size());
        // keyAt walks keys in ascending order, so items come back in list order.
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(list.get(selected_items.keyAt(i)));
        }
        return items;
    }

    /**
     * Removes from the backing list and drops the row; selected_items keys after it shift down by one.
     */
    public void removeData(int position) {
        list.remove(position);
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selected_items.size(); i++) {
            int key = selected_items.keyAt(i);
            // Example: selected {0, 2, 4} and removing 2 gives {0, 3}.
            if (key != position) shifted.put(key > position ? key - 1 : key, true);
        }
        selected_items = shifted;
        notifyItemRemoved(position);
        resetCurrentIndex();
    }

    private void resetCurrentIndex() {
        current_selected_idx = -1;
    }

    /**
     * Colors only the first case-insensitive match; a null or empty keyword returns plain text.
     */
    private SpannableStringBuilder highlightText(String text, String keyword) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(keyword)) {
            int startIndex = text.toLowerCase().indexOf(keyword.toLowerCase());
            if (startIndex >= 0) {
                int endIndex = startIndex + keyword.length();
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_500)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
