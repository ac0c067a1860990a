/*
 * Binds contacts into read-only rows of name, first phone number and company, with a letter header
 * above the first contact of each first-letter group. The header test compares against the
 * previous item in list, the same list handed to the base class. Groups come out right only when
 * that list is sorted by first letter.
 */
package test.liruimin.utils.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;

public class ContactsShowAdapter extends BaseQuickAdapter<ContactInfo, BaseViewHolder> {

    /**
     * Kept so convert can read the previous row's first letter.
     */
    private List<ContactInfo> list;

    public ContactsShowAdapter(List<ContactInfo> list) {
        super(R.layout.item_contacts_show, list);
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactInfo obj) {
        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(obj.getName());

        TextView tv_phone = holder.getView(R.id.tv_phone);

        List<String> phoneNumbers = obj.getPhoneNumbers();
        // Only the first phone number is shown; an empty list hides the line.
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

        TextView tv_first_letter = holder.getView(R.id.t1);
        tv_first_letter.setText(obj.getFirstLetter());

        // Adapter position of this row, used to find the previous item.
        int Position = holder.getAdapterPosition();

        // Row 0 always shows its header. Example: first letters B, C, C give headers on rows 0 and
        // 1 only.
        if (Position != 0) {
            if (obj.getFirstLetter().equals(list.get(Position - 1).getFirstLetter())) {
                tv_first_letter.setVisibility(View.GONE);
            } else {
                tv_first_letter.setVisibility(View.VISIBLE);
            }
        } else {
            tv_first_letter.setVisibility(View.VISIBLE);
        }
    }
}
