/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, with optional page
 * titles. The page count comes only from fragmentList, so when titles are given, titleList needs
 * at least as many entries as there are fragments.
 */
package test.liruimin.utils.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private List<String> titleList;

    public ViewPageAdapter(@NonNull FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }
    /**
     * Leaves titleList null, so getPageTitle returns an empty string for every page.
     */
    public ViewPageAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList != null ? fragmentList.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList != null ? titleList.get(position) : "";
    }
}
