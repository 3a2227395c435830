/*
 * Search page that keeps query history in MMKV under "history_data" as a Gson JSON list and shows
 * it as wrapping chips. Submitting from the keyboard, the button or a chip puts the query at the
 * front, opens NewSearchResultsActivity with it and saves the list. Duplicates are removed on
 * save, keeping the earliest position. Queries made on the results page come back over the
 * "storage_history" channel and are added and saved the same way. tvEmpty serves as the
 * clear-history control.
 */
package com.example.excellent_branch.ui.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.excellent_branch.R;
import com.example.excellent_branch.dialog.EmptyDialog;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.search.adapter.SearchAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity<SearchViewModel> {

    private LinearLayout l_head;
    private ImageView iv_return;
    private EditText edSearch;
    private TextView tvSearch;
    private TextView tvEmpty;
    private RecyclerView recycleList;

    private SearchAdapter adapter;
    /**
     * Default MMKV instance. It is set in initView before any handler that saves to it can run.
     */
    private MMKV kv;
    private EmptyDialog emptyDialog;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {

        setTranslucentStatus(true);
        hideTitleBlock();

        kv = MMKV.defaultMMKV();

        //获取搜索历史 数据
        String historyData = kv.decodeString("history_data");
        // Gson returns null for a null or empty string. That covers a key that was never written
        // and the "" written when history is cleared, and the null check below handles both.
        List<String> historyList = new Gson().fromJson(historyData, new TypeToken<ArrayList<String>>() {
        }.getType());
        // bindViews creates the adapter, so it must run before setList below.
        bindViews();
        // tvEmpty is shown only when there is saved history to clear.
        if(historyList != null && historyList.size() > 0){
            tvEmpty.setVisibility(View.VISIBLE);
            adapter.setList(historyList);
        }else{
            tvEmpty.setVisibility(View.GONE);
        }

        LiveEventBus.get("storage_history", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String content) {
                edSearch.setText(content);
                //添加重复会置顶
                adapter.addData(0,content);
                adapter.notifyDataSetChanged();
                // removeDuplicate rewrites the list it is given in place, so the saved JSON has
                // each query only once.
                kv.encode("history_data",new Gson().toJson(removeDuplicate(adapter.getData())));
            }
        });
    }

    private void bindViews(){
        l_head = findViewById(R.id.l_head);
        // Top padding equal to the status bar height keeps the header out of the status bar area.
        l_head.setPadding(0 , getStatusBarHeight(),0,0);

        iv_return = findViewById(R.id.iv_return);
        iv_return.setOnClickListener(view -> {
            finish();
        });

        edSearch = findViewById(R.id.ed_search);
        tvSearch = findViewById(R.id.tv_search);
        tvEmpty = findViewById(R.id.tv_empty);
        recycleList = findViewById(R.id.recycle_list);


        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_SEARCH){
                    if(TextUtils.isEmpty(edSearch.getText().toString().trim())){
                        Toast.makeText(mContext,"请输入搜索的内容",Toast.LENGTH_SHORT).show();
                    }else{
                        // A first search makes the clear-history control appear without waiting
                        // for a reload.
                        if(tvEmpty.getVisibility() == View.GONE){
                            tvEmpty.setVisibility(View.VISIBLE);
                        }

                        //添加重复会置顶
                        adapter.addData(0,edSearch.getText().toString().trim());
                        adapter.notifyDataSetChanged();

                        // storage runs after addData, so both the results page and the saved list
                        // see the new query.
                        storage(edSearch.getText().toString().trim());

                        hideInput();
                    }
                    return true;
                }
                return false;
            }
        });

        adapter = new SearchAdapter();

        // A row-direction flexbox with wrapping lays chips out left to right and starts a new line
        // when the next chip would overflow.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this, FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START); // 主轴方向
        manager.setAlignItems(AlignItems.STRETCH);            // 次轴方向
        manager.setFlexWrap(FlexWrap.WRAP);                   //元素排不下则换行，stretch模式下 flex_basis将失效
        recycleList.setLayoutManager(manager);

        recycleList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {

                String item = adapter.getItem(i);
                // Removing by value takes out the first equal entry, and re-adding at index 0
                // moves the tapped chip to the front before the search opens.
                adapter.remove(item);
                adapter.addData(0,item);
                adapter.notifyDataSetChanged();
                storage(item);
            }
        });


        tvSearch.setOnClickListener(view -> {
            if(TextUtils.isEmpty(edSearch.getText().toString().trim())){
                Toast.makeText(mContext,"请输入搜索的内容",Toast.LENGTH_SHORT).show();
            }else{
                if(tvEmpty.getVisibility() == View.GONE){
                    tvEmpty.setVisibility(View.VISIBLE);
                }

                //添加重复会置顶
                adapter.addData(0,edSearch.getText().toString().trim());
                adapter.notifyDataSetChanged();

                storage(edSearch.getText().toString().trim());
                hideInput();
            }
        });

        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created once and reused on later taps.
                if(emptyDialog == null){
                    emptyDialog = new EmptyDialog(SearchActivity.this);
                    emptyDialog.setOnDetermineClickListener(new EmptyDialog.OnDetermineClickListener() {
                        @Override
                        public void onClick() {
                            //清空操作
                            MMKV.defaultMMKV().encode("history_data","");

                            // Clearing the adapter's list in place and refreshing removes the
                            // chips without building a new adapter.
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();

                            tvEmpty.setVisibility(View.GONE);
                        }
                    });
                }
                emptyDialog.show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void showError(Object errorMsg) {

    }

    /**
     * The results page opens first, then the adapter list, which already holds the caller's
     * addition, is deduplicated and saved as JSON.
     */
    private void storage(String content){
        Intent intent = new Intent(mContext, NewSearchResultsActivity.class);
        intent.putExtra("content",content);
        startActivity(intent);
        kv.encode("history_data",new Gson().toJson(removeDuplicate(adapter.getData())));

    }

    //去重
    public static List<String> removeDuplicate(List<String> list)  {
        Set set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
}
