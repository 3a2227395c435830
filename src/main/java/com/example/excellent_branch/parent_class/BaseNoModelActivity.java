/*
 * Wraps each screen's layout in a shared frame with a title bar and a no-network panel, and adds
 * helpers for the loading dialog, status bar, keyboard and rapid clicks. onCreate sets the frame,
 * binds the title-bar views, inflates the subclass layout into the content container, then calls
 * initView and runs a connectivity check. When the device is online the check calls initData;
 * otherwise it shows the no-network panel, whose retry button calls initData once a connection is
 * found. The title-bar setters assume onCreate has already bound their views.
 */
package com.example.excellent_branch.parent_class;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.excellent_branch.R;
import com.example.excellent_branch.utils.NetworkUtils;

/**
 * 本项目调用的BaseNoModelActivity
 *
 */
public abstract class BaseNoModelActivity extends AppCompatActivity {

    // 顶部标题栏
    protected View layActionBar;

    protected ImageView imgBack;
    protected TextView tvTitle; // title text
    protected ImageView btnRight;
    protected TextView btnRightText;
    protected RelativeLayout rlNoNet;
    protected TextView btnNoNetTry;

    /**
     * Holds the subclass layout; onCreate adds that view only while the container has no children.
     */
    protected ViewGroup contentLayout;

    protected Context mContext;

    /**
     * Created on the first showDialog and reused by later calls, so its cancelable setting carries
     * over from one call to the next.
     */
    private LoadingDialog loadingDialog;

    /**
     * Time in ms of the last click that isCanClick accepted; starting at 0 lets the first click
     * pass.
     */
    private long lastClickTime = 0L;

    /**
     * 加载带标题栏的基础布局，并放入子类内容布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The base layout must be set before initActionBar so that its findViewById calls,
        // including the one for contentLayout, find the frame's views.
        setContentView(R.layout.activity_base);
        initActionBar();
        // Inflated with no parent, so the root's XML layout params are not applied; explicit
        // MATCH_PARENT params are given when the view is added.
        View inflate = getLayoutInflater().inflate(setContentLayoutView(), null);
        if (inflate != null && contentLayout.getChildCount() == 0) {
            contentLayout.addView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // initView runs before checkNetWork, so views are bound before initData can use them.
            initView();
            checkNetWork();
        }
    }

    private void checkNetWork() {
        boolean NetworkConnected = NetworkUtils.isNetworkConnected(mContext);
        if (!NetworkConnected) {
            // Dismisses any showing loading dialog, since initData is not called while offline.
            dismissDialog();
            rlNoNet.setVisibility(View.VISIBLE);
            btnNoNetTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean NetworkConnected = NetworkUtils.isNetworkConnected(mContext);
                    // Retry hides the panel and loads data; while still offline it only dismisses
                    // the loading dialog and leaves the panel shown.
                    if (NetworkConnected) {
                        rlNoNet.setVisibility(View.GONE);
                        initData();
                    } else {
                        dismissDialog();
                    }
                }
            });
        } else {
            rlNoNet.setVisibility(View.GONE);
            dismissDialog();
            initData();
        }
    }


    /**
     * 设置顶部标题栏
     */
    private void initActionBar() {
        layActionBar = findViewById(R.id.layActionBar);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Starts with the activity's own title, which subclasses can replace through setHeadTitle.
        tvTitle.setText(getTitle());
        btnRight = (ImageView) findViewById(R.id.btnRight);
        btnRightText = (TextView) findViewById(R.id.btnRightText);
        rlNoNet = findViewById(R.id.rl_no_net);
        btnNoNetTry = findViewById(R.id.btn_no_net_try);
        contentLayout = (ViewGroup) findViewById(R.id.base_frameLayout);
    }

    /**
     * 显示loading对话框
     */
    protected void showDialog(String content) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.setLoadingMsg(content);
        loadingDialog.show();
    }

    /**
     * 显示loading对话框
     */
    protected void showDialog(String content, boolean isCanCancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        // This overload sets cancelability on the shared dialog; the one-argument showDialog does
        // not reset it.
        loadingDialog.setCancelable(isCanCancel);
        loadingDialog.setLoadingMsg(content);
        loadingDialog.show();
    }

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 隐藏标题栏
     */
    protected void hideTitleBlock() {
        if (layActionBar.getVisibility() != View.GONE) {
            layActionBar.setVisibility(View.GONE);
        }
    }

    protected void setRightTextClick(View.OnClickListener onClickListener) {
        btnRightText.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题栏背景色
     */
    protected void setTitleBlockColor(int color) {
        // color is a color resource id, not an ARGB value; from API 23 it is resolved against the
        // activity theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layActionBar.setBackgroundColor(getResources().getColor(color, getTheme()));
        } else {
            layActionBar.setBackgroundColor(getResources().getColor(color));
        }
    }

    /**
     * 设置标题栏背景色
     */
    protected void setTitleBlockColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
        // string it cannot parse.
        layActionBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 设置标题栏背景图片
     */
    protected void setTitleBlockResource(int resId) {
        // Takes a drawable or color resource id.
        layActionBar.setBackgroundResource(resId);
    }

    /**
     * 设置返回按钮图片
     */
    protected void setImageResource(int resId) {
        imgBack.setImageResource(resId);
    }

    /**
     * 设置标题栏文本色
     */
    protected void setTitleTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvTitle.setTextColor(getResources().getColor(color, getTheme()));
        } else {
            tvTitle.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 设置标题栏文本
     */
    protected void setHeadTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置右侧文案
     */
    protected void setRightText(String title) {
        btnRightText.setText(title);
    }

    /**
     * 设置右侧文字颜色
     */
    protected void setRightColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btnRightText.setTextColor(getResources().getColor(color, getTheme()));
        } else {
            btnRightText.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 设置右侧文字是否显示
     */
    protected void setRightTextVisibility(boolean show) {
        btnRightText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 透明状态栏
     */
    protected void setTranslucentStatus(boolean on) {
        // From Lollipop the decor view is laid out under the status bar, and on adds
        // light-status-bar icons. On KitKat the window gets the translucent flag whatever on is,
        // and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (on) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimen by name and returns 0 when it is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 自动弹出输入法
     */
    protected void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Sets the window's soft input mode so the keyboard shows for the focused EditText; the
        // mode stays set on this window after the call.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor view exists, and then nothing is
        // hidden.
        View view = getWindow().peekDecorView();
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 防止快速点击
     */
    protected boolean isCanClick() {
        // Accepts a click only if more than 1000 ms have passed since the last accepted one. With
        // lastClickTime 5000, a click at 5800 returns false without updating it, and one at 6001
        // returns true and stores 6001.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    protected abstract int setContentLayoutView();

    protected abstract void initView();

    /**
     * Called from onCreate only when online, or later from the retry button.
     */
    protected abstract void initData();

}
