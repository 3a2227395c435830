/*
 * Shows one study item whose id comes from the "details_id" extra, loading its share_url into a
 * WebView with a like toggle and a share panel. initData starts the fetch through
 * StudyDetailedViewModel and observes detailedInfo and studyPraise. The detailedInfo observer
 * stores the item in studyDetailedBean, which the like and share handlers read and the studyPraise
 * observer updates. Unlike the article screen there is no author row, no follow button and no
 * is_see rule.
 */
package com.example.excellent_branch.ui.detailed_info;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseActivity;
import com.example.excellent_branch.ui.detailed_info.bean.StudyDetailedBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class StudyDetailedActivity extends BaseActivity<StudyDetailedViewModel> {
    private TextView tvTitle;
    private WebView mWebView;
    private LinearLayout lZan;
    private ImageView ivZan;
    private TextView tvZan;
    private LinearLayout lShare;
    private ImageView ivShare;
    private TextView tvShare;

    /**
     * Null until the first detailedInfo value arrives. After that it is the local copy whose
     * is_praise is flipped after a successful request.
     */
    private StudyDetailedBean studyDetailedBean;

    private String details_id;

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_study_detailed;
    }

    @Override
    protected void initView() {
        // The id is kept for initData, which passes it to getStudyInfo.
        details_id = getIntent().getStringExtra("details_id");
        setTranslucentStatus(true);
        // Top padding equal to getStatusBarHeight() keeps the action bar's contents below the
        // status bar area.
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        bindViews();
    }

    @Override
    protected void initData() {
        // The fetch starts before the observer is added. LiveData still delivers a value set
        // earlier once the activity is active.
        viewModel.getStudyInfo(details_id);
        viewModel.detailedInfo.observe(this, new Observer<StudyDetailedBean>() {
            @Override
            public void onChanged(StudyDetailedBean bean) {
                studyDetailedBean = bean;
                tvTitle.setText(bean.getTitle());
                // The page shown is share_url, the same link the share card uses, rather than a
                // content field.
                mWebView.loadUrl(bean.getShare_url());
                // An is_praise of 0 shows the "like" label, and any other value shows the "liked"
                // label.
                tvZan.setText(bean.getIs_praise() == 0 ? "点赞" : "已点赞");
            }
        });

        viewModel.studyPraise.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // On success is_praise flips between 0 and 1 and the label follows. For example, 1
                // becomes 0 and the text switches back to "like". A false result changes nothing.
                if (aBoolean) {
                    Integer is_praise = studyDetailedBean.getIs_praise();
                    studyDetailedBean.setIs_praise(is_praise == 0 ? 1 : 0);
                    tvZan.setText(studyDetailedBean.getIs_praise() == 0 ? "点赞" : "已点赞");
                }
            }
        });
    }

    /**
     * Looks up the views, configures the WebView and installs the like and share click handlers.
     */
    private void bindViews(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.web_content);
        lZan = (LinearLayout) findViewById(R.id.l_zan);
        ivZan = (ImageView) findViewById(R.id.iv_zan);
        tvZan = (TextView) findViewById(R.id.tv_zan);
        lShare = (LinearLayout) findViewById(R.id.l_share);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        tvShare = (TextView) findViewById(R.id.tv_share);

        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the page loaded from share_url.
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

        // is_praise 0 sends type 1, otherwise 0. The local flag changes only when studyPraise
        // reports success. Until the item has arrived there is nothing to like.
        lZan.setOnClickListener(v -> {
            if (studyDetailedBean == null) {
                return;
            }
            String id = studyDetailedBean.getId();
            Integer is_praise = studyDetailedBean.getIs_praise();
            viewModel.putStudyPraise(id, is_praise == 0 ? 1 : 0);
        });

        lShare.setOnClickListener(v -> {
            // An item not yet loaded, or an empty or null share_url, stops here with a toast, so
            // the share panel never opens without a link.
            if (studyDetailedBean == null || TextUtils.isEmpty(studyDetailedBean.getShare_url())) {
                Toast.makeText(mContext, "分享链接空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The share card uses the cover image as thumbnail, share_url as the link, the title
            // and an empty description.
            UMImage image = new UMImage(mContext, studyDetailedBean.getCoverimage());
            UMWeb web = new UMWeb(studyDetailedBean.getShare_url());
            web.setTitle(studyDetailedBean.getTitle());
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

    /**
     * Left empty, so anything passed to showError has no visible effect here.
     */
    @Override
    protected void showError(Object o) {
    }
}
