/*
 * Binds UserDeviceBinding items into the layout the caller passes in, showing the device name, a
 * platform name from getPlatformName, and the last login time formatted by DateUtils.dateStr4
 * behind a Chinese caption.
 */
package test.liruimin.utils.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.UserDeviceBinding;
import test.liruimin.utils.utils.DateUtils;

public class UserDeviceAdapter extends BaseQuickAdapter<UserDeviceBinding, BaseViewHolder> {


    private Context context;
    public UserDeviceAdapter(Context context, int layoutResId, List<UserDeviceBinding> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDeviceBinding item) {
        helper.setText(R.id.tv_name, item.getDeviceName());
        helper.setText(R.id.tv_platform, getPlatformName(item.getPlatform()));
        helper.setText(R.id.tv_time,"上次登录时间："+ DateUtils.dateStr4(item.getLastLoginTime()));

    }

    /**
     * Maps platform code 1 to "Android" and 2 to "iOS"; every other value, such as 0 or 3, gives
     * "未知".
     */
    public String getPlatformName(int platform) {
        String name = "未知";
        switch (platform) {
            case 1:
                name = "Android";
                break;
            case 2:
                name = "iOS";
                break;
            default:
                name = "未知";
        }
        return name;
    }
}
