/*
 * Binds one ContactInfo per list row. Each row shows a 1-based position, a tag view for each phone
 * number, and a name line that can carry a prefix and one chosen extra field. Lines for company,
 * job title, address and remarks are hidden when empty. setIndex and setPrefix only store values
 * that convert reads, so rows already on screen change only when they are bound again.
 */
package test.liruimin.utils.excel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;

public class ScreeningNumberAdapter extends BaseQuickAdapter<ContactInfo, BaseViewHolder> {

    /**
     * Selects the field appended to the name line: 0 company, 1 job title, 2 address, 3 group, 4
     * remarks; the default -1, or any other value, appends nothing.
     */
    private int index = -1;
    private String prefix;

    public ScreeningNumberAdapter(int layoutResId, List<ContactInfo> data) {
        super(layoutResId, data);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactInfo item) {
        TextView tv = helper.getView(R.id.tv);
        TextView tvName = helper.getView(R.id.tv_name);
        LinearLayout ll = helper.getView(R.id.ll);

        TextView tvCompany = helper.getView(R.id.tv_company);
        TextView tvRemark = helper.getView(R.id.tv_remark);
        TextView tvAddress = helper.getView(R.id.tv_address);
        TextView tvGroup = helper.getView(R.id.tv_group);
        TextView tvJobTitle = helper.getView(R.id.tv_job_title);

        //设置显示顺序
        tv.setText(String.valueOf(helper.getAdapterPosition() + 1));
        //获取电话号码
        List<String> datas = item.getPhoneNumbers();
        // Rows are recycled, so old phone tags are removed before new ones are added; without
        // this, a rebound row would also show the previous contact's numbers. The loop expects a
        // non-null phone list, which parseXLSX guarantees for the contacts it returns.
        ll.removeAllViews();
        LinearLayout.LayoutParams params;
        TextView label;
        for (int i = 0; i < datas.size(); i++) {
            label = new TextView(getContext());
            label.setText(datas.get(i));
            label.setTextSize(14);
            label.setMaxLines(1);
            label.setSingleLine();
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setTextColor(getContext().getResources().getColor(R.color.grey_40));
            label.setBackgroundResource(R.drawable.shape_tag_grey);
            // Padding and margin values are raw pixels, so tag spacing varies with screen density.
            label.setPadding(20, 0, 20, 0);
            //设置两边间距
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);
            label.setLayoutParams(params);
            ll.addView(label);
        }

        StringBuilder data = new StringBuilder();
        if(StringUtils.isEmpty(prefix)) {
            //获取姓名
            data.append(item.getName());
        } else {
            // With prefix "A", name "B", index 0 and company "C", the line reads 姓名：A-B-C; an
            // empty extra field adds no dash.
            data.append(prefix + "-" + item.getName());
        }

        if(index != -1) {
            //获取用户选择的内容
            if(index == 0) {
                data.append(StringUtils.isEmpty(item.getCompany()) ? "" : "-" + item.getCompany());
            } else if(index == 1) {
                data.append(StringUtils.isEmpty(item.getJobTitle()) ? "" : "-" + item.getJobTitle());
            } else if(index == 2) {
                data.append(StringUtils.isEmpty(item.getAddress()) ? "" : "-" + item.getAddress());
            } else if(index == 3) {
                data.append(StringUtils.isEmpty(item.getGroup()) ? "" : "-" + item.getGroup());
            } else if(index == 4) {
                data.append(StringUtils.isEmpty(item.getRemarks()) ? "" : "-" + item.getRemarks());
            }
        }
        tvName.setText("姓名：" + data);
        if(StringUtils.isEmpty(item.getCompany()))  {
            tvCompany.setVisibility(View.GONE);
        } else {
            tvCompany.setVisibility(View.VISIBLE);
            tvCompany.setText("公司：" + item.getCompany());
        }
        if(StringUtils.isEmpty(item.getJobTitle()))  {
            tvJobTitle.setVisibility(View.GONE);
        } else {
            tvJobTitle.setVisibility(View.VISIBLE);
            tvJobTitle.setText("职位：" + item.getJobTitle());
        }
        if(StringUtils.isEmpty(item.getAddress()))  {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText("地址：" + item.getAddress());
        }
        if(StringUtils.isEmpty(item.getRemarks()))  {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText("备注：" + item.getRemarks());
        }
        // Unlike the other detail lines, the group line is always visible, even when the group is
        // empty.
        tvGroup.setText("群组：" + item.getGroup());
    }
}
