/*
 * Builds the personal-centre page once: the toolbar title, the id label with its click handler,
 * the stored id, and a four-entry menu. initView must run before initData, because initData writes
 * the id into the label that initView looks up. The id is read once from the default SPUtils store
 * into uniqueId, which both the label and the copy action use. Menu taps are dispatched by
 * comparing the entry title with fixed strings, so a title changed in initMenuList must be changed
 * in the switch too, or that entry will do nothing.
 */
package com.velretix.identification.photo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velretix.identification.photo.activity.AboutAppActivity;
import com.velretix.identification.photo.activity.MessageListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import test.liruimin.utils.adapter.MenuListAdapter;
import test.liruimin.utils.base.BaseFragment;
import test.liruimin.utils.bean.MenuBean;
import test.liruimin.utils.utils.MyUtils;
import test.liruimin.utils.utils.StringUtils;

/**
 * Personal centre: shows the stored uniqueId, copies it to the clipboard on tap, and lists menu
 * entries for feedback, support, messages and the about page.
 */
public class Fragment2 extends BaseFragment implements View.OnClickListener {
    Toolbar toolbar;
    MenuListAdapter menuListAdapter;
    RecyclerView recyclerViewMenu;
    private View view;
    private ImageView iv_head;
    private TextView tv_username;
    /**
     * Set once in initData from the "uniqueId" preference key and not reloaded while this view is
     * kept.
     */
    String uniqueId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so later calls skip every setup step and keep showing the id read
        // the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_2, container,false);
            setToolbar();
            initView(view);
            initData();
            initMenuList();
        }

        return view;
    }

    public void setToolbar() {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("个人中心");
    }

    private void initData() {
        // The label shows exactly the stored string, which is also what the copy action puts on
        // the clipboard.
        uniqueId = SPUtils.getInstance().getString("uniqueId");
        tv_username.setText(uniqueId);
    }

    private void initView(View view) {
        iv_head = view.findViewById(R.id.iv_head);
        tv_username = view.findViewById(R.id.tv_username);
        iv_head.setOnClickListener(this);
        tv_username.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_username:
                // Copy the user id to the clipboard
                if (!StringUtils.isEmpty(uniqueId)) {
                    ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setPrimaryClip(ClipData.newPlainText(null, uniqueId));
                    ToastUtils.showShort("已复制");
                }
                break;

        }
    }

    private void initMenuList() {
        List<MenuBean> menus = new ArrayList<>();

        menus.add(new MenuBean("意见反馈", R.drawable.list_24));
        menus.add(new MenuBean("微信客服", R.drawable.satisfied_24));
        menus.add(new MenuBean("消息", R.drawable.message_24));
        menus.add(new MenuBean("关于我们", R.drawable.help_24));

        recyclerViewMenu = view.findViewById(R.id.recyclerViewMenu);
        menuListAdapter = new MenuListAdapter(getActivity(), R.layout.item_menu_list, menus);
        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewMenu.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireActivity(), R.drawable.divider_light)));
        recyclerViewMenu.addItemDecoration(dividerItemDecoration);
        recyclerViewMenu.setAdapter(menuListAdapter);
        menuListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // menus is the local list captured by this listener, so position maps straight to
                // the tapped entry.
                String title = menus.get(position).getTitle();
                switch (title) {
                    case "意见反馈":
                    // Both entries fall through to the same customer-service web page with the
                    // same page title.
                    case "微信客服":
                        MyUtils.startWebActivity(getActivity(), "联系客服"
                                , "https://www.service-desk.example/app/service/service.html");
                        break;
                    case "消息":
                        startActivity(new Intent(getActivity(), MessageListActivity.class));
                        break;
                    case "关于我们":
                        startActivity(new Intent(getActivity(), AboutAppActivity.class));
                        break;
                }
            }
        });
    }


}
