/*
 * Serves a fixed list of page fragments and their tab titles to a ViewPager, pairing the two by
 * position.
 */
package gw.com.android.fastnews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentStatePagerAdapter {


    private ArrayList<Fragment> mFragmets;
    private ArrayList<String> titles;


    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> mFragmets, ArrayList<String> titles) {
        super(fm);
        this.mFragmets = mFragmets;
        this.titles = titles;


    }


    /**
     * Replaces both lists and notifies the pager to rebuild its pages.
     */
    public void setFragmets(ArrayList<Fragment> mFragmets, ArrayList<String> titles) {

        this.mFragmets = mFragmets;
        this.titles = titles;
        notifyDataSetChanged();

    }


    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment rather than creating one, so a page keeps the instance
        // handed in.
        return mFragmets.get(position);
    }



    @Override
    public int getCount() {
        return mFragmets == null?0:mFragmets.size();
    }

    @Override
    public CharSequence getPageTitle( int position) {
        // Expects titles to hold an entry for every position that getCount allows.
        return titles.get(position);
    }
}
