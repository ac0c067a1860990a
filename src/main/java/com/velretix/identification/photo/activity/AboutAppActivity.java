/*
 * Shows an about-app screen as a vertical menu list and sends taps on its rows to web pages or to
 * the consent-revocation screen. onCreate sets the layout and title, then initMenuList builds the
 * rows, wires the RecyclerView and registers a click listener that dispatches on each row's title
 * text. Web pages open either through MyUtils.startWebActivity or through goToWebActivity, which
 * hands the address to WebViewActivity in a bundle.
 */
package com.velretix.identification.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velretix.identification.photo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import test.liruimin.utils.activity.WebViewActivity;
import test.liruimin.utils.adapter.MenuListAdapter;
import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.bean.MenuBean;
import test.liruimin.utils.utils.MyUtils;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerViewMenu;
    MenuListAdapter menuListAdapter;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        setTitle("关于APP", true);
        initView();
        initMenuList();
    }

    private void initMenuList() {
        // The version name is prefixed with "v", so a version name of 1.2.0 shows as v1.2.0; only
        // the version row passes it, as the third MenuBean argument.
        String versionName = "v"+MyUtils.longVersionName(this);
        final List<MenuBean> menus = new ArrayList<>();
        menus.add(new MenuBean(getResources().getString(R.string.privacy_policy), R.drawable.text_24));
        menus.add(new MenuBean(getResources().getString(R.string.user_agreement), R.drawable.text_24));
        menus.add(new MenuBean(getResources().getString(R.string.logout), R.drawable.power_24));
        // This title is a literal rather than a string resource, so it always matches its case
        // label in the click switch below.
        menus.add(new MenuBean(("撤回隐私政策同意"), R.drawable.restore_24));
        menus.add(new MenuBean(getResources().getString(R.string.app_version), R.drawable.download_24, versionName));

        recyclerViewMenu = findViewById(R.id.recyclerViewMenu);
        menuListAdapter = new MenuListAdapter(this, R.layout.item_menu_list, menus);
        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMenu.setNestedScrollingEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull makes a missing divider drawable fail here, at setup, rather than later
        // inside the decoration.
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider_light)));
        recyclerViewMenu.addItemDecoration(itemDecoration);
        recyclerViewMenu.setAdapter(menuListAdapter);

        menuListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Dispatch compares the displayed title with string literals, so rows built from
                // string resources respond only while those resources resolve to exactly the
                // matching literal. A row whose title matches no case does nothing when tapped.
                switch (menus.get(position).getTitle()){
                    case "注销账号":
                        MyUtils.startWebActivity(AboutAppActivity.this, "联系客服", "https://www.vendor.example/app/service/service.html");
                        break;
                    case "用户协议":
                        goToWebActivity("https://www.vendor.example/app/userAgreement/zszjz.html");
                        break;
                    case "隐私政策":
                        goToWebActivity("https://www.vendor.example/app/privacyPolicy/zszjz.html");
                        break;
                    case "撤回隐私政策同意":
                        startActivity(new Intent(AboutAppActivity.this, PrivacyPolicyRevokeActivity.class));
                        break;
                }
            }
        });

    }

    @Override
    public void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Wraps the address in a Bundle under the key "url" and starts WebViewActivity with it as
     * extras; unlike the MyUtils.startWebActivity call used for the logout row, no page title is
     * passed.
     */
    private void goToWebActivity(String url){
        Intent intent = new Intent(AboutAppActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
