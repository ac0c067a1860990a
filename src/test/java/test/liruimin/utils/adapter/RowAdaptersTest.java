/*
 * Each adapter is given rows that are parsed from small JSON arrays or built directly. show() puts
 * it in a new, exactly sized RecyclerView of a set-up activity, and the bound views are read back
 * by child index. The tests cover text formatting, selection drawables and colours, a checkbox,
 * the empty view and item click of AppListAdapter, ImgText orientation, and the page titles of
 * ViewPageAdapter with and without a title list.
 */
package test.liruimin.utils.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.AppList;
import test.liruimin.utils.bean.Evaluation;
import test.liruimin.utils.bean.ImgText;
import test.liruimin.utils.bean.MenuBean;
import test.liruimin.utils.bean.MessageBean;
import test.liruimin.utils.bean.OrderBean;
import test.liruimin.utils.bean.PayBean;
import test.liruimin.utils.bean.PaymentBean;
import test.liruimin.utils.bean.Tag;
import test.liruimin.utils.bean.VipDescBean;

/** Each row adapter binds its rows from its layout in a laid-out RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class RowAdaptersTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity to inflate rows
     * with.
     */
    private final AppCompatActivity ctx = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setAdapter(adapter);
        // Measuring and laying out at an exact 1080×2400 binds the rows right away, so the
        // assertions need no looper idling.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2400, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static <T> List<T> json(String array, Class<T> type) {
        // The arrays use single-quoted strings, which fastjson's parser accepts.
        return JSONArray.parseArray(array, type);
    }

    @Test
    public void quickAdaptersBindTheirRows() {
        // The second order has only a title and a status, so only its status text is checked:
        // status 1 shows 已支付 (paid) and status 0 shows 未支付 (unpaid).
        RecyclerView orders = show(new OrderListAdapter(ctx, R.layout.item_order,
                json("[{'title':'证件照','payPrice':'9.9','orderId':'A1','status':1},{'title':'签证照','status':0}]", OrderBean.class)));
        assertEquals("¥9.9", text(orders, 0, R.id.tv_price));
        assertEquals("订单编号：A1", text(orders, 0, R.id.tv_order));
        assertEquals("已支付", text(orders, 0, R.id.tv_status));
        assertEquals("未支付", text(orders, 1, R.id.tv_status));

        RecyclerView pay = show(new PayAdapter(ctx, R.layout.item_pay,
                json("[{'title':'单张','price':10.00,'check':true},{'title':'两张','price':9.90}]", PayBean.class)));
        // The prices 10.00 and 9.90 come out as 10元 and 9.9元, so trailing zeros are dropped, and
        // check picks the selected background.
        assertEquals("10元", text(pay, 0, R.id.tv_money));
        assertEquals("9.9元", text(pay, 1, R.id.tv_money));
        // Two getDrawable calls give separate Drawable objects, but loads of the same resource
        // share one ConstantState, so comparing those states shows which shape is the background.
        assertSame(ctx.getDrawable(R.drawable.shape_pay_item_sel).getConstantState(),
                pay.getChildAt(0).findViewById(R.id.root).getBackground().getConstantState());
        assertSame(ctx.getDrawable(R.drawable.shape_pay_item_nor).getConstantState(),
                pay.getChildAt(1).findViewById(R.id.root).getBackground().getConstantState());

        RecyclerView tags = show(new TagsAdapter(ctx, R.layout.item_tag,
                json("[{'title':'蓝底','select':true},{'title':'白底'}]", Tag.class)));
        // select true turns the title white; otherwise the title is grey_90.
        assertEquals(ctx.getColor(R.color.white), ((TextView) tags.getChildAt(0).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(ctx.getColor(R.color.grey_90), ((TextView) tags.getChildAt(1).findViewById(R.id.tv_title)).getCurrentTextColor());

        // The two-argument MenuBean has no description, so its tv_des reads as empty.
        RecyclerView menu = show(new MenuListAdapter(ctx, R.layout.item_menu_list, Arrays.asList(
                new MenuBean("版本", R.drawable.ic_default, "v1.0"), new MenuBean("关于", R.drawable.ic_default))));
        assertEquals("v1.0", text(menu, 0, R.id.tv_des));
        assertEquals("关于", text(menu, 1, R.id.tv_title));
        assertEquals("", text(menu, 1, R.id.tv_des));

        long time = 1_700_000_000_000L;
        RecyclerView messages = show(new MessageAdapter(ctx, R.layout.item_message,
                json("[{'title':'通知','content':'已完成','createTime':" + time + "}]", MessageBean.class)));
        assertEquals("已完成", text(messages, 0, R.id.tv_content));
        // The expected time is computed with the default locale and time zone, because the
        // formatted text of the instant depends on them.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)),
                text(messages, 0, R.id.tv_time));

        RecyclerView payments = show(new PaymentAdapter(ctx, R.layout.item_payment,
                json("[{'name':'微信支付','resId':" + R.drawable.ic_default + ",'check':true}]", PaymentBean.class)));
        assertEquals("微信支付", text(payments, 0, R.id.tv_name));
        assertTrue(((CheckBox) payments.getChildAt(0).findViewById(R.id.cb)).isChecked());

        RecyclerView vip = show(new VipDescAdapter(ctx, R.layout.item_vip_desc,
                json("[{'title':'无水印','resId':" + R.drawable.ic_default + "}]", VipDescBean.class)));
        assertEquals("无水印", text(vip, 0, R.id.tv_title));

        RecyclerView comments = show(new EvaluationAdapter(ctx, R.layout.item_evaluation,
                json("[{'nickName':'小王','commentText':'很好'}]", Evaluation.class)));
        assertEquals("小王", text(comments, 0, R.id.tv_name));
        assertEquals("很好", text(comments, 0, R.id.tv_comment));
    }

    @Test
    public void appListShowsEmptyViewOrRows() {
        List<AppList> apps = new ArrayList<>();
        AppListAdapter adapter = new AppListAdapter(apps);
        View empty = new View(ctx);
        adapter.setEmptyView(empty);
        RecyclerView rv = show(adapter);
        // An empty list with an empty view set gives exactly one child, and that child is the
        // empty view itself.
        assertEquals(1, rv.getChildCount());
        assertSame(empty, rv.getChildAt(0));

        // Appending to apps and showing the same adapter in a fresh RecyclerView, with no change
        // notification, expects the adapter to read the list it was given.
        apps.addAll(json("[{'name':'扫描王','desc':'扫描文档'},{'name':'证件照','desc':'拍证件照'}]", AppList.class));
        int[] clicked = {-1};
        adapter.setItemClickListener(position -> clicked[0] = position);
        rv = show(adapter);
        assertEquals(2, rv.getChildCount());
        assertEquals("扫描文档", text(rv, 0, R.id.tv_content));
        assertEquals("证件照", text(rv, 1, R.id.tv_title));
        rv.getChildAt(1).performClick();
        // The listener receives the adapter position, so tapping child 1 records 1.
        assertEquals(1, clicked[0]);
    }

    @Test
    public void imgTextFollowsOrientationAndPagesTitles() {
        ImgText vertical = new ImgText(R.drawable.file_24, "文件");
        // Orientation 1 gives a vertical row root, while the item left at its default orientation
        // stays horizontal.
        vertical.setOrientation(1);
        RecyclerView rv = show(new ImgTextAdapter(Arrays.asList(vertical, new ImgText(R.drawable.play_24, "视频"))));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) rv.getChildAt(0)).getOrientation());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) rv.getChildAt(1)).getOrientation());
        assertEquals("视频", text(rv, 1, R.id.tv));

        List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment());
        ViewPageAdapter titled = new ViewPageAdapter(ctx.getSupportFragmentManager(), Arrays.asList("男装", "女装"), pages);
        assertEquals("女装", titled.getPageTitle(1));
        ViewPageAdapter plain = new ViewPageAdapter(ctx.getSupportFragmentManager(), new ArrayList<>(pages));
        assertEquals(2, plain.getCount());
        // The constructor without titles answers "" for each page title, yet still counts both
        // pages.
        assertEquals("", plain.getPageTitle(0));
    }
}
