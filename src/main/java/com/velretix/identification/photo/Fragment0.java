/*
 * Builds a browsable catalogue of ID-photo specifications from a bundled JSON asset, split into
 * keyword categories chosen by a side list of tabs. onCreateView runs setToolbar, initData,
 * initViewRecyclerView and initTabLayout once. initData parses the asset, sorts each Spec into
 * exactly one bucket list by testing its title against the keyword arrays in a fixed order, and
 * seeds the display list with the size bucket. A tab click refills that same display list from the
 * bucket or buckets for that position, re-sorts it by title and refreshes the spec adapter. A spec
 * click opens SpecDetailActivity with that Spec.
 */
package com.velretix.identification.photo;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velretix.identification.photo.adapter.SpecAdapter;
import com.velretix.identification.photo.adapter.TextAdapter;
import com.velretix.identification.photo.bean.Kind;
import com.velretix.identification.photo.bean.Spec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import test.liruimin.utils.base.BaseFragment;

public class Fragment0 extends BaseFragment implements View.OnClickListener {
    View view;
    /**
     * The list the spec RecyclerView draws, shared with specAdapter; it is cleared and refilled in
     * place on every tab click, never reassigned.
     */
    List<Spec> list = new ArrayList<>();
    /**
     * Each keyword array below is matched by substring against a spec title, and the List declared
     * beside it receives the titles matched to that category.
     */
    List<Spec> sizeList = new ArrayList<>();
    String[] size = new String[]{"一寸", "二寸", "大一寸", "大二寸", "小一寸", "小二寸", "三寸", "四寸", "五寸"};
    List<Spec> englishList = new ArrayList<>();
    String[] english = new String[]{"英语", "外语"};
    List<Spec> constructorList = new ArrayList<>();
    String[] constructor = new String[]{"建造师"};
    List<Spec> certificationList = new ArrayList<>();
    String[] certification = new String[]{"资格证"};
    List<Spec> examList = new ArrayList<>();
    /**
     * These keywords are single characters, so they match many titles; because they are tested
     * near the end of the chain in initData, examList only receives titles that no earlier
     * category took.
     */
    String[] exam = new String[]{"考", "师"};
    List<Spec> visaList = new ArrayList<>();
    String[] visa = new String[]{"签证", "入台", "护照"};
    List<Spec> servantList = new ArrayList<>();
    String[] servant = new String[]{"公务员"};
    List<Spec> institutionList = new ArrayList<>();
    String[] institution = new String[]{"事业单位"};
    List<Spec> nationalExamList = new ArrayList<>();
    String[] nationalExam = new String[]{"国考"};
    List<Spec> adultExamList = new ArrayList<>();
    String[] adultExam = new String[]{"成人"};
    List<Spec> computerList = new ArrayList<>();
    String[] computer = new String[]{"计算机", "电子信息"};
    List<Spec> drivingList = new ArrayList<>();
    String[] driving = new String[]{"驾照"};
    List<Spec> personList = new ArrayList<>();
    String[] person = new String[]{"简历", "健康证", "入学"};
    List<Spec> occupationList = new ArrayList<>();
    /**
     * The first two keywords here are also tested earlier, as constructor and certification, so
     * titles holding them never reach this list; occupationList only gains titles containing the
     * third keyword and none of the earlier categories' words.
     */
    String[] occupation = new String[]{"建造师", "资格证", "执业"};
    /**
     * Receives every spec whose title matches none of the keyword arrays.
     */
    List<Spec> otherList = new ArrayList<>();

    SpecAdapter specAdapter;
    RecyclerView recyclerView, recyclerViewList;
    Toolbar toolbar;
    TextAdapter textAdapter;
    /**
     * One Kind per entry of kind, in the same order, filled in initData and handed to textAdapter.
     */
    List<Kind> kinds = new ArrayList<>();
    /**
     * Order must match the switch in initTabLayout: position 0 shows sizeList, position 11 shows
     * otherList together with the lists that have no kind of their own (occupation, person, exam).
     */
    String[] kind = {"常用", "英语", "计算机", "成考", "建造师", "资格证", "国考", "驾照", "公务员", "事业单位", "签证", "其他"};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the init steps run once per fragment
        // instance; initData appends to the bucket lists and would duplicate entries if it ran
        // twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_0, container, false);
            setToolbar();
            // initData must run before initViewRecyclerView so list already holds the sorted size
            // specs when specAdapter is built; the tab click handler wired later uses specAdapter
            // and recyclerViewList created there.
            initData();
            initViewRecyclerView();
            initTabLayout();
        }
        return view;
    }

    private void initTabLayout() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        textAdapter = new TextAdapter(getActivity(), R.layout.item_text, kinds);
        recyclerView.setAdapter(textAdapter);
        textAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Marks the clicked tab as checked, then redraws every tab row so the previous
                // highlight is cleared as well.
                textAdapter.setCheckIndex(position);
                textAdapter.notifyDataSetChanged();
                // Cleared and refilled rather than replaced, because list is the object that was
                // passed to SpecAdapter.
                list.clear();
                switch (position) {
                    case 0:
                        list.addAll(sizeList);
                        break;
                    case 1:
                        list.addAll(englishList);
                        break;
                    case 2:
                        list.addAll(computerList);
                        break;
                    case 3:
                        list.addAll(adultExamList);
                        break;
                    case 4:
                        list.addAll(constructorList);
                        break;
                    case 5:
                        list.addAll(certificationList);
                        break;
                    case 6:
                        list.addAll(nationalExamList);
                        break;
                    case 7:
                        list.addAll(drivingList);
                        break;
                    case 8:
                        list.addAll(servantList);
                        break;
                    case 9:
                        list.addAll(institutionList);
                        break;
                    case 10:
                        list.addAll(visaList);
                        break;
                    // The last tab merges four buckets; the sort below then interleaves them by
                    // title, so entries from otherList and examList end up mixed rather than
                    // grouped.
                    case 11:
                        list.addAll(otherList);
                        list.addAll(occupationList);
                        list.addAll(personList);
                        list.addAll(examList);
                        break;
                }
                sort(list);
                specAdapter.notifyDataSetChanged();
                // Returns to the top, since the previous tab's scroll position means nothing for
                // the new contents.
                recyclerViewList.smoothScrollToPosition(0);
            }
        });
    }

    private void initViewRecyclerView() {
        recyclerViewList = view.findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(getActivity()));
        specAdapter = new SpecAdapter(getActivity(), R.layout.item_spec, list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireActivity(), R.drawable.divider_light)));
        recyclerViewList.addItemDecoration(dividerItemDecoration);
        recyclerViewList.setAdapter(specAdapter);
        specAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the currently filtered and sorted list, so the Spec sent is
                // the row the user tapped.
                Spec model = list.get(position);
                Intent intent = new Intent(getActivity(), SpecDetailActivity.class);
                intent.putExtra("data", model);
                startActivity(intent);
            }
        });

    }

    private void initData() {
        // The anonymous TypeToken subclass keeps the generic List<Spec> type at runtime, so Gson
        // builds Spec elements rather than generic maps.
        Type listType = new TypeToken<List<Spec>>() {
        }.getType();
        String result = getJson(getActivity(), "idphoto_specs.json");
        List<Spec> specs = GsonUtils.fromJson(result, listType);
        // Each spec goes into the first category whose keywords its title contains
        for (int i = 0; i < specs.size(); i++) {
            Spec spec = specs.get(i);
            if (containsWords(spec.getTitle(), adultExam)) {
                adultExamList.add(spec);
            } else if (containsWords(spec.getTitle(), constructor)) {
                constructorList.add(spec);
            } else if (containsWords(spec.getTitle(), certification)) {
                certificationList.add(spec);
            } else if (containsWords(spec.getTitle(), servant)) {
                servantList.add(spec);
            } else if (containsWords(spec.getTitle(), institution)) {
                institutionList.add(spec);
            } else if (containsWords(spec.getTitle(), driving)) {
                drivingList.add(spec);
            } else if (containsWords(spec.getTitle(), occupation)) {
                occupationList.add(spec);
            } else if (containsWords(spec.getTitle(), person)) {
                personList.add(spec);
            } else if (containsWords(spec.getTitle(), nationalExam)) {
                nationalExamList.add(spec);
            } else if (containsWords(spec.getTitle(), computer)) {
                computerList.add(spec);
            } else if (containsWords(spec.getTitle(), english)) {
                englishList.add(spec);
            } else if (containsWords(spec.getTitle(), exam)) {
                examList.add(spec);
            } else if (containsWords(spec.getTitle(), visa)) {
                visaList.add(spec);
            } else if (containsWords(spec.getTitle(), size)) {
                sizeList.add(spec);
            } else {
                otherList.add(spec);
            }
        }
        // The display list starts with the same content that tab position 0 shows.
        list.addAll(sizeList);
        sort(list);

        for (int i = 0; i < kind.length; i++) {
            kinds.add(new Kind(kind[i]));
        }
    }

    /**
     * Sorts the given list in place by title with Chinese-locale collation instead of raw
     * character order; Collections.sort is stable, so specs with equal titles keep their prior
     * order.
     */
    public void sort(List<Spec> datas) {
        Collections.sort(datas, new Comparator<Spec>() {
            @Override
            public int compare(Spec o1, Spec o2) {
                Collator collator = Collator.getInstance(Locale.CHINA);
                return collator.compare(o1.getTitle(), o2.getTitle());
            }
        });
    }

    /**
     * Returns true at the first keyword that occurs anywhere in inputString, and false for an
     * empty items array; inputString must be non-null, since contains is called on it.
     */
    public static boolean containsWords(String inputString, String[] items) {
        boolean found = false;
        for (String item : items) {
            if (inputString.contains(item)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Reads a text asset as UTF-8 and returns its lines trimmed and joined with no separator,
     * which keeps JSON valid as long as no string value spans a line break.
     */
    public static String getJson(Context context, String filename) {
        StringBuilder s = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(filename), "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                s.append(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s.toString();
    }

    public void setToolbar() {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("尺寸大全（200多种）");
    }

    @Override
    public void onClick(View v) {
    }


}
