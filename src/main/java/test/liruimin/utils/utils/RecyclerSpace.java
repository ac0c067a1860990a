package test.liruimin.utils.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距（像素）：每项四周各留一半，相邻两项之间正好是 space。适用于横向/纵向列表和网格。
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {

    private final int space;

    public RecyclerSpace(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int half = space / 2;
        // An odd space gives the extra pixel to the right and bottom, e.g. 5 gives 2 and 3.
        outRect.set(half, half, space - half, space - half);
    }
}
