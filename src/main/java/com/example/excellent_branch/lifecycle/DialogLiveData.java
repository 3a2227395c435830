package com.example.excellent_branch.lifecycle;

import androidx.lifecycle.MutableLiveData;

import com.example.excellent_branch.bean.DialogBean;

/**
 * 处理弹框
 */
public final class DialogLiveData<T> extends MutableLiveData<T> {
    /**
     * One bean is reused for every update, so observers always receive the same object holding the
     * latest fields.
     */
    private final DialogBean bean = new DialogBean();

    /**
     * 改变状态
     *
     * @param isShow true 显示 false 隐藏
     */
    public void setValue(boolean isShow) {
        bean.setShow(isShow);
        // Clears any earlier message so a plain show or hide does not carry an old one.
        bean.setMsg("");
        // Unchecked cast, so T must be DialogBean or a supertype of it. As with setValue, call
        // this on the main thread.
        super.setValue((T) bean);
    }

    /**
     * 改变状态
     *
     * @param isShow true 显示 false 隐藏
     */
    public void setValue(boolean isShow, String msg) {
        bean.setShow(isShow);
        bean.setMsg(msg);
        super.setValue((T) bean);
    }
}
