/*
 * Shows four tabs with custom views over a ViewPager2 of list fragments, and keeps tab and page in
 * step in both directions. bindViews, run from initView, finds the views and wires the listeners.
 * initData uses those views, so it needs bindViews to have run first. initData builds the tabs and
 * the fragments in the same loop, so tab i always matches page i. Index 3 gets the exchange list
 * and the other three get the category list for their id.
 */
package com.example.excellent_branch.ui.mine.branch_info;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.example.excellent_branch.R;
import com.example.excellent_branch.adapter.FragmentAdapter;
import com.example.excellent_branch.bean.ArticleCateBean;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mine.branch_info.fragment.BranchInfoListFragment;
import com.example.excellent_branch.ui.mine.branch_info.fragment.NewBranchInfoListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 支部信息
 */
public class BranchInfoActivity extends BaseActivity<BranchInfoViewModel> {

    private TabLayout tabLayout;
    private ViewPager2 viewPage;


    @Override
    protected void initView() {
        //第一步(透明状态栏)
        setTranslucentStatus(true);
        //第二步(设置状态栏高度)
        layActionBar.setPadding(0,getStatusBarHeight(),0,0);

        // Must run before initData, which dereferences tabLayout and viewPage.
        bindViews();
    }

    private void bindViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPage = findViewById(R.id.viewPage);
        // A tab selection moves the pager and swaps the custom view's text into its selected state
        // with the underline visible; unselection reverses both.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager's callback then calls selectTab on the tab that is already selected,
                // which TabLayout reports as a reselect, so the two listeners do not loop.
                viewPage.setCurrentItem(tab.getPosition());
                // Every tab built in initData has a custom view, so this only guards tabs added
                // some other way.
                if (tab.getCustomView() != null){
                    View inflate = tab.getCustomView();
                    TextView tv_content = inflate.findViewById(R.id.tv_content);
                    tv_content.setSelected(true);
                    View v_line = inflate.findViewById(R.id.v_line);
                    v_line.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null){
                    View inflate = tab.getCustomView();
                    TextView tv_content = inflate.findViewById(R.id.tv_content);
                    tv_content.setSelected(false);
                    View v_line = inflate.findViewById(R.id.v_line);
                    v_line.setVisibility(View.GONE);
                }

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A swipe on the pager selects the matching tab so the styling follows the page.
        viewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("XXX","onPageSelected");
                // getTabAt returns null for an index out of range, but pages and tabs are built in
                // equal numbers.
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        // Each id is passed to a list fragment as its cate_id. The fourth entry's id is never read
        // because index 3 builds the exchange fragment instead.
        List<ArticleCateBean.ListBean> cateBeans = new ArrayList<>();
        cateBeans.add(new ArticleCateBean.ListBean("3","支部动态"));
        cateBeans.add(new ArticleCateBean.ListBean("4","建言献策"));
        cateBeans.add(new ArticleCateBean.ListBean("5","支部手册"));
        cateBeans.add(new ArticleCateBean.ListBean("","交流信息"));
        for (int i = 0; i < cateBeans.size(); i++) {
            ArticleCateBean.ListBean cateBean = cateBeans.get(i);
            TabLayout.Tab newTab = tabLayout.newTab();
            // Inflated with no parent, because the tab supplies the container once setCustomView
            // attaches it.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_study, null);
            TextView tv_content = inflate.findViewById(R.id.tv_content);
            tv_content.setText(cateBean.getName());
            newTab.setCustomView(inflate);
            // The first tab added to an empty TabLayout is selected automatically, which fires
            // onTabSelected. The custom view is set before addTab so that first tab gets its
            // selected style.
            tabLayout.addTab(newTab);
            // Only the fourth tab uses the exchange list; it takes no category.
            if (i == 3){
                fragments.add(NewBranchInfoListFragment.getInstance());
            }else {
                fragments.add(BranchInfoListFragment.getInstance(cateBean.getId()));
            }
        }

        // The pages are the fragments in tab order, tied to this activity's lifecycle.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPage.setAdapter(fragmentAdapter);
    }

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_branch_info;
    }

    /**
     * Errors are left to the fragments, which handle their own.
     */
    @Override
    protected void showError(Object errorMsg) {

    }
}
