/*
 * Checks that BaseViewModel.analysis reads a reply envelope into a BaseStatusBean: code 1 is
 * success, msg becomes the message, and data is kept as JSON text, whether it is an object or an
 * array.
 */
package com.example.excellent_branch.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.excellent_branch.parent_class.BaseStatusBean;

import org.junit.Test;

/** The reply envelope every request is read through. */
public class BaseViewModelTest {

    private final BaseViewModel viewModel = new BaseViewModel();

    @Test
    public void analysisReadsSuccessFailureAndArrayData() {
        BaseStatusBean ok = viewModel.analysis("{\"code\":1,\"msg\":\"操作成功\",\"data\":{\"url\":\"http://h/a.jpg\"}}");
        assertTrue(ok.isSuccess());
        assertEquals("操作成功", ok.getMessage());
        // data comes back as the raw JSON text of the object, not as a parsed bean.
        assertEquals("{\"url\":\"http://h/a.jpg\"}", ok.getData());

        // With code 0 the reply counts as failed, but its msg is still passed on.
        BaseStatusBean failed = viewModel.analysis("{\"code\":0,\"msg\":\"验证码错误\",\"data\":null}");
        assertFalse(failed.isSuccess());
        assertEquals("验证码错误", failed.getMessage());

        BaseStatusBean list = viewModel.analysis("{\"code\":1,\"msg\":\"请求成功\",\"data\":[{\"id\":\"3\"}]}");
        assertEquals("[{\"id\":\"3\"}]", list.getData());
    }
}
