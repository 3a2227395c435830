/*
 * Shows one article whose id comes from the "details_id" extra. initView reads the extras and
 * binds the views; initData starts the fetch through DetailedInfoViewModel and then observes its
 * three LiveData fields. The detailedInfo observer stores the article in detailedInfoBean. The
 * follow, like and share click handlers all read that field, and the userFollow and articlePraise
 * observers update it after a successful server call. When the "is_see" extra is true, the bottom
 * like/share bar is hidden and the follow button's visibility is never changed by code.
 */
package com.example.excellent_branch.ui.detailed_info;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.detailed_info.bean.DetailedInfoBean;
import com.example.excellent_branch.utils.GlideUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class DetailedInfoActivity extends BaseActivity<DetailedInfoViewModel> {

    private TextView tvTitle;
    private LinearLayout lUser;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private LinearLayout lFollow;
    private WebView mWebView;
    private View vLine;
    private LinearLayout lBottom;
    private LinearLayout lZan;
    private ImageView ivZan;
    private TextView tvZan;
    private LinearLayout lShare;
    private ImageView ivShare;
    private TextView tvShare;

    /**
     * Null until the first detailedInfo value arrives. After that it is the local copy of the
     * article, and its is_follow and is_praise flags are changed in place after successful
     * requests.
     */
    private DetailedInfoBean detailedInfoBean;  // 数据项

    private String details_id;
    /**
     * Read from the "is_see" extra and false when absent. True hides the divider and bottom bar in
     * bindViews and skips the follow-button visibility rule in the detailedInfo observer.
     */
    private boolean is_see;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_detailed_info;
    }

    @Override
    protected void initView() {
        // Both extras are read before bindViews runs, because bindViews already branches on
        // is_see.
        details_id = getIntent().getStringExtra("details_id");
        is_see = getIntent().getBooleanExtra("is_see", false);
        setTranslucentStatus(true);
        // Top padding equal to getStatusBarHeight() keeps the action bar's contents below the
        // status bar area.
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    @Override
    protected void initData() {
        // The request starts before the observer is attached. LiveData still hands a value set
        // earlier to an observer added later, once the activity is active.
        viewModel.getArticleInfo(details_id);
        viewModel.detailedInfo.observe(this, new Observer<DetailedInfoBean>() {
            @Override
            public void onChanged(DetailedInfoBean bean) {
                detailedInfoBean = bean;
                tvTitle.setText(bean.getTitle());
                DetailedInfoBean.UserBean userBean = bean.getUser();
                // The author row is filled in only for a user with a non-empty id. Otherwise lUser
                // keeps whatever visibility the layout gives it.
                if (userBean != null && !TextUtils.isEmpty(userBean.getId())) {
                    lUser.setVisibility(View.VISIBLE);
                    GlideUtils.displayAvatar(mContext, userBean.getAvatar(), ivHead);
                    tvName.setText(userBean.getNickname());
                    // The server's createtime_text is shown with a fixed Chinese suffix that reads
                    // as "published".
                    tvTime.setText(bean.getCreatetime_text() + "日发布");
                    // With is_see true the follow button is left as the layout defines it.
                    // Otherwise it shows only when is_follow is 0, and any other value hides it.
                    if (!is_see) {
                        lFollow.setVisibility(bean.getIs_follow() == 0 ? View.VISIBLE : View.GONE);
                    }
                }

                // The con field is passed to loadUrl, so it is treated as an address rather than
                // inline HTML.
                mWebView.loadUrl(bean.getCon());

                // An is_praise of 0 shows the "like" label, and any other value shows the "liked"
                // label.
                tvZan.setText(bean.getIs_praise() == 0 ? "点赞" : "已点赞");
            }
        });

        viewModel.userFollow.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result changes anything: the local is_follow becomes 1 and the
                // follow button hides. A false result leaves both as they were.
                if (aBoolean) {
                    detailedInfoBean.setIs_follow(1);
                    lFollow.setVisibility(View.GONE);
                }
            }
        });

        viewModel.articlePraise.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // On success the local is_praise flips between 0 and 1 and the label is redrawn
                // from the new value. For example, 0 becomes 1 and the text switches to "liked". A
                // false result leaves flag and label unchanged.
                if (aBoolean) {
                    Integer is_praise = detailedInfoBean.getIs_praise();
                    detailedInfoBean.setIs_praise(is_praise == 0 ? 1 : 0);
                    tvZan.setText(detailedInfoBean.getIs_praise() == 0 ? "点赞" : "已点赞");
                }
            }
        });
    }

    /**
     * Looks up every view, applies the is_see rule, configures the WebView and installs the
     * follow, like and share click handlers.
     */
    private void bindViews(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lUser = (LinearLayout) findViewById(R.id.l_user);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        lFollow = (LinearLayout) findViewById(R.id.l_follow);
        mWebView = (WebView) findViewById(R.id.web_content);
        vLine = findViewById(R.id.v_line);
        lBottom = (LinearLayout) findViewById(R.id.l_bottom);
        lZan = (LinearLayout) findViewById(R.id.l_zan);
        ivZan = (ImageView) findViewById(R.id.iv_zan);
        tvZan = (TextView) findViewById(R.id.tv_zan);
        lShare = (LinearLayout) findViewById(R.id.l_share);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        tvShare = (TextView) findViewById(R.id.tv_share);

        if (is_see) {
            vLine.setVisibility(View.GONE);
            lBottom.setVisibility(View.GONE);
        }

        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the page loaded from con.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);  //自动加载图片
        settings.setDefaultTextEncodingName("UTF-8");

        // 适配5.0以上系统，不拦截http图片等资源
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mixed-content mode lets an HTTPS page still load some plain-HTTP
            // resources such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The chrome client only forwards progress to the default implementation.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Sends the author's id with type 1 when is_follow is 0, or 0 otherwise. The button
        // changes only when userFollow later reports success.
        lFollow.setOnClickListener(v -> {
            if (detailedInfoBean == null) {
                return;
            }
            DetailedInfoBean.UserBean userBean = detailedInfoBean.getUser();
            Integer is_follow = detailedInfoBean.getIs_follow();
            viewModel.putUserFollow(userBean.getId(), is_follow == 0 ? 1 : 0);
        });

        // Same toggle rule for praise: is_praise 0 sends type 1, otherwise 0. Until the article
        // has arrived there is nothing to like or share.
        lZan.setOnClickListener(v -> {
            if (detailedInfoBean == null) {
                return;
            }
            String id = detailedInfoBean.getId();
            Integer is_praise = detailedInfoBean.getIs_praise();
            viewModel.putArticlePraise(id, is_praise == 0 ? 1 : 0);
        });

        lShare.setOnClickListener(v -> {
            if (detailedInfoBean == null) {
                return;
            }
            // The share card uses the cover image as thumbnail, share_url as the link, the article
            // title and an empty description.
            UMImage image = new UMImage(mContext, detailedInfoBean.getCoverimage());
            UMWeb web = new UMWeb(detailedInfoBean.getShare_url());
            web.setTitle(detailedInfoBean.getTitle());
            web.setThumb(image);
            web.setDescription("");
            // Opens the share panel limited to the three targets in setDisplayList. The callback
            // shows a dialog on start and dismisses it on result, error or cancel.
            new ShareAction(this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            showDialog("");
                            Log.i("XXX", "onStart-" + share_media);
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Log.i("XXX", "onResult-" + share_media);
                            dismissDialog();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Log.i("XXX", "onError-" + share_media);
                            Log.i("XXX", "throwable-" + throwable.toString());
                            dismissDialog();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Log.i("XXX", "onCancel-" + share_media);
                            dismissDialog();
                        }
                    }).open();

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the activity result to UMShareAPI lets the share SDK finish a share that
        // returned through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty, so anything passed to showError has no visible effect on this screen.
     */
    @Override
    protected void showError(Object o) {
    }
}
