/*
 * Gives fragments a base that defers initData to the first onResume after each view creation,
 * instead of loading once the activity is created. initView runs in onCreateView, and
 * onDestroyView resets the load flag so a recreated view loads its data again. Helpers for the
 * loading dialog, status bar and keyboard follow.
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

public abstract class BaseNoModelLazyFragment extends Fragment {

    protected View root;

    protected LoadingDialog loadingDialog;

    /**
     * True until initData runs for the current view; onDestroyView sets it back to true.
     */
    private boolean isFirstLoad = true;


    protected View getRootView() {
        return root;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; initView runs here, before any initData call from
        // onResume.
        root = inflater.inflate(getLayout(), container, false);
        initView();
        return root;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: create then resume calls initData; pause and resume again do nothing; after
        // onDestroyView and a new view, the next resume calls it again.
        if (isFirstLoad) {
            //Fragment创建后，第一次显示数据
            initData();
            isFirstLoad = false;
        }
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 显示loading对话框
     */
    protected void showDialog(String content) {
        // A new dialog per call replaces the field, so dismissDialog closes only the latest one.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setLoadingMsg(content);
        loadingDialog.show();
    }

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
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
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        // Needs an attached fragment, since getActivity supplies both the input method service and
        // the window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getWindow().peekDecorView();
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
