/*
 * Builds the home screen: a banner, a search entry, a button that opens ReleaseHomeActivity, and
 * category tabs paired with a ViewPager2 of ArticleListFragment pages. homeData supplies the
 * banner items and categories, and each category becomes both a tab and a page in the same order.
 * Tab and pager selection mirror each other. Pull-to-refresh posts "refresh_home", which the
 * resumed article list answers. The spinner closes 500 ms after either "refresh_home" or
 * "refresh_complete" arrives.
 */
package com.example.excellent_branch.ui.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.example.excellent_branch.R;
import com.example.excellent_branch.adapter.FragmentAdapter;
import com.example.excellent_branch.adapter.ImageAdapter;
import com.example.excellent_branch.bean.HomeBean;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.release.ReleaseHomeActivity;
import com.example.excellent_branch.ui.search.SearchActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<HomeViewModel> {


    private Banner banner;
    private LinearLayout lHead;
    private TextView tvSearch;
    private SmartRefreshLayout refreshLayout;
    private CoordinatorLayout  coordinator;
    private CollapsingToolbarLayout ctlStoreCollapsing;
    private TabLayout tabLayout;
    private ViewPager2 viewPage;

    @Override
    protected void initView() {
        // This must run first, because the listeners and observers below use the fields it sets.
        bindViews();
        root.findViewById(R.id.tv_add).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), ReleaseHomeActivity.class));
        });

        // Fires on this fragment's own refresh post, so the spinner is set to close even if no
        // article page answers.
        LiveEventBus.get("refresh_home", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                refreshLayout.finishRefresh(500);

            }
        });

    }

    @Override
    protected void initData() {

        // An article list posts this after every result it receives, including load-more pages.
        LiveEventBus.get("refresh_complete", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                refreshLayout.finishRefresh(500);
            }
        });

        viewModel.getHomeData();
        viewModel.homeData.observe(this, new Observer<HomeBean>() {
            @Override
            public void onChanged(HomeBean homeBean) {
                List<HomeBean.BannerBean> bannerList = homeBean.getBanner();
                banner.setAdapter(new ImageAdapter(bannerList,getContext()));

                List<HomeBean.CateBean> cate = homeBean.getCate();

                List<Fragment> fragmentList = new ArrayList<>();
                // Tabs and pages are added in the same order, so tab position i maps to page i.
                // This lets the two listeners below use positions directly.
                for (HomeBean.CateBean cateBean : cate){
                    TabLayout.Tab tab = tabLayout.newTab();
                    View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout_study, null);
                    TextView tvContent = tabView.findViewById(R.id.tv_content);
                    tvContent.setText(cateBean.getName());
                    tab.setCustomView(tabView);
                    tabLayout.addTab(tab);
                    fragmentList.add(ArticleListFragment.getInstance(cateBean.getId()));
                }
                // The adapter gets the child fragment manager and this fragment's lifecycle, so
                // the article pages are nested under this fragment.
                FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(),getLifecycle(),fragmentList);
                viewPage.setAdapter(fragmentAdapter);

            }
        });

    }

    private void bindViews() {
        lHead = root.findViewById(R.id.l_head);
        // Top padding equal to the status bar height keeps the header content from sitting under
        // the status bar.
        lHead.setPadding(0,getStatusBarHeight(),0,0);
        tvSearch = root.findViewById(R.id.tv_search);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        coordinator = root.findViewById(R.id.coordinator);
        ctlStoreCollapsing = root.findViewById(R.id.ctl_store_collapsing);
        banner = root.findViewById(R.id.banner);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPage = root.findViewById(R.id.viewPage);
        // Up to five pages on each side of the current one stay alive, so nearby categories keep
        // their loaded lists when swiped away and back.
        viewPage.setOffscreenPageLimit(5);
        banner.addBannerLifecycleObserver(this).setIndicator(new RectangleIndicator(getContext()));
        // Load-more is left to each article list's own adapter footer, so this layout only does
        // pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Article lists observe this event and reload page 1 while resumed. This fragment
                // also observes it to close the spinner.
                LiveEventBus.get("refresh_home").post("refresh_home");
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab turns the pager. The page callback then selects the same tab,
                // which TabLayout reports as a reselect, and that does nothing here.
                viewPage.setCurrentItem(tab.getPosition());
                if (tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    TextView tvContent = customView.findViewById(R.id.tv_content);
                    // A selected tab uses 15sp text and shows its underline view. onTabUnselected
                    // restores 14sp and hides the underline.
                    tvContent.setTextSize(15);
                    tvContent.setSelected(true);
                    View vLine = customView.findViewById(R.id.v_line);
                    vLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    TextView tvContent = customView.findViewById(R.id.tv_content);
                    tvContent.setTextSize(14);
                    tvContent.setSelected(false);
                    View vLine = customView.findViewById(R.id.v_line);
                    vLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab row in step when the user swipes the pager.
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
        tvSearch.setOnClickListener(view -> {
            startActivity(new Intent(getContext(),SearchActivity.class));
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play starts here and stops in onStop, so the banner only cycles while this fragment
        // is started.
        banner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        banner.destroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }


    @Override
    protected void showError(Object errorMsg) {

    }


}
