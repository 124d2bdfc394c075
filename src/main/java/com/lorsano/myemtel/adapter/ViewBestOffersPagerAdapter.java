/*
 * Builds one ViewPager page per offer category, and keeps only the categories that have at least
 * one offer. Positions, page titles and fragments all come from that filtered list, not from the
 * list passed in.
 */
package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorsano.myemtel.fragment.ViewBestOffersFragment;
import com.lorsano.myemtel.model.GetOffersDataModel;

import java.util.ArrayList;

public class ViewBestOffersPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<GetOffersDataModel> offerCategories = new ArrayList<>();
    private Context mContext;

    public ViewBestOffersPagerAdapter(FragmentManager fm, ArrayList<GetOffersDataModel> viewBestOffersList, Context mContext) {
        super(fm);
        // Categories whose offer list is null or empty are dropped. For input A (2 offers), B
        // (empty), C (1 offer), the pages are A at 0 and C at 1.
        for (int i = 0; i < viewBestOffersList.size(); i++) {
            if (viewBestOffersList.get(i).getOfferList() != null && !viewBestOffersList.get(i).getOfferList().isEmpty())
                offerCategories.add(viewBestOffersList.get(i));
        }

        this.mContext = mContext;

    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the filtered list and is passed to the fragment along with its
        // category.
        return ViewBestOffersFragment.newInstance(position, offerCategories.get(position));
    }

    @Override
    public int getCount() {
        return offerCategories.size();

    }


    @Override
    public CharSequence getPageTitle(int position) {
        return offerCategories.get(position).getCategoryName();
    }
}
