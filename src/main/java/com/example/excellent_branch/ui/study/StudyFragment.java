/*
 * Builds the study screen's category tabs and pages from one request to StudyViewModel. Each
 * category becomes a custom tab and a StudyListFragment created with its id, added in the same
 * order so that tab i and page i match. Two listeners keep the tab strip and the ViewPager2 in
 * step in both directions. The search icon opens SearchActivity.
 */
package com.example.excellent_branch.ui.study;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.example.excellent_branch.R;
import com.example.excellent_branch.adapter.FragmentAdapter;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.search.SearchActivity;
import com.example.excellent_branch.ui.study.bean.StudyClassifyBean;
import com.example.excellent_branch.ui.study.fragment.StudyListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment<StudyViewModel> {

    private TabLayout tabLayout;
    private ViewPager2 viewPage;
    private FragmentAdapter adapter;
    private FrameLayout fHead;
    private ImageView ivSearch;

    @Override
    protected int getLayout() {
        return R.layout.fragment_study;
    }

    @Override
    protected void initView() {
        fHead = (FrameLayout) root.findViewById(R.id.f_head);
        // Top padding equal to the status bar height moves the header's content below the status
        // bar.
        fHead.setPadding(0,getStatusBarHeight(),0,0);
        ivSearch = (ImageView) root.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });

        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        viewPage = (ViewPager2) root.findViewById(R.id.viewPage);

        // Selecting a tab moves the pager. The pager's callback then selects the same tab again,
        // which TabLayout reports as a reselect, and the empty onTabReselected ends the loop.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPage.setCurrentItem(tab.getPosition());
                // Tabs without a custom view are left unstyled; every tab built in initData has
                // one. The selected tab gets 15sp text, the selected state and a visible
                // underline, and onTabUnselected reverses this to 14sp with the line gone.
                if (tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    TextView view = customView.findViewById(R.id.tv_content);
                    view.setTextSize(15);
                    view.setSelected(true);
                    customView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    TextView view = customView.findViewById(R.id.tv_content);
                    view.setTextSize(14);
                    view.setSelected(false);
                    customView.findViewById(R.id.v_line).setVisibility(View.GONE);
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
                Log.i("XXX", "onPageSelected");
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
    }

    @Override
    protected void initData() {
        // The request runs asynchronously and its result is set on the LiveData, so the observer
        // registered on the next line still receives it.
        viewModel.getStudyCate();

        viewModel.studyClassify.observe(this, new Observer<StudyClassifyBean>() {
            @Override
            public void onChanged(StudyClassifyBean bean) {
                List<StudyClassifyBean.ListBean> list = bean.getList() ;
                List<Fragment> fragmentList = new ArrayList<>();
                for (int i = 0 ; i < list.size() ; i++){
                    StudyClassifyBean.ListBean listBean = list.get(i);
                    // The custom view is set before addTab because the first tab added to an empty
                    // TabLayout is selected at once. onTabSelected styles a tab only if its custom
                    // view exists. For that first tab, its setCurrentItem call happens before the
                    // pager has an adapter.
                    TabLayout.Tab tab = tabLayout.newTab();
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout_study,null);
                    TextView textView = view.findViewById(R.id.tv_content);
                    textView.setText(listBean.getName());
                    tab.setCustomView(view);
                    tabLayout.addTab(tab);
                    fragmentList.add(StudyListFragment.getInstance(listBean.getId()));
                }

                // The pages are nested inside this fragment, so they use the child fragment
                // manager and this fragment's lifecycle.
                adapter = new FragmentAdapter(getChildFragmentManager(),getLifecycle(),fragmentList);
                viewPage.setAdapter(adapter);
            }
        });
    }

    /**
     * Nothing is done here on error; with no category data the screen stays without tabs.
     */
    @Override
    protected void showError(Object o) {

    }


}
