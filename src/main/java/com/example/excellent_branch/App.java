/*
 * Sets up process-wide services once. A static block registers the default pull-to-refresh header
 * and load-more footer. onCreate then starts MMKV, sets the request base address and installs a
 * hook that runs as each RxHttp request is assembled. The hook re-reads the cached login JSON on
 * every request, so a login or logout takes effect on the next call.
 */
package com.example.excellent_branch;

import android.app.Application;
import android.text.TextUtils;

import com.example.excellent_branch.bean.UserBean;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import rxhttp.RxHttp;

/**
 * 应用入口：初始化 MMKV，设置接口地址，并给每个请求加上登录用户的 YZB-Token
 */
public class App extends Application {

    static {
        // 列表下拉刷新、上拉加载的默认头部和尾部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before the hook below calls defaultMMKV.
        MMKV.initialize(this);
        // A JVM system property "api_base_url" overrides the string resource when it is set.
        RxHttp.setDomain(System.getProperty("api_base_url", getString(R.string.api_base_url)));
        RxHttp.setOnParamAssembly(param -> {
            String userJson = MMKV.defaultMMKV().decodeString("user_info");
            // Skips when no user is cached, such as the empty string stored on logout, or when the
            // caller already set the header, so an explicit token is never overwritten.
            if (TextUtils.isEmpty(userJson) || param.getHeader("YZB-Token") != null) {
                return;
            }
            String token = UserBean.objectFromData(userJson).getUserinfo().getToken();
            if (!TextUtils.isEmpty(token)) {
                param.addHeader("YZB-Token", token);
            }
        });
    }
}
