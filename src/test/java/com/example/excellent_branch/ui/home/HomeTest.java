/*
 * Drives the Home tab of the signed-in MainActivity under Robolectric and checks it against
 * api.store(): the banner and five category tabs, the paged article lists with pull-down and
 * load-more, an article page's follow, like and share actions, and the release screen for new and
 * edited articles. Each test signs in a seed user and reaches screens through chained helpers:
 * home waits for the tabs, list taps a tab and waits for that page's first data, and article picks
 * a row by id and waits for the page's title. The main field is set by home and read by page, so
 * page, rv, list and article need home to have run first.
 */
package com.example.excellent_branch.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.LoadingDialog;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.detailed_info.DetailedInfoActivity;
import com.example.excellent_branch.ui.home.bean.ArticleBean;
import com.example.excellent_branch.ui.release.ReleaseHomeActivity;
import com.example.excellent_branch.ui.search.SearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.Store;

/** The Home tab, its article lists, an article's page, publishing and editing an article. */
public class HomeTest extends AppTestBase {

    /**
     * Holds the activity launched by home; page dereferences it, so it stays null, and those
     * helpers unusable, in tests that open screens without home.
     */
    private MainActivity main;

    /**
     * Signs in the given user, launches, casts the result to MainActivity and finds the Home
     * fragment by its "home" tag. Waiting for exactly five tabs lets every caller index tabs 0 to
     * 4 at once.
     */
    private HomeFragment home(String userId) throws Exception {
        signIn(userId);
        main = (MainActivity) launch();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        idleUntil(() -> tabs.getTabCount() == 5);
        return home;
    }

    /** The list of tab i of the Home tab (tapped), once its first page arrived. */
    private RecyclerView list(HomeFragment home, int tab) {
        ((TabLayout) home.getView().findViewById(R.id.tabLayout)).getTabAt(tab).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager's scroll to the page
        // All three parts must hold: the page exists with a view, its adapter has at least one
        // article, and the page is resumed so later taps and scrolls reach a live fragment. A
        // category with no articles never satisfies this.
        idleUntil(() -> rv(tab) != null && adapter(rv(tab)).getData().size() > 0 && page(tab).isResumed());
        return rv(tab);
    }

    /** The page of tab i, which the Home tab's pager keeps in the Home tab's own fragment manager. */
    private Fragment page(int tab) {
        // Looks the page up in the Home fragment's child manager as "f" followed by the tab index,
        // for example "f3" for tab 3. It returns null until that page has been created.
        return main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().findFragmentByTag("f" + tab);
    }

    /**
     * Returns null instead of throwing while the page or its view is missing, so list can keep
     * polling it inside idleUntil without an exception.
     */
    private RecyclerView rv(int tab) {
        Fragment f = page(tab);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycle_list);
    }

    /**
     * getAdapter returns a plain RecyclerView.Adapter. A non-BaseQuickAdapter fails here at once,
     * but the item type is erased, so a wrong item type only shows up when an item is used.
     */
    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<ArticleBean.DataBean, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<ArticleBean.DataBean, ?>) rv.getAdapter();
    }

    /**
     * Returns the text of the newest toast Robolectric recorded, so an action that shows no toast
     * leaves the previous text in place.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the article with this id from tab i of the Home tab. */
    private DetailedInfoActivity article(String userId, int tab, String id) throws Exception {
        // The search below walks the first loaded page from position 0 and has no bound of its
        // own, so the id must be among the items already loaded.
        RecyclerView rv = list(home(userId), tab);
        BaseQuickAdapter<ArticleBean.DataBean, ?> a = adapter(rv);
        int pos = 0;
        while (!a.getItem(pos).getId().equals(id)) pos++;
        // Calls the adapter's item click listener directly instead of clicking a row view, so the
        // row does not need to be laid out.
        a.getOnItemClickListener().onItemClick(a, rv, pos);
        DetailedInfoActivity detail = next(main);
        TextView title = detail.findViewById(R.id.tv_title);
        // tv_title stays empty until the article's data has been applied, so a non-empty title
        // marks the page as ready for the assertions on author, buttons and web content.
        idleUntil(() -> title.length() > 0);
        return detail;
    }

    /**
     * Clicks inside whichever dialog Robolectric saw shown last, so the dialog opened by the
     * previous tap must still be the newest one.
     */
    private static void tapLatestDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Taps this category's row in the category dialog and confirms; returns how many rows it offered. */
    private static int pickCategory(Activity release, String name) {
        release.findViewById(R.id.l_classify).performClick();
        // The category wheel keeps its rows as the children of its first child, each a TextView
        // holding one category name.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_select)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row whose text matches is clicked, and the loop does not stop early. With no
            // match nothing is clicked and the tv_classify assertion fails.
            if (name.contentEquals(((TextView) rows.getChildAt(i)).getText())) rows.getChildAt(i).performClick();
        }
        tapLatestDialog(R.id.tv_define);
        assertEquals(name, text(release, R.id.tv_classify));
        // The row count depends on who is signed in: publishWithCoverAndTwoPictures expects 3 for
        // user 1, and releaseChecksCategoryTitleContentCoverInOrder expects 2 for user 3.
        return rows.getChildCount();
    }

    @Test
    public void homeShowsBannerAndOneTabPerCategory() throws Exception {
        HomeFragment home = home("3");
        View root = home.getView();
        Banner<?, ?> banner = root.findViewById(R.id.banner);
        assertEquals(2, banner.getRealCount());
        assertTrue(banner.getIndicator() instanceof RectangleIndicator);
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        String[] names = {"时政要闻", "不忘初心", "支部动态", "建言献策", "支部手册"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_content)).getText().toString());
        }
        RecyclerView rv = list(home, 3);
        TextView selected = tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_content);
        // getTextSize is in pixels, so dividing by scaledDensity gives the size in sp. The label
        // of the tapped tab is expected at 15sp, within 0.01.
        assertEquals(15f, selected.getTextSize() / selected.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(View.VISIBLE, tabs.getTabAt(3).getCustomView().findViewById(R.id.v_line).getVisibility());
        assertEquals(View.GONE, tabs.getTabAt(0).getCustomView().findViewById(R.id.v_line).getVisibility());
        // 建言献策 lists its one visible article
        assertEquals("关于加强行业交流的建议", adapter(rv).getItem(0).getTitle());
        // getNextStartedActivity removes the recorded intent it returns, so each of the two checks
        // sees only the activity started by the click just before it.
        root.findViewById(R.id.tv_add).performClick();
        assertEquals(ReleaseHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullDownReloadsTheVisibleList() throws Exception {
        HomeFragment home = home("3");
        RecyclerView rv = list(home, 1);
        // Renaming the stored article before the pull means the first row can only show the new
        // title if the list was fetched again.
        api.store().article("17").title = "不忘初心系列之1（修订）";
        SmartRefreshLayout refresh = home.getView().findViewById(R.id.refreshLayout);
        pullDown(home.getView());
        // Waits for both the new title and the refresh header's return to None, so the checks run
        // against a finished refresh, not one still in progress.
        idleUntil(() -> "不忘初心系列之1（修订）".equals(adapter(rv).getItem(0).getTitle()) && refresh.getState() == RefreshState.None);
        assertEquals("不忘初心系列之1（修订）", adapter(rv).getItem(0).getTitle());
        // Still three items after the reload, so the refreshed page replaced the list instead of
        // being appended to it.
        assertEquals(3, adapter(rv).getData().size());
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilAShortOne() throws Exception {
        HomeFragment home = home("3");
        RecyclerView rv = list(home, 0);
        BaseQuickAdapter<ArticleBean.DataBean, ?> a = adapter(rv);
        // Tab 0's first page holds 15 articles. A full page leaves the load-more module at
        // Complete, meaning another page may follow.
        assertEquals(15, a.getData().size());
        assertEquals(LoadMoreStatus.Complete, a.getLoadMoreModule().getLoadMoreStatus());
        // With the API down, scrolling to the last row asks for page 2, and the failed request
        // moves the footer to Fail.
        apiDown();
        rv.scrollToPosition(a.getItemCount() - 1);
        idleUntil(() -> a.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        assertEquals(LoadMoreStatus.Fail, a.getLoadMoreModule().getLoadMoreStatus());
        apiBack();
        row(rv, a.getItemCount() - 1).performClick(); // the retry footer asks for page 2 again
        // Page 2 brings a single article, so the list grows from 15 to 16. Being shorter than a
        // full page, it ends the list with status End.
        idleUntil(() -> a.getData().size() == 16);
        assertEquals("时政要闻第16期", a.getItem(15).getTitle());
        assertEquals(LoadMoreStatus.End, a.getLoadMoreModule().getLoadMoreStatus());
        // This list needed a second page and keeps the end footer visible, while tab 1's short
        // first page ends with the footer hidden.
        assertFalse(a.getLoadMoreModule().isLoadEndMoreGone());
        // a short first page ends the list without the end footer
        BaseQuickAdapter<ArticleBean.DataBean, ?> second = adapter(list(home, 1));
        assertEquals(3, second.getData().size());
        assertEquals(LoadMoreStatus.End, second.getLoadMoreModule().getLoadMoreStatus());
        assertTrue(second.getLoadMoreModule().isLoadEndMoreGone());
    }

    @Test
    public void articleOpensWithTitleAuthorAndPage() throws Exception {
        DetailedInfoActivity detail = article("2", 2, "20");
        assertEquals("佛山分院召开年度工作会议", text(detail, R.id.tv_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.l_user).getVisibility());
        assertEquals("张主委", text(detail, R.id.tv_name));
        // Only the suffix of the time text is checked, so the exact date format is not pinned
        // down.
        assertTrue(text(detail, R.id.tv_time).endsWith("日发布"));
        assertEquals("点赞", text(detail, R.id.tv_zan));
        // The article body is a WebView whose last loaded URL must end with the h5 article path
        // for id 20.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_content)).getLastLoadedUrl().endsWith("/h5/article/20"));
    }

    @Test
    public void followHidesTheButton() throws Exception {
        DetailedInfoActivity detail = article("2", 2, "20");
        View follow = detail.findViewById(R.id.l_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        idleUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.GONE, follow.getVisibility());
        assertEquals("关注成功", toast());
        // Besides hiding the button, the follow must be recorded in the store for the pair ("2",
        // "1").
        assertTrue(api.store().follows("2", "1"));
    }

    @Test
    public void likeThenUnlike() throws Exception {
        DetailedInfoActivity detail = article("2", 2, "20");
        detail.findViewById(R.id.l_zan).performClick();
        // Each tap on l_zan toggles the like: the label switches to the liked text and back, and
        // the store's praised flag for user 2, type "article" and id "20" follows it.
        idleUntil(() -> "已点赞".equals(text(detail, R.id.tv_zan)));
        assertEquals("已点赞", text(detail, R.id.tv_zan));
        assertEquals("点赞成功", toast());
        assertTrue(api.store().praised("2", "article", "20"));
        detail.findViewById(R.id.l_zan).performClick();
        idleUntil(() -> "点赞".equals(text(detail, R.id.tv_zan)));
        assertEquals("已取消点赞", toast());
        assertFalse(api.store().praised("2", "article", "20"));
    }

    @Test
    public void articleThatDidNotArriveOffersNothingToTap() throws Exception {
        signIn("2");
        // The article is opened while the API is down, with its id passed under the details_id
        // extra, so no article data ever reaches the page.
        DetailedInfoActivity detail = openWhileApiDown(DetailedInfoActivity.class, "details_id", "20");
        // The number of dialogs shown is taken before the three taps and compared after, proving
        // that none of follow, like or share opened a dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        detail.findViewById(R.id.l_follow).performClick();
        detail.findViewById(R.id.l_zan).performClick();
        detail.findViewById(R.id.l_share).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("点赞", text(detail, R.id.tv_zan));
    }

    @Test
    public void shareReportsBackAndClosesTheLoadingDialog() throws Exception {
        DetailedInfoActivity detail = article("2", 2, "20");
        int shown = ShadowDialog.getShownDialogs().size();
        detail.findViewById(R.id.l_share).performClick();
        // the share stand-in reports its start (loading shown) and then its result (loading closed)
        idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // The loading dialog must already be closed when the wait ends; if the result callback
        // never arrived, it would still be showing.
        assertFalse(loading.isShowing());
    }

    @Test
    public void publishWithCoverAndTwoPictures() throws Exception {
        HomeFragment home = home("1");
        home.getView().findViewById(R.id.tv_add).performClick();
        ReleaseHomeActivity release = next(main);
        // a branch chairman may also publish to 支部手册
        assertEquals(3, pickCategory(release, "支部动态"));
        ((EditText) release.findViewById(R.id.ed_title)).setText("支部活动通知");
        ((EditText) release.findViewById(R.id.ed_content)).setText("周五学习");
        // r_camera opens the picture dialog, photo_select chooses the album route, and album
        // answers the ACTION_GET_CONTENT request with pictures of the given colours, returning
        // their files.
        release.findViewById(R.id.r_camera).performClick();
        tapLatestDialog(R.id.photo_select);
        File cover = album(release, Intent.ACTION_GET_CONTENT, 0xC62828).get(0);
        // the cover uploads at once, under the loading dialog
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
        release.findViewById(R.id.iv_content).performClick();
        tapLatestDialog(R.id.photo_select);
        List<File> pictures = album(release, Intent.ACTION_GET_CONTENT, 0x1565C0, 0x2E7D32);
        release.findViewById(R.id.tv_release).performClick();
        waitToast("提交成功，请等待审核");
        assertTrue(release.isFinishing());
        // The new article is taken as the last entry in the store's list, so the submit is
        // expected to append exactly one article.
        Store.Article a = api.store().articles.get(api.store().articles.size() - 1);
        assertEquals("支部活动通知", a.title);
        assertEquals("周五学习", a.con);
        assertEquals("3", a.cate_id);
        assertEquals("1", a.user_id);
        assertEquals(1, a.status);
        assertEquals(0, a.is_open);
        assertEquals(2, a.images.size());
        // Each stored image path is checked against the file picked at the same position, so the
        // pick order must survive the upload.
        for (int i = 0; i < 2; i++) assertServed(a.images.get(i), pictures.get(i));
        assertServed(a.coverimage, cover);
    }

    @Test
    public void releaseChecksCategoryTitleContentCoverInOrder() throws Exception {
        home("3");
        // The release screen is built directly instead of through tv_add. home still runs first so
        // that user 3 is signed in.
        ReleaseHomeActivity release = Robolectric.buildActivity(ReleaseHomeActivity.class).setup().get();
        int before = api.store().articles.size();
        View tvRelease = release.findViewById(R.id.tv_release);
        // Each tap stops at the first missing field, so filling fields one at a time yields the
        // category, title, content and cover messages in that order.
        tvRelease.performClick();
        assertEquals("请选择所属分类", toast());
        // a member without a branch post gets no 支部手册
        assertEquals(2, pickCategory(release, "建言献策"));
        tvRelease.performClick();
        assertEquals("请输入标题", toast());
        ((EditText) release.findViewById(R.id.ed_title)).setText("支部活动通知");
        tvRelease.performClick();
        assertEquals("请输入内容", toast());
        ((EditText) release.findViewById(R.id.ed_content)).setText("周五学习");
        tvRelease.performClick();
        assertEquals("请上传封面", toast());
        // Lets pending work settle before comparing the article count, so any request one of the
        // taps had sent would have reached the store.
        idleUntil(() -> true);
        assertEquals(before, api.store().articles.size());
    }

    @Test
    public void editFromInfoManagePrefillsAndSaves() throws Exception {
        home("3");
        // Giving article 22 two stored pictures lets the test expect two items in the edit
        // screen's picture list and both paths unchanged after saving.
        api.store().article("22").images = new ArrayList<>(List.of("/static/b1.png", "/static/b2.png"));
        main.findViewById(R.id.tv_mine).performClick();
        // Info manage is reached the way a user gets there: the mine tab, then its
        // l_administration entry.
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.l_administration).performClick();
        Activity manage = next(main);
        RecyclerView rv = manage.findViewById(R.id.recycle_list);
        // the newest of its 支部动态 articles is 22, still pending review, so its row offers 编辑
        idleUntil(() -> rv.getAdapter().getItemCount() > 1);
        row(rv, 0).findViewById(R.id.tv_edit).performClick();
        ReleaseHomeActivity edit = next(manage);
        assertEquals("支部动态", text(edit, R.id.tv_classify));
        EditText title = edit.findViewById(R.id.ed_title), con = edit.findViewById(R.id.ed_content);
        assertEquals("社区志愿服务活动", title.getText().toString());
        String content = con.getText().toString();
        assertEquals(api.store().article("22").con, content);
        // The edit form is checked as prefilled: iv_open selected, tv_camera hidden, and the two
        // stored pictures listed.
        assertTrue(edit.findViewById(R.id.iv_open).isSelected());
        assertEquals(View.GONE, edit.findViewById(R.id.tv_camera).getVisibility());
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.recycle_list)).getAdapter().getItemCount());
        // Emptying the content shows that saving an edit runs the same content check as publishing
        // a new article.
        con.setText("");
        edit.findViewById(R.id.tv_release).performClick();
        assertEquals("请输入内容", toast());
        con.setText(content);
        title.setText("社区志愿服务活动（补充）");
        edit.findViewById(R.id.tv_release).performClick();
        waitToast("修改成功，请等待审核");
        assertTrue(edit.isFinishing());
        Store.Article a = api.store().article("22");
        assertEquals("社区志愿服务活动（补充）", a.title);
        assertEquals(1, a.status);
        // No new cover was picked, so the stored cover path is expected to stay /static/c4.png.
        assertEquals("/static/c4.png", a.coverimage);
        assertEquals(List.of("/static/b1.png", "/static/b2.png"), a.images);
        // the info-manage list reloads on "edit_complete"
        idleUntil(() -> ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString().endsWith("（补充）"));
        assertEquals("社区志愿服务活动（补充）", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());
    }
}
