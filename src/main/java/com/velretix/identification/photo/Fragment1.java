/*
 * Shows the saved photo-making records in a list and opens ResultActivity for the tapped record.
 * The view is inflated and wired once. Each time onVisible runs, the shared list is refilled from
 * PhotoBean.getList() and the adapter is refreshed, so the list reflects records saved since the
 * last visit. When the list is empty, the adapter shows a placeholder view with a prompt message
 * instead of rows.
 */
package com.velretix.identification.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velretix.identification.photo.adapter.PhotoListAdapter;
import com.velretix.identification.photo.bean.PhotoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import test.liruimin.utils.base.BaseFragment;
import test.liruimin.utils.view.CustomView;

public class Fragment1 extends BaseFragment implements View.OnClickListener {
    View view;
    Toolbar toolbar;
    private RecyclerView recyclerView;
    private PhotoListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so getData refills it in place.
     */
    private List<PhotoBean> list = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached view: toolbar and adapter are created only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_1, container, false);
            setToolbar();
            initView();
        }
        return view;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        getData();
    }

    private void getData() {
        // Clearing first keeps repeated visits from appending the same records again.
        list.clear();
        list.addAll(PhotoBean.getList());
        adapter.notifyDataSetChanged();
    }

    public void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new PhotoListAdapter(getActivity(), R.layout.item_order_list, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireActivity(), R.drawable.divider_light)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter.setEmptyView(new CustomView(getActivity(), "还没有制作记录，快去制作吧"));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                // The cast selects the Serializable overload of putExtra for the record at the
                // tapped position.
                intent.putExtra("data", (Serializable) list.get(position));
                startActivity(intent);

            }
        });
    }

    public void setToolbar() {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("制作记录");
    }

    @Override
    public void onClick(View v) {
    }


}
