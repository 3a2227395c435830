/*
 * Feeds ViewPager2 a caller-owned list of already-built Fragments, one page per entry, in list
 * order.
 */
package com.example.excellent_branch.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 的页面适配器：按顺序显示给定的 Fragment
 */
public class FragmentAdapter extends FragmentStateAdapter {

    /**
     * Kept by reference, so getItemCount reads the caller's list as it is at that moment.
     */
    private List<Fragment> fragments;

    public FragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands back the existing instance at that position rather than building a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
