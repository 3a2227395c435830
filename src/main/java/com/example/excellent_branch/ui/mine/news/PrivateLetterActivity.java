/*
 * Shows one private conversation and sends new messages to the other party named by the user_id
 * extra. The current user's profile is read from MMKV, and the history comes from
 * PrivateLetterViewModel.getInfoHistory. Each message's avatar is filled in by comparing its
 * sender with the other party. Sending goes through putAddInfo, and the addInfo result either
 * appends the sent text locally or puts it back in the input. The content field carries the last
 * sent text from the send action to that result.
 */
package com.example.excellent_branch.ui.mine.news;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.mine.news.adapter.PrivateLetterAdapter;
import com.example.excellent_branch.ui.mine.news.bean.PrivateLetterBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * 私信页
 */
public class PrivateLetterActivity extends BaseActivity<PrivateLetterViewModel> {

    private PrivateLetterAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private TextView tvSend;
    private EditText edContent;
    /**
     * Set on each send and read when addInfo reports, both to append the message and to restore
     * the input. A second send before the first result overwrites it.
     */
    private String content;//上一次发送的内容

    private UserBean.UserinfoBean userinfo;//个人
    private PrivateLetterBean.UserinfoBean other_party;//对方
    private MMKV mmkv;
    /**
     * Taken from the user_id extra and used for loading history, for sending, and by the adapter.
     */
    private String other_party_id;

    @Override
    protected void initView() {
        other_party_id = getIntent().getStringExtra("user_id");
        setHeadTitle(getIntent().getStringExtra("user_name"));
        mmkv = MMKV.defaultMMKV();
        // The stored user_info string supplies the current user's avatar and id for the message
        // rows built here.
        String userInfo = mmkv.decodeString("user_info");
        UserBean userBean = UserBean.objectFromData(userInfo);
        userinfo = userBean.getUserinfo();
        setTranslucentStatus(true);
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_private_letter;
    }

    @Override
    protected void showError(Object error) {
        // The history did not arrive: the pull-down closes and the list stays as it was.
        refreshLayout.finishRefresh(false);
    }

    private void bindViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recycleList = findViewById(R.id.recycle_list);
        edContent = findViewById(R.id.ed_content);
        tvSend = findViewById(R.id.tv_send);
        tvSend.setOnClickListener(v -> {
            // Blank or whitespace-only input is refused with a toast, and the text is trimmed
            // before it is sent.
            if(TextUtils.isEmpty(edContent.getText().toString().trim())){
                Toast.makeText(mContext,"请输入搜索的内容",Toast.LENGTH_SHORT).show();
            }else {
                viewModel.putAddInfo(other_party_id,edContent.getText().toString().trim());
                // content must hold the text before addInfo reports, because the observer reads it
                // to append the message or to restore it.
                content = edContent.getText().toString().trim();
                edContent.getText().clear();
                hideInput();
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                viewModel.getInfoHistory(other_party_id);
            }
        });

        adapter = new PrivateLetterAdapter();
        recycleList.setLayoutManager(new LinearLayoutManager(mContext));
        recycleList.setAdapter(adapter);
        adapter.setOther_party_id(other_party_id);
        edContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action sends the same way as the button. Returning true
                // consumes that action, while any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(TextUtils.isEmpty(edContent.getText().toString().trim())){
                        Toast.makeText(mContext,"请输入搜索的内容",Toast.LENGTH_SHORT).show();
                    }else {
                        viewModel.putAddInfo(other_party_id,edContent.getText().toString().trim());
                        content = edContent.getText().toString().trim();
                        edContent.getText().clear();
                        hideInput();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the full conversation; pull-to-refresh calls the same request again.
        viewModel.getInfoHistory(other_party_id);
        viewModel.infoHistory.observe(this, new Observer<PrivateLetterBean>() {
            @Override
            public void onChanged(PrivateLetterBean privateLetterBean) {
                refreshLayout.finishRefresh(500);
                List<PrivateLetterBean.DataBean> data = privateLetterBean.getData();
                other_party = privateLetterBean.getUserinfo();
                // A message whose user_id equals the other party's id gets their avatar, and any
                // other gets the current user's. getUser_id must not be null, since equals is
                // called on it.
                for (PrivateLetterBean.DataBean dataBean : data) {
                    if(dataBean.getUser_id().equals(other_party.getId())){
                        dataBean.setAvatar(other_party.getAvatar());
                    }else {
                        dataBean.setAvatar(userinfo.getAvatar());
                    }
                }
                // setNewInstance replaces the list, so a refresh reloads the whole history instead
                // of adding to it.
                adapter.setNewInstance(data);
            }
        });
        viewModel.addInfo.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // On a successful send, the message is appended locally instead of reloading the
                // history. It is built from the stored user info and the last sent content. A
                // message that was not sent goes back into the input box.
                if (!aBoolean) {
                    edContent.setText(content);
                    return;
                }
                PrivateLetterBean.DataBean dataBean = new PrivateLetterBean.DataBean();
                dataBean.setAvatar(userinfo.getAvatar());
                dataBean.setUser_id(userinfo.getUser_id());
                dataBean.setMessage(content);
                // addData appends at the end, and scrolling to size - 1 then brings that last
                // message into view; with 10 messages it scrolls to position 9.
                adapter.addData(dataBean);
                adapter.notifyDataSetChanged();
                recycleList.smoothScrollToPosition(adapter.getData().size() - 1);
            }
        });
    }

}
