package com.example.excellent_branch.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseNoModelActivity;
import com.example.excellent_branch.ui.exchange_select.ExchangeFragment;
import com.example.excellent_branch.ui.home.HomeFragment;
import com.example.excellent_branch.ui.mail_list.MailListFragment;
import com.example.excellent_branch.ui.mine.MineFragment;
import com.example.excellent_branch.ui.study.StudyFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 主页：首页、交流方、学习、通讯录、我的 五个标签。五个 Fragment 只创建一次，切换标签时显示一个、隐藏其余
 */
public class MainActivity extends BaseNoModelActivity implements View.OnClickListener {

    private static final String[] TAGS = {"home", "exchange", "study", "mail_list", "mine"};

    private final Fragment[] fragments = new Fragment[TAGS.length];
    private TextView[] tabs;
    private TextView tvNewsNum;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // The tabs pad their own headers by the status bar height.
        setTranslucentStatus(true);
        hideTitleBlock();

        tabs = new TextView[]{findViewById(R.id.tv_home), findViewById(R.id.tv_exchange), findViewById(R.id.tv_study),
                findViewById(R.id.tv_mail_list), findViewById(R.id.tv_mine)};
        tvNewsNum = findViewById(R.id.tv_news_num);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // The unread count that MineFragment posts is shown on the Mine tab: hidden at 0, "99+" above 99.
        LiveEventBus.get("refresh_news_num", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                if (num > 0) {
                    tvNewsNum.setVisibility(View.VISIBLE);
                    tvNewsNum.setText(num > 99 ? "99+" : String.valueOf(num));
                } else {
                    tvNewsNum.setVisibility(View.GONE);
                }
            }
        });

        // All five tabs are added at once, so Mine counts the unread news before it is first shown.
        // After a re-creation the fragment manager has restored them under their tags.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment[] created = {new HomeFragment(), new ExchangeFragment(), new StudyFragment(), new MailListFragment(), new MineFragment()};
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = created[i];
                transaction.add(R.id.fl_main, fragments[i], TAGS[i]);
            }
        }
        showTab(transaction, 0);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(getSupportFragmentManager().beginTransaction(), i);
            }
        }
    }

    /**
     * Shows the tab at index, hides the others and marks its label selected.
     */
    private void showTab(FragmentTransaction transaction, int index) {
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
        }
        transaction.commit();
    }
}
