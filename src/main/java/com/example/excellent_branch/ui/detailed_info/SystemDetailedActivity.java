/*
 * Displays a system message built entirely from the "system_title", "system_time" and
 * "system_content" intent extras. It uses no view model and makes no request, so initData stays
 * empty and all work happens in bindViews.
 */
package com.example.excellent_branch.ui.detailed_info;

import android.widget.TextView;

import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseNoModelActivity;

public class SystemDetailedActivity extends BaseNoModelActivity {
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_system_detailed;
    }

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        // Top padding equal to getStatusBarHeight() keeps the action bar's contents below the
        // status bar area.
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    @Override
    protected void initData() {

    }

    private void bindViews(){
        // A missing extra yields null, which TextView.setText shows as empty text.
        String system_title = getIntent().getStringExtra("system_title");
        String system_time = getIntent().getStringExtra("system_time");
        String system_content = getIntent().getStringExtra("system_content");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvTitle.setText(system_title);
        tvTime.setText(system_time);
        tvContent.setText(system_content);
    }
}
