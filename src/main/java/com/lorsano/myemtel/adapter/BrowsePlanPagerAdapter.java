/*
 * Feeds the browse-plans ViewPager one BrowsePlansFragment per BrowsePlanData entry, titled with
 * that entry's category name. Page count, page and title all index the same list.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorsano.myemtel.fragment.BrowsePlansFragment;
import com.lorsano.myemtel.model.BrowsePlanData;

import java.util.List;

/**
 * Pager with one tab per plan category. Every category gets its page, also one without plans,
 * whose page says so.
 */
public class BrowsePlanPagerAdapter extends FragmentPagerAdapter {
    private List<BrowsePlanData> browsePlanList;
    private Context mContext;

    public BrowsePlanPagerAdapter(FragmentManager fm, Context mContext, List<BrowsePlanData> browsePlanList) {
        super(fm);
        this.browsePlanList = browsePlanList;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        // The page index goes along with the category; FragmentPagerAdapter asks for a page only
        // when it holds no fragment for it yet.
        return BrowsePlansFragment.newInstance(position, browsePlanList.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return browsePlanList == null ? 0 : browsePlanList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return browsePlanList.get(position).getCategoryName();
    }
}
