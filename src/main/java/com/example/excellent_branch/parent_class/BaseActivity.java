/*
 * Gives each screen a ViewModel of the class named in its generic argument. The ViewModel is made
 * before the base onCreate runs, so initView can already use it. Its showDialog stream drives the
 * loading dialog, and its error stream goes to showError, which does nothing unless a subclass
 * overrides it.
 */
package com.example.excellent_branch.parent_class;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.example.excellent_branch.lifecycle.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 带 ViewModel 的 Activity：ViewModel 在 initView 之前创建，它的 showDialog 控制本页唯一的加载框，error 交给 showError
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends BaseNoModelActivity {

    protected VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ViewModel must exist and be observed before super.onCreate, because the base
        // onCreate goes on to initView.
        viewModel = createViewModel(this, getClass(), BaseActivity.class);
        viewModel.mActivity = this;
        viewModel.showDialog.observe(this, bean -> {
            if (bean.isShow()) {
                showDialog(bean.getMsg());
            } else {
                dismissDialog();
            }
        });
        viewModel.error.observe(this, this::showError);
        super.onCreate(savedInstanceState);
    }

    /**
     * 按子类声明的泛型参数创建 ViewModel
     */
    @SuppressWarnings("unchecked")
    static <VM extends BaseViewModel> VM createViewModel(androidx.lifecycle.ViewModelStoreOwner owner, Class<?> type, Class<?> base) {
        // Climbs to the direct subclass of base, whose generic superclass holds the argument. For
        // example, C extends B extends BaseActivity<M> stops at B and reads M. type must descend
        // from base, and that subclass must name a concrete class, or the cast fails.
        while (type.getSuperclass() != base) {
            type = type.getSuperclass();
        }
        Type argument = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        return new ViewModelProvider(owner).get((Class<VM>) argument);
    }

    protected void showError(Object obj) {
    }
}
