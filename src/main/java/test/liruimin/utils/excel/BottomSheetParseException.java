/*
 * Shows a bottom sheet with a title, a message and a three-column grid of three icon-and-label
 * options, and reports which option was tapped. onCreateView fills the view from the title and
 * content set by the constructor. Each grid tap is forwarded by position to the listener
 * registered through setBottomSheetListener, if there is one. The tap handler itself does not
 * dismiss the sheet.
 */
package test.liruimin.utils.excel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.adapter.ImgTextAdapter;
import test.liruimin.utils.bean.ImgText;
import test.liruimin.utils.utils.RecyclerSpace;

public class BottomSheetParseException extends BottomSheetDialogFragment implements View.OnClickListener {

    private View view;
    private TextView tv_title;
    private ImgTextAdapter adapter;
    private TextView tv_content;

    private String title, content;
    private List<ImgText> list = new ArrayList<>();
    private BottomSheetListener mListener;

    /**
     * Falls back to a fixed default title and message.
     */
    public BottomSheetParseException() {
        this.title = "温馨提示";
        this.content = "格式有误，请联系微信客服解决";
    }

    public BottomSheetParseException(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Dismisses the sheet whichever view the click came from.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.bottom_sheet_parse_exception, container, false);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);

        tv_title.setText(title);
        tv_content.setText(content);

        // onCreateView can run more than once for one instance, for example when the view is
        // recreated, so clearing first keeps the grid at exactly three options instead of
        // appending duplicates.
        list.clear();
        // The add order fixes the positions passed to onOptionClicked: 0 for this item, 1 for the
        // next and 2 for the last.
        list.add(new ImgText(R.drawable.file_24, "获取模板"));
        list.add(new ImgText(R.drawable.play_24, "视频教程"));
        list.add(new ImgText(R.drawable.person_outline_24, "联系客服"));

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new ImgTextAdapter(list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new RecyclerSpace(16));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ImgTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener is read at tap time, so it may be set before or after the sheet is
                // shown; taps with no listener set are ignored.
                if (mListener != null) mListener.onOptionClicked(position);
            }
        });

        return view;
    }

    public void setBottomSheetListener(BottomSheetListener listener) {
        this.mListener = listener;
    }

    public interface BottomSheetListener {
        void onOptionClicked(int position);
    }

}
