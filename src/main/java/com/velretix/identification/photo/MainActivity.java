package com.velretix.identification.photo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.velretix.identification.photo.bean.SpBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import test.liruimin.utils.adapter.ViewPageAdapter;
import test.liruimin.utils.bean.BaseResult;
import test.liruimin.utils.bean.EventBusMsgBean;
import test.liruimin.utils.http.RequestController;

/**
 * Main screen: the catalogue, the making history and the personal centre as three pages with a
 * bottom tab bar. The pages carry their own toolbars, so this screen has none. On start it signs
 * the device in; a sticky "logout" event sends the user back to the consent start.
 */
public class MainActivity extends AppCompatActivity implements RequestController.RequestListener {

    private static final int LOGIN = 0;

    private RequestController request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        EventBus.getDefault().register(this);
        request = new RequestController(this, this);
        login();
    }

    private void initView() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment0());
        fragments.add(new Fragment1());
        fragments.add(new Fragment2());
        List<String> titles = new ArrayList<>();
        titles.add("证件照");
        titles.add("制作记录");
        titles.add("个人中心");

        ViewPager viewPager = findViewById(R.id.viewPager);
        // ViewPageAdapter calls setUserVisibleHint, which BaseFragment turns into onVisible.
        viewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager(), titles, fragments));
        TabLayout tab_main = findViewById(R.id.tab_main);
        // Tabs take their text from the adapter's page titles.
        tab_main.setupWithViewPager(viewPager);
    }

    /**
     * Signs this device in; the reply's id, token and uniqueId are kept for later requests and
     * for the personal centre.
     */
    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceUtils.getUniqueDeviceId());
        request.post(params, Url.uniqueLogin, null, LOGIN);
    }

    @Override
    public void requestSuccess(String content, int id) {
        if (id == LOGIN) {
            BaseResult result = JSONObject.parseObject(content, BaseResult.class);
            if (result != null && result.getCode() == 0 && result.getData() instanceof JSONObject) {
                JSONObject data = (JSONObject) result.getData();
                SPUtils.getInstance().put(SpBean.id, data.getString("id"));
                SPUtils.getInstance().put(SpBean.token, data.getString("token"));
                SPUtils.getInstance().put(SpBean.uniqueId, data.getString("uniqueId"));
            }
        }
    }

    @Override
    public void requestError(String content, int id) {
        Log.e("requestError", String.valueOf(content));
    }

    @Override
    public void requestStart(int id) {
    }

    /**
     * Posted sticky by PrivacyPolicyRevokeActivity: consent was withdrawn, so the whole task is
     * cleared and the start screen asks again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EventBusMsgBean bean) {
        if ("logout".equals(bean.getMsg())) {
            EventBus.getDefault().removeStickyEvent(bean);
            Intent intent = new Intent(this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
