/*
 * Binds search results into rows showing the name, with the first case-insensitive match of the
 * keyword colored red, and the company when it has text. updateData only stores the keyword; rows
 * use it when next bound.
 */
package test.liruimin.utils.contacts.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;

public class ContactsSearchAdapter extends BaseQuickAdapter<ContactInfo, BaseViewHolder> {

    private String keyword;

    public ContactsSearchAdapter(List<ContactInfo> list) {
        super(R.layout.item_contacts_search, list);
    }

    public void updateData(String keyword) {
        // No redraw here; the caller refreshes rows for the new coloring to appear.
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactInfo obj) {
        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(highlightText(obj.getName(), keyword));

        TextView tv_company = holder.getView(R.id.tv_company);
        // The company line is hidden when it has no text, so rows collapse to the name.
        if (StringUtils.isEmpty(obj.getCompany())) {
            tv_company.setVisibility(View.GONE);
        } else {
            tv_company.setText(obj.getCompany());
            tv_company.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: "Bob Li" with keyword "LI" lowercases to "bob li", finds index 4 and colors indices
     * 4 and 5. A null or empty keyword returns plain text.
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
