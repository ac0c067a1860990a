/*
 * Shows ImgText items in a RecyclerView, each as a text plus an image in one of two layouts.
 * getItemViewType reads each item's orientation to choose the type, and onCreateViewHolder
 * inflates the matching layout. Both layouts share one ItemViewHolder, so each must contain views
 * with the ids tv and iv. onBindViewHolder fills the holder and attaches the optional click
 * listener.
 */
package test.liruimin.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.ImgText;
import test.liruimin.utils.utils.GlideUtil;

public class ImgTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImgText> data;
    private OnItemClickListener itemClickListener;
    /**
     * Type codes returned by getItemViewType and tested in onCreateViewHolder; any type other than
     * view_type_vertical gets the horizontal layout.
     */
    private final static int view_type_vertical=1;
    private final static int view_type_horizontal=2;

    public ImgTextAdapter(List<ImgText> data) {
        this.data = data;
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType==view_type_vertical){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_text_vertical, parent, false);

            return new ItemViewHolder(view, parent.getContext());
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_text_horizontal, parent, false);
            return new ItemViewHolder(view, parent.getContext());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Orientation 1 selects the vertical layout; any other value, such as 0 or 2, falls to the
        // horizontal one.
        if(data.get(position).getOrientation()==1){
            return view_type_vertical;
        }else {
            return view_type_horizontal;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.bindData(data.get(position));
        // The listener receives the position captured at bind time, and clicks are ignored while
        // no listener is set.
        itemHolder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;
        private Context context;

        public ItemViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.tv = itemView.findViewById(R.id.tv);
            this.iv = itemView.findViewById(R.id.iv);

        }

        public void bindData(ImgText data) {
            this.tv.setText(data.getText());
            // R.drawable.ic_default is passed as an extra argument alongside the image.
            GlideUtil.setImage(context, data.getImg(),iv, R.drawable.ic_default);
        }
    }
}
