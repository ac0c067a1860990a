/*
 * Fetches the user's device bindings and lists them. onCreate builds the list UI, then reads a
 * token and URL from the intent, then sends one GET with request code 0. requestSuccess parses the
 * reply as a BaseResult. For code 0 it converts the data array into UserDeviceBinding items in the
 * shared list. It then notifies the adapter.
 */
package test.liruimin.utils.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import test.liruimin.utils.R;
import test.liruimin.utils.adapter.UserDeviceAdapter;
import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.bean.BaseResult;
import test.liruimin.utils.bean.UserDeviceBinding;

public class UserDeviceListActivity extends BaseActivity {

    private UserDeviceAdapter adapter;
    private String token;
    private String url;

    @Override
    public void requestSuccess(String backData, int requestCode) {
        super.requestSuccess(backData, requestCode);
        BaseResult result = JSONObject.parseObject(backData, BaseResult.class);
        // Only code 0 is handled, the code query() sends with.
        if(requestCode == 0){
            // Clearing comes before the result check, so a reply with a non-zero code leaves an
            // empty list rather than stale rows.
            list.clear();
            if(result.getCode() == 0){
                // The data is cast to a JSONArray, re-serialized and parsed again so that each
                // element becomes a typed UserDeviceBinding.
                List<UserDeviceBinding> bindings = JSONArray.parseArray(((JSONArray) result.getData()).toJSONString(), UserDeviceBinding.class);
                if(bindings.size() > 0) list.addAll(bindings);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so requestSuccess changes it in place and only needs
     * notifyDataSetChanged.
     */
    private List<UserDeviceBinding> list = new ArrayList<>();

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new UserDeviceAdapter(this, R.layout.item_user_device_list, list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider_light)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_device_list);
        setTitle("历史登录设备", true);
        // The adapter must exist before query() runs, since the response handler notifies it.
        initView();
        token = getIntent().getStringExtra("token");
        url = getIntent().getStringExtra("url");
        query();
    }

    @Override
    public void onClick(View v) {

    }

    private void query(){
        HashMap<String, String> map = new HashMap<>();
        // The map is empty, so the request carries only the URL and token taken from the intent.
        request.get(map, url, token, 0);
    }
}
