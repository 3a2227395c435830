/*
 * Shows another member's profile, fetched by the id passed in the "user_id" extra, and lets the
 * viewer follow or unfollow that member or open a private letter to them. initView reads the
 * signed-in user's id from MMKV and binds views. initData starts the profile request and observes
 * two view model streams, one carrying the profile and one the outcome of a follow request. The
 * loaded profile is kept in a field so the follow button can send the opposite of the current
 * state and flip it when the request succeeds.
 */
package com.example.excellent_branch.ui.mail_list;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mail_list.adapter.PersonalDetailsAdapter;
import com.example.excellent_branch.ui.mail_list.bean.PersonalDetailsBean;
import com.example.excellent_branch.ui.mine.news.PrivateLetterActivity;
import com.example.excellent_branch.utils.GlideUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

/**
 * 个人详情
 */

public class PersonalDetailsActivity extends BaseActivity<PersonalDetailsViewModel> implements View.OnClickListener {

    private ImageView ivHead;
    private TextView tvName, tvBranch, tvPhone, tvGender, tvIndustry, tvBrief, tvFollow, tvLetter;
    private RecyclerView recycleList;
    private PersonalDetailsAdapter adapter;
    private LinearLayout l_function;

    /**
     * Null until the first profile arrives; the follow button waits on it, and the follow result
     * handler flips its is_follow flag.
     */
    private PersonalDetailsBean personalDetailsBean;

    private String user_id; // 用户id
    private String others_id; // 他人id


    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_personal_details;
    }

    @Override
    protected void initView() {
        // The signed-in user's id comes from the UserBean parsed from the string stored under
        // "user_info" in the default MMKV store.
        user_id = UserBean.objectFromData(MMKV.defaultMMKV().decodeString("user_info")).getUserinfo().getUser_id();
        // Id of the profile being viewed; it drives the profile request, the own-profile check and
        // the private letter target.
        others_id = getIntent().getStringExtra("user_id");
        setTranslucentStatus(true);
        bindViews();
    }

    @Override
    protected void initData() {
        // Observing after starting the request still delivers the result, because LiveData hands
        // its latest value to an observer once that observer becomes active.
        viewModel.getContactsInfo(others_id);
        viewModel.personalDetails.observe(this, new Observer<PersonalDetailsBean>() {
            @Override
            public void onChanged(PersonalDetailsBean personalDetailsBean) {
                PersonalDetailsActivity.this.personalDetailsBean = personalDetailsBean;
                GlideUtils.displayAvatar(mContext, personalDetailsBean.getAvatar(), ivHead);
                tvName.setText(personalDetailsBean.getNickname());
                // Bio images fill the four-column grid set up in bindViews.
                adapter.setList(personalDetailsBean.getBio_images());
                tvBranch.setText(personalDetailsBean.getBranch_name());
                // A telepri value of 1 hides the number behind a privacy label; any other value
                // shows the phone number.
                tvPhone.setText(personalDetailsBean.getTelepri() == 1 ? "私密" : personalDetailsBean.getTelephone());
                // A gender value of 1 picks the first label and every other value, including unset
                // ones, picks the second.
                tvGender.setText(personalDetailsBean.getGender() == 1 ? "男" : "女");
                tvIndustry.setText(personalDetailsBean.getTrade_name());
                tvBrief.setText(personalDetailsBean.getBio());
                tvFollow.setText(personalDetailsBean.getIs_follow() == 1 ? "已关注" : "加关注");
            }
        });
        viewModel.userFollow.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // only flip the follow state when the request succeeded
                if (!Boolean.TRUE.equals(aBoolean)) {
                    return;
                }
                // is_follow is a 0/1 flag. Flipping it locally after a successful request avoids
                // refetching the profile, and "follow_refresh" tells other screens whose follow
                // state changed (it carries the user id).
                personalDetailsBean.setIs_follow(personalDetailsBean.getIs_follow() == 1 ? 0 : 1);
                tvFollow.setText(personalDetailsBean.getIs_follow() == 1 ? "已关注" : "加关注");
                LiveEventBus.get("follow_refresh").post(others_id);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void bindViews() {
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);

        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        recycleList = findViewById(R.id.recycle_list);
        tvBranch = findViewById(R.id.tv_branch);
        tvPhone = findViewById(R.id.tv_phone);
        tvGender = findViewById(R.id.tv_gender);
        tvIndustry = findViewById(R.id.tv_industry);
        tvBrief = findViewById(R.id.tv_brief);
        l_function = findViewById(R.id.l_function);
        tvFollow = findViewById(R.id.tv_follow);
        tvLetter = findViewById(R.id.tv_letter);

        // The follow and letter buttons are hidden when the viewed id equals the signed-in user's
        // id, so nobody can follow or message themselves.
        l_function.setVisibility(user_id.equals(others_id) ? View.GONE : View.VISIBLE);

        recycleList.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new PersonalDetailsAdapter();
        recycleList.setAdapter(adapter);

        tvFollow.setOnClickListener(v -> {
            // Sends the opposite of the current state: 1 when not yet following, 0 when following.
            // Nothing is known of that state until the profile has arrived.
            if (personalDetailsBean == null) {
                return;
            }
            viewModel.putUserFollow(personalDetailsBean.getId(), personalDetailsBean.getIs_follow() == 1 ? 0 : 1);
        });
        // The letter screen receives the other user's id and the name currently shown on this
        // screen.
        tvLetter.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PrivateLetterActivity.class);
            intent.putExtra("user_id", others_id);
            intent.putExtra("user_name", tvName.getText().toString().trim());
            startActivity(intent);
        });
    }
}
