/*
 * Sets up the ViewModel the same way as the activity base, but after super.onCreate. The fragment
 * itself is the store owner, so each fragment instance gets its own ViewModel rather than sharing
 * one with its host.
 */
package com.example.excellent_branch.parent_class;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.example.excellent_branch.lifecycle.BaseViewModel;

/**
 * 带 ViewModel 的 Fragment：每个 Fragment 实例一个 ViewModel，在 initView 之前创建，error 交给 showError
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends BaseNoModelFragment {

    protected VM viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = BaseActivity.createViewModel(this, getClass(), BaseFragment.class);
        // This is the host activity, since a fragment is attached before its onCreate runs.
        viewModel.mActivity = getActivity();
        viewModel.showDialog.observe(this, bean -> {
            if (bean.isShow()) {
                showDialog(bean.getMsg());
            } else {
                dismissDialog();
            }
        });
        viewModel.error.observe(this, this::showError);
    }

    protected void showError(Object obj) {
    }
}
