/*
 * Checks Fragment0, the size catalogue inside MainActivity: a list of 12 kinds, where tapping a
 * kind fills a spec list below it. open() finds the fragment among the activity's fragments, and
 * kind(i) taps a kind and reads back the titles now in catalogue.list. The tests check that every
 * kind has specs, that each title is routed by keyword to one kind, and that titles are in pinyin
 * order. They also check that tapping a spec starts SpecDetailActivity with that Spec.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velretix.identification.photo.bean.Spec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The size catalogue, and its keyword routing and order. */
@RunWith(RobolectricTestRunner.class)
public class Fragment0Test {

    @Rule
    public final TestUi.Vendor vendor = new TestUi.Vendor();

    private MainActivity main;
    private Fragment0 catalogue;

    @Before
    public void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If MainActivity hosts no Fragment0, catalogue stays null and every test fails on its
            // first use.
            if (f instanceof Fragment0) catalogue = (Fragment0) f;
        }
    }

    /** Taps kind i and returns the titles the spec list then shows, in its order. */
    private List<String> kind(int i) {
        TestUi.tap(catalogue.recyclerView, i);
        waitFor(() -> true);
        List<String> titles = new ArrayList<>();
        for (Spec s : catalogue.list) titles.add(s.getTitle());
        return titles;
    }

    @Test
    public void kindsListTheirSpecsAndASpecOpensItsDetail() {
        RecyclerView kinds = catalogue.recyclerView;
        // Measured and laid out by hand so that view holders exist for
        // findViewHolderForAdapterPosition; a height of 4000 px leaves room for all 12 rows.
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 4000);
        assertEquals(12, kinds.getAdapter().getItemCount());
        assertEquals("签证", ((TextView) kinds.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tv_title)).getText().toString());
        // The kind's name is the failure message, so an empty list names the kind that has no
        // specs.
        for (int i = 0; i < 12; i++) assertFalse(catalogue.kind[i], kind(i).isEmpty());

        List<String> visas = kind(10);
        assertTrue(visas.contains("美国签证"));
        RecyclerView specs = catalogue.recyclerViewList;
        TestUi.tap(specs, visas.indexOf("美国签证"));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The Spec itself travels in the intent under "data"; 美国签证 is 51x51mm.
        assertEquals("51x51mm", ((Spec) detail.getSerializableExtra("data")).getSpec());
    }

    @Test
    public void firstMatchingKindWinsAndTitlesSortByPinyin() {
        // the first screen is the common sizes, sorted the Chinese way (da, er, san, wu, xiao, yi)
        List<String> common = Arrays.asList("大二寸", "大一寸", "二寸", "三寸", "五寸", "小二寸", "小一寸", "一寸");
        // Before any tap the list already shows kind 0, in the same order.
        assertEquals(common, titles(catalogue.list));
        assertEquals(common, kind(0));
        // Each title goes only to the first kind whose keyword it contains, which the kind 1 check
        // confirms. A title with no keyword goes to the last kind, index 11.
        assertTrue(kind(3).contains("成人学位英语"));      // 成人 before 英语
        assertFalse(kind(1).contains("成人学位英语"));
        assertTrue(kind(5).contains("教师资格证"));        // 资格证 before 师
        assertTrue(kind(4).contains("一级建造师"));        // 建造师 before 师
        assertTrue(kind(8).contains("公务员考试"));        // 公务员 before 考
        assertTrue(kind(11).contains("身份证"));           // no keyword: 其他
    }

    private static List<String> titles(List<Spec> specs) {
        List<String> titles = new ArrayList<>();
        for (Spec s : specs) titles.add(s.getTitle());
        return titles;
    }
}
