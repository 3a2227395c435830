package com.example.excellent_branch.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.parent_class.BaseFragment;
import com.example.excellent_branch.ui.mine.branch_address_book.BranchAddressBookActivity;
import com.example.excellent_branch.ui.mine.branch_info.BranchInfoActivity;
import com.example.excellent_branch.ui.mine.follow.FollowActivity;
import com.example.excellent_branch.ui.mine.info_manage.InfoExamineActivity;
import com.example.excellent_branch.ui.mine.info_manage.InfoManageActivity;
import com.example.excellent_branch.ui.mine.news.NewsActivity;
import com.example.excellent_branch.ui.mine.set_up.SetUpActivity;
import com.example.excellent_branch.ui.personal_data.PersonalDataActivity;
import com.example.excellent_branch.utils.GlideUtils;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

/**
 * "Mine" tab. It shows the cached profile at once, then refreshes it from the server and keeps a
 * news badge. The examine entry is shown only when branch_ident is non-zero.
 */
public class MineFragment extends BaseFragment<MineViewModel> implements View.OnClickListener {

    private FrameLayout fHead;
    private ImageView ivSet;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvBranchName;//支部名称
    private LinearLayout tvPersonal;
    private LinearLayout lInfo;
    private LinearLayout lAdministration;
    private LinearLayout lExamine;
    private LinearLayout ivCompany;
    private LinearLayout ivCollection;
    private LinearLayout ivNews;
    private UserBean.UserinfoBean userinfo;
    private View vExamine;
    private TextView tv_num;
    private MMKV mmkv;
    private int branch_status;


    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // Views must be bound before setData writes into them.
        bindViews();
        mmkv = MMKV.defaultMMKV();
        // Fills the header from the cached copy so it shows before /User/info answers.
        setData();
        // Posted after the user's own branch_ident changes in the cache. This re-reads the cache,
        // not the network.
        LiveEventBus.get("refresh_user", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                setData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts unread news every time the tab returns to view, so the badge drops after the
        // news screen has been read.
        viewModel.getNewsNum();
    }

    /**
     * Reads "user_info" from MMKV. Keep this in step with the userInfo observer in initData, which
     * renders the same fields.
     */
    private void setData(){
        String userInfo = mmkv.decodeString("user_info");
        UserBean userBean = UserBean.objectFromData(userInfo);
        userinfo = userBean.getUserinfo();
        branch_status = userinfo.getBranch_status();//判断是否加入党支部
        GlideUtils.displayAvatar(getContext(), userinfo.getAvatar(), ivHead);
        tvName.setText(userinfo.getNickname());
        tvBranchName.setText(userinfo.getBranch_name());
        //有支部身份时显示信息审核入口
        if (userinfo.getBranch_ident() != 0) {
            lExamine.setVisibility(View.VISIBLE);
            vExamine.setVisibility(View.VISIBLE);
        } else {
            lExamine.setVisibility(View.GONE);
            vExamine.setVisibility(View.GONE);
        }
    }

    public void getNewsNum() {
        viewModel.getNewsNum();
    }

    private void bindViews() {
        fHead = root.findViewById(R.id.f_head);
        // Pushes the header below the status bar.
        fHead.setPadding(0, getStatusBarHeight(), 0, 0);
        ivSet = root.findViewById(R.id.iv_set);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        ivHead = root.findViewById(R.id.iv_head);
        tvName = root.findViewById(R.id.tv_name);
        tvBranchName = root.findViewById(R.id.tv_branch_name);
        tvPersonal = root.findViewById(R.id.tv_personal);
        lInfo = root.findViewById(R.id.l_info);
        lAdministration = root.findViewById(R.id.l_administration);
        lExamine = root.findViewById(R.id.l_examine);
        vExamine = root.findViewById(R.id.v_examine);
        ivCompany = root.findViewById(R.id.iv_company);
        ivCollection = root.findViewById(R.id.iv_collection);
        ivNews = root.findViewById(R.id.iv_news);
        tv_num = root.findViewById(R.id.tv_num);

        // Pull-down only. Passing true makes the refresh also fetch the news count, and that
        // result is what closes the spinner.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.getUserInfo(true);
            }
        });
        ivSet.setOnClickListener(this);
        tvPersonal.setOnClickListener(this);
        lInfo.setOnClickListener(this);
        lAdministration.setOnClickListener(this);
        lExamine.setOnClickListener(this);
        ivCompany.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        ivNews.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        viewModel.getUserInfo(false);

        viewModel.newsNum.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Rebroadcasts the count for other screens listening on "refresh_news_num".
                LiveEventBus.get("refresh_news_num").post(integer);
                // The spinner is closed here, not in the user-info observer, because a
                // pull-to-refresh always ends with a news-count request.
                refreshLayout.finishRefresh(500);
                if (integer > 0) {
                    tv_num.setVisibility(View.VISIBLE);
                    // Caps the badge text: 150 shows "99+" and 7 shows "7". A count of 0 or less
                    // hides the badge.
                    if (integer > 99) {
                        tv_num.setText("99+");
                    } else {
                        tv_num.setText(String.valueOf(integer));
                    }
                } else {
                    tv_num.setVisibility(View.GONE);
                }
            }
        });

        viewModel.userInfo.observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                // Writes the fresh profile back to the cache so setData and other screens read the
                // same data.
                mmkv.encode("user_info", new Gson().toJson(userBean));
                userinfo = userBean.getUserinfo();
                branch_status = userinfo.getBranch_status();//判断是否加入党支部
                GlideUtils.displayAvatar(getContext(), userinfo.getAvatar(), ivHead);
                tvName.setText(userinfo.getNickname());
                tvBranchName.setText(userinfo.getBranch_name());
                if (userinfo.getBranch_ident() != 0) {
                    lExamine.setVisibility(View.VISIBLE);
                    vExamine.setVisibility(View.VISIBLE);
                } else {
                    lExamine.setVisibility(View.GONE);
                    vExamine.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_set:
                startActivity(new Intent(getContext(), SetUpActivity.class));
                break;
            case R.id.tv_personal:
                Intent intent = new Intent(getContext(), PersonalDataActivity.class);
                intent.putExtra("type",2);//跳转写死
                startActivity(intent);
                break;
            case R.id.l_info:
                // 1 means the user has joined a branch. Any other value only shows a toast.
                if (branch_status==1) {
                    startActivity(new Intent(getContext(), BranchInfoActivity.class));
                }else {
                    Toast.makeText(getContext(), "请加入支部", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.l_administration://信息管理
                startActivity(new Intent(getContext(), InfoManageActivity.class));
                break;
            case R.id.l_examine://信息审核
                startActivity(new Intent(getContext(), InfoExamineActivity.class));
                break;
            case R.id.iv_company:
                startActivity(new Intent(getContext(), BranchAddressBookActivity.class));
                break;
            case R.id.iv_collection:
                startActivity(new Intent(getContext(), FollowActivity.class));
                break;
            case R.id.iv_news:
                startActivity(new Intent(getContext(), NewsActivity.class));
                break;
        }
    }

    @Override
    protected void showError(Object o) {
    }
}
