/*
 * Shows permission items passed in through the intent, and tapping a row requests that permission.
 * The list field is the adapter's backing list. Every refresh is update(), which rewrites each
 * item's allow flag from the current grant state, followed by notifyDataSetChanged. The refresh
 * runs after loading, after each request result and in onRestart.
 */
package test.liruimin.utils.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import test.liruimin.utils.R;
import test.liruimin.utils.adapter.PermissionAdapter;
import test.liruimin.utils.base.BaseActivity;
import test.liruimin.utils.bean.PermissionItem;
import test.liruimin.utils.permission.PermissionInterceptor;
import test.liruimin.utils.view.CustomView;

public class PermissionManagerActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PermissionAdapter adapter;
    /**
     * Handed by reference to the adapter in initView, so items must be changed in place; assigning
     * a new list would detach it from the adapter.
     */
    private List<PermissionItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("权限管理", true);
        setContentView(R.layout.activity_permission_manager);
        // initView has to come first because initData notifies the adapter that initView creates.
        initView();
        initData();
    }

    private void initData(){
        @SuppressWarnings("unchecked")
        List<PermissionItem> items = (List<PermissionItem>) getIntent().getSerializableExtra("permissions_list");
        if(items != null){
            list.addAll(items);
        }
        update();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new PermissionAdapter(R.layout.item_permission, list);
        // The adapter displays this view instead of rows whenever the list has no items.
        CustomView empty = new CustomView(this);
        //设置空布局
        adapter.setEmptyView(empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider_light)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // The row position indexes straight into the backing list, which matches because
                // the adapter shows the same list.
                PermissionItem item = list.get(position);
                getPermission(item::getPermission, position);
            }
        });
    }

    private void getPermission(IPermission permission, int requestCode){
        XXPermissions.with(this)
                .permission(permission)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(@NonNull List<IPermission> grantedList, @NonNull List<IPermission> deniedList) {
                        // Each item is re-read and all rows are redrawn whether the permission was granted or denied.
                        update();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        update();
        adapter.notifyDataSetChanged();
    }

    private void update(){
        if(list != null){
            for(PermissionItem item : list){
                // Each item's allow flag is overwritten with the live grant check, so a stale
                // value from the intent never survives a refresh.
                item.setAllow(XXPermissions.isGrantedPermission(this, item::getPermission));
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
