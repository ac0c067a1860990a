/*
 * Fetches the user's messages once when the screen opens and shows them in a divided vertical
 * list. onCreate builds the list through initView before it sends the request, so the adapter
 * already exists when requestSuccess runs. The adapter is given the messageBeans list itself, so
 * requestSuccess refreshes the screen by editing that list in place and then calling
 * notifyDataSetChanged.
 */
package com.velretix.identification.photo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.velretix.identification.photo.R;
import com.velretix.identification.photo.Url;
import com.velretix.identification.photo.adapter.MessageAdapter;
import com.velretix.identification.photo.bean.MessageBean;
import com.velretix.identification.photo.bean.SpBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.bean.BaseResult;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity {
    /**
     * The adapter holds this same list by reference, so replace its contents and never the field,
     * or the adapter keeps showing the old list.
     */
    private List<MessageBean> messageBeans = new ArrayList<>();
    private RecyclerView recyclerView;
    private MessageAdapter adapter;

    @Override
    public void requestSuccess(String data, int what) {
        super.requestSuccess(data, what);
        BaseResult baseResult = JSONObject.parseObject(data, BaseResult.class);
        if (what == 1){
            // The list is cleared before the code check, so a response with a nonzero code leaves
            // the list empty rather than still showing earlier rows.
            messageBeans.clear();
            if (baseResult.getCode() == 0){
                List<MessageBean> list = JSONArray.parseArray(((JSONArray) baseResult.getData()).toJSONString(),MessageBean.class);
                messageBeans.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        setTitle("消息",true);
        initView();
        // Sends the token stored in SPUtils under SpBean.token, and passes 1, the same value
        // requestSuccess checks in what.
        request.get(null, Url.getMessage, SPUtils.getInstance().getString(SpBean.token), 1);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MessageAdapter(this,R.layout.item_message,messageBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider_light)));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }
}
