/*
 * Shows results for the query passed in the "content" intent extra as eight tabbed ViewPager2
 * pages. The first five are JournalismFragment instances and the rest are address book, exchange
 * and learning pages, and each one gets the query when it is created. A new query submitted here
 * is posted on the "storage_history" LiveEventBus channel and kept in content. storage does not
 * rebuild the pages itself.
 */
package com.example.excellent_branch.ui.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.example.excellent_branch.R;
import com.example.excellent_branch.adapter.FragmentAdapter;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.search.fragment.AddressBookFragment;
import com.example.excellent_branch.ui.search.fragment.JournalismFragment;
import com.example.excellent_branch.ui.search.fragment.LearnFragment;
import com.example.excellent_branch.ui.search.fragment.SearchExchangeFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class NewSearchResultsActivity extends BaseActivity<NewSearchResultsViewModel> {

    private LinearLayout lHead;
    private ImageView ivReturn;
    private EditText edSearch;
    private TextView tvSearch;
    private TabLayout tabLayout;
    private ViewPager2 viewPage;
    /**
     * Current query: it starts as the intent extra, which is null if the extra is absent, and is
     * replaced by each accepted search.
     */
    private String content;


    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_new_search_results;
    }

    @Override
    protected void initView() {

        setTranslucentStatus(true);
        // This must run before bindViews, because bindViews passes content to every fragment it
        // creates.
        content = getIntent().getStringExtra("content");
        hideTitleBlock();
        bindViews();
        edSearch.setText(content);
    }

    private void bindViews(){


        lHead = findViewById(R.id.l_head);
        ivReturn = findViewById(R.id.iv_return);
        edSearch = findViewById(R.id.ed_search);
        tvSearch = findViewById(R.id.tv_search);
        tabLayout = findViewById(R.id.tabLayout);
        viewPage = findViewById(R.id.viewPage);

        // With a limit of 8 and exactly eight pages, every page stays inside the offscreen range,
        // so pages are kept rather than recreated as the user swipes.
        viewPage.setOffscreenPageLimit(8);
        // Top padding equal to the status bar height keeps the header out of the status bar area.
        lHead.setPadding(0 , getStatusBarHeight(),0,0);

        ivReturn.setOnClickListener(view -> finish());
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled here. Returning true consumes it,
                // and returning false for any other action leaves it to the default handling.
                if(i == EditorInfo.IME_ACTION_SEARCH){

                    // Whitespace-only text counts as empty.
                    if(TextUtils.isEmpty(edSearch.getText().toString().trim())){
                        Toast.makeText(mContext,"请输入搜索的内容",Toast.LENGTH_SHORT).show();
                    }else{
                        storage(edSearch.getText().toString().trim());
                        hideInput();
                    }
                    return true;
                }
                return false;
            }
        });

        // The on-screen button uses the same empty check and submit steps as the keyboard search
        // action.
        tvSearch.setOnClickListener(view->{
            if(TextUtils.isEmpty(edSearch.getText().toString().trim())){
                Toast.makeText(mContext,"请输入搜索的内容",Toast.LENGTH_SHORT).show();
            }else{
                storage(edSearch.getText().toString().trim());
                hideInput();
            }
        });



        // titles and fragments are filled in lockstep, so titles.get(position) in the mediator
        // labels the fragment at the same index. A new page must be added to both lists at the
        // same point.
        List<Fragment> fragments = new ArrayList<>();

        List<String> titles = new ArrayList<>();

        titles.add("时政要闻");
        // The first argument, "1" through "5", is the only thing that tells the five
        // JournalismFragment pages apart here.
        JournalismFragment journalismFragment1 = JournalismFragment.getInstance("1",content);
        fragments.add(journalismFragment1);

        titles.add("不忘初心");
        JournalismFragment journalismFragment2 = JournalismFragment.getInstance("2",content);
        fragments.add(journalismFragment2);

        titles.add("支部动态");
        JournalismFragment journalismFragment3 = JournalismFragment.getInstance("3",content);
        fragments.add(journalismFragment3);

        titles.add("建言献策");
        JournalismFragment journalismFragment4 = JournalismFragment.getInstance("4",content);
        fragments.add(journalismFragment4);

        titles.add("支部手册");
        JournalismFragment journalismFragment5 = JournalismFragment.getInstance("5",content);
        fragments.add(journalismFragment5);

        titles.add("通讯录");
        AddressBookFragment addressBookFragment = AddressBookFragment.getInstance(content);
        fragments.add(addressBookFragment);

        titles.add("交流信息");
        SearchExchangeFragment searchExchangeFragment = SearchExchangeFragment.getInstance(content);
        fragments.add(searchExchangeFragment);

        titles.add("学习信息");
        LearnFragment learnFragment = LearnFragment.getInstance(content);
        fragments.add(learnFragment);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle(), fragments);

        viewPage.setAdapter(adapter);

        // attach keeps tab selection and page swipes in sync, and calls the strategy once per page
        // to set its label.
        new TabLayoutMediator(tabLayout, viewPage, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(titles.get(position));
            }
        }).attach();
    }

    /**
     * SearchActivity observes "storage_history" and adds the posted query to the front of its
     * history list, then saves it.
     */
    private void storage(String content){
        LiveEventBus.get("storage_history").post(content);
        this.content = content;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void showError(Object errorMsg) {

    }
}
