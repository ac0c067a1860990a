/*
 * Shows a list of AppList entries in a RecyclerView, or one full-size empty view when the list has
 * no entries. getItemCount and getItemViewType both test the whole list rather than the position,
 * so an empty list yields exactly one row of the empty type and a non-empty list yields only item
 * rows. onCreateViewHolder picks the holder from that type, and onBindViewHolder fills item rows
 * and wires the optional click listener.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.AppList;
import test.liruimin.utils.utils.GlideUtil;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held by reference, so changes to it show only after the adapter is
     * notified.
     */
    private List<AppList> data;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;
    /**
     * Single caller-supplied view used as the empty row; it must be set before an empty list is
     * laid out, because onCreateViewHolder wraps whatever is stored here.
     */
    private View emptyView;
    private int resourceId = R.layout.item_app;
    private OnItemClickListener itemClickListener;

    public AppListAdapter(List<AppList> data) {
        this.data = data;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            return new EmptyViewHolder(emptyView);
        }
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        return new ItemViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);//直接调用getItemViewType即可
        // The empty row carries no data, so only item rows are bound and given a click handler.
        if(type == VIEW_TYPE_ITEM){
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.bindData(data.get(position));
            // The click reports the position captured at bind time and does nothing while no
            // listener is set.
            itemHolder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the empty view still gets a row; for example 0 entries
        // give 1 row and 3 entries give 3 rows.
        return data.isEmpty() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Replaces the view's layout params so it is sized to match the parent in both
            // directions.
            itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv_title, tv_content;
        private Context context;

        public ItemViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.tv_content = itemView.findViewById(R.id.tv_content);
            this.iv = itemView.findViewById(R.id.iv);
        }

        public void bindData(AppList data) {
            this.tv_title.setText(data.getName());

            this.tv_content.setText(data.getDesc());
            // The holder keeps the context only for this call, which passes the logo with the
            // fixed arguments 8 and R.drawable.ic_default.
            GlideUtil.setRoundImage2(context, data.getLogo(), iv, 8, R.drawable.ic_default);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
