/*
 * Shows one exchange item whose id comes from the "exchange_id" extra. initView reads it and binds
 * two text views. initData asks ExchangeDetailedViewModel to fetch the item and copies its title
 * and con into the views whenever interFlowInfo changes.
 */
package com.example.excellent_branch.ui.detailed_info;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.detailed_info.bean.ExchangeDetailedBean;

public class ExchangeDetailedActivity extends BaseActivity<ExchangeDetailedViewModel> {
    private TextView tvTitle;
    private TextView tvContent;

    private String exchange_id;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_exchange_detailed;
    }

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        exchange_id = getIntent().getStringExtra("exchange_id");
        bindViews();
    }

    @Override
    protected void initData() {
        viewModel.getInterFlowInfo(exchange_id);
        viewModel.interFlowInfo.observe(this, new Observer<ExchangeDetailedBean>() {
            @Override
            public void onChanged(ExchangeDetailedBean bean) {
                tvTitle.setText(bean.getTitle());
                // con is shown as plain text here, whereas the article screen loads its con into a
                // WebView.
                tvContent.setText(bean.getCon());
            }
        });
    }

    private void bindViews(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Left empty, so errors passed to showError are not shown on this screen.
     */
    @Override
    protected void showError(Object o) {
    }
}
