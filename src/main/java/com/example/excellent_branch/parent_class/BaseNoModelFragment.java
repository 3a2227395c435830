/*
 * Gives fragments a common setup: onCreateView inflates the subclass layout and calls initView,
 * and onActivityCreated then calls initData, so views are bound before data loads. It also offers
 * helpers for the loading dialog, status-bar height, keyboard and rapid clicks. The keyboard
 * helpers go through getActivity and need the fragment to be attached.
 */
package com.example.excellent_branch.parent_class;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public abstract class BaseNoModelFragment extends Fragment {

    protected View root;

    protected LoadingDialog loadingDialog;

    private long lastClickTime = 0L;


    protected View getRootView() {
        return root;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is still passed so the root's layout params are applied.
        root = inflater.inflate(getLayout(), container, false);
        initView();
        return root;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 显示loading对话框
     */
    protected void showDialog(String content) {
        // Each call builds a new LoadingDialog and replaces the field, so dismissDialog reaches
        // only the most recently shown one.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setLoadingMsg(content);
        loadingDialog.show();
    }

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取状态栏高度
     */
    protected int getStatusBarHeight() {
        int result = 0;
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
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks the input method to show the keyboard for the focused EditText.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getWindow().peekDecorView();
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 防止快速点击
     */
    protected boolean isCanClick() {
        // Accepts a click only if more than 1000 ms have passed since the last accepted one: a
        // click 800 ms after the last accepted one returns false and leaves lastClickTime
        // unchanged.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }


}
