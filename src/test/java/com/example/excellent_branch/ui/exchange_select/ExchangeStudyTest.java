/*
 * Walks the exchange and study tabs as a signed-in user against the seeded local API server,
 * checking both what the screens show and what the server stores. The exchange tests cover the
 * list and a post's detail, the industry and area filters and their labels, a pull-down that
 * clears both filters, the order in which the post form's fields are checked, and editing a post
 * from info management. The study tests cover its category tabs and their items, an item's detail,
 * liking it, and sharing it. open sets main and tab; view, label and rows then read from that
 * tab's fragment, and choose drives the wheel pickers by tapping lines by their text.
 */
package com.example.excellent_branch.ui.exchange_select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.dialog.AddressDialog;
import com.example.excellent_branch.dialog.IndustryDialog;
import com.example.excellent_branch.dialog.SingleChoiceDialog;
import com.example.excellent_branch.parent_class.LoadingDialog;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.detailed_info.ExchangeDetailedActivity;
import com.example.excellent_branch.ui.detailed_info.StudyDetailedActivity;
import com.example.excellent_branch.ui.detailed_info.StudyDetailedViewModel;
import com.example.excellent_branch.ui.detailed_info.bean.StudyDetailedBean;
import com.example.excellent_branch.ui.exchange_select.bean.ExchangeBean;
import com.example.excellent_branch.ui.mine.info_manage.InfoManageActivity;
import com.example.excellent_branch.ui.mine.info_manage.adapter.InterflowManageAdapter;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;
import com.example.excellent_branch.ui.release.ReleaseExchangeActivity;
import com.example.excellent_branch.ui.study.bean.StudyBean;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import apistub.Store;

/** The exchange tab with its filters, posting and editing a post, the study tab, an item, like and share. */
public class ExchangeStudyTest extends AppTestBase {
    /**
     * Titles of the four seeded posts in the order the unfiltered list shows them, joined with
     * commas as titles() joins them.
     */
    private static final String ALL = "服装企业寻求合作伙伴,亲子教育讲座信息,天河软件项目招募,南海区教育培训资源共享";
    /**
     * Wheel ids in picker order; the lines passed to choose match them by index.
     */
    private static final int[] TRADE = {R.id.wheel_parent, R.id.wheel_child};
    private static final int[] AREA = {R.id.wheel_province, R.id.wheel_city, R.id.wheel_area};
    private MainActivity main;
    private Fragment tab;

    /**
     * Signs the user in, follows the launch to the main screen and switches tab; the tab fragment
     * is looked up by its tag once the click has shown it.
     */
    private void open(String userId, int tabId, String tag) throws Exception {
        signIn(userId);
        main = (MainActivity) launch();
        main.findViewById(tabId).performClick();
        tab = main.getSupportFragmentManager().findFragmentByTag(tag);
        idleUntil(() -> true);
    }

    /**
     * Looks the id up only inside the current tab's view; requireView throws if that view has not
     * been created.
     */
    private View view(int id) {
        return tab.requireView().findViewById(id);
    }

    private String label(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T> String join(List<T> list, Function<T, String> f) {
        return list.stream().map(f).collect(Collectors.joining(","));
    }

    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<ExchangeBean.DataBean, ?> rows() {
        // The adapter's rows are the models, so titles can be compared without laying rows out.
        return (BaseQuickAdapter<ExchangeBean.DataBean, ?>) ((RecyclerView) view(R.id.recycle_list)).getAdapter();
    }

    private String titles() {
        return join(rows().getData(), ExchangeBean.DataBean::getTitle);
    }

    /**
     * The list reloads after each filter reply, so this waits for the expected titles, then
     * asserts to report a mismatch.
     */
    private void waitTitles(String expected) {
        idleUntil(() -> expected.equals(titles()));
        assertEquals(expected, titles());
    }

    /** Taps a row through the adapter's listener, as a tap on it would. */
    private static void tapRow(BaseQuickAdapter<?, ?> a, int pos) {
        // Calls the adapter's listener with a new empty View and the row's position.
        a.getOnItemClickListener().onItemClick(a, new View(a.getContext()), pos);
    }

    /** Opens a picker with `opener`, taps one line per wheel, then 确定. */
    private static void choose(View opener, Class<? extends Dialog> type, int[] wheels, String... lines) {
        opener.performClick();
        // Waits until the latest dialog is of the expected picker type and is showing, since the
        // opener may first wait for data.
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < wheels.length; i++) {
            // Each wheel's first child holds one TextView per line.
            ViewGroup items = (ViewGroup) ((ViewGroup) d.findViewById(wheels[i])).getChildAt(0);
            boolean found = false;
            for (int j = 0; j < items.getChildCount() && !found; j++) {
                // Lines are matched by their text and the first match is clicked, which ends the
                // search for this wheel.
                found = lines[i].contentEquals(((TextView) items.getChildAt(j)).getText());
                if (found) items.getChildAt(j).performClick();
            }
            // Fails with the missing line's text as the message.
            assertTrue(lines[i], found);
        }
        // tv_define is the 确定 button, which applies the choice.
        d.findViewById(R.id.tv_define).performClick();
        idleUntil(() -> true);
    }

    private void exchangeTab() throws Exception {
        open("1", R.id.tv_exchange, "exchange");
        // Waits until the app has cached a non-empty address_data in MMKV, then until all four
        // seeded posts are listed.
        idleUntil(() -> !TextUtils.isEmpty(MMKV.defaultMMKV().decodeString("address_data")));
        waitTitles(ALL);
    }

    @Test
    public void listShowsPostsTopFirstAndAPostOpens() throws Exception {
        exchangeTab();
        RecyclerView list = (RecyclerView) view(R.id.recycle_list);
        // row() scrolls to and lays out the row so its child views can be read.
        View top = row(list, 0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_top).getVisibility());
        assertEquals("30阅读", ((TextView) top.findViewById(R.id.tv_read)).getText().toString());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_top).getVisibility());

        tapRow(rows(), 0);
        Activity post = next(main);
        assertTrue(post instanceof ExchangeDetailedActivity);
        idleUntil(() -> text(post, R.id.tv_title).length() > 0);
        assertEquals("服装企业寻求合作伙伴", text(post, R.id.tv_title));
        assertEquals("禅城区服装企业寻求面料供应合作，欢迎联系。", text(post, R.id.tv_content));
        // Opening the post raises its read count at the server from 30 to 31.
        assertEquals(31, api.store().interflow("1").readnum);
    }

    @Test
    public void industryFilterNarrowsAndLabelShowsIt() throws Exception {
        exchangeTab();
        // 服务业 / 教育 leaves the two education posts.
        choose(view(R.id.l_industry), IndustryDialog.class, TRADE, "服务业", "教育");
        waitTitles("亲子教育讲座信息,南海区教育培训资源共享");
        assertEquals("服务业/教育", label(R.id.tv_industry));
        // 全部 on both wheels removes the filter and the label goes back to its placeholder.
        choose(view(R.id.l_industry), IndustryDialog.class, TRADE, "全部", "全部");
        waitTitles(ALL);
        assertEquals("选择行业", label(R.id.tv_industry));
    }

    @Test
    public void areaFilterNarrowsAndLabelShowsIt() throws Exception {
        exchangeTab();
        choose(view(R.id.l_address), AddressDialog.class, AREA, "广东省", "佛山市", "禅城区");
        waitTitles("服装企业寻求合作伙伴,亲子教育讲座信息");
        // The filter label shows only the city and district; the post form at 858 shows the
        // province as well.
        assertEquals("佛山市/禅城区", label(R.id.tv_address));
        choose(view(R.id.l_address), AddressDialog.class, AREA, "全部", "全部", "全部");
        waitTitles(ALL);
        assertEquals("选择地区", label(R.id.tv_address));
    }

    @Test
    public void pullDownClearsBothFilters() throws Exception {
        exchangeTab();
        choose(view(R.id.l_industry), IndustryDialog.class, TRADE, "服务业", "教育");
        // The two filters combine: only one post matches both.
        choose(view(R.id.l_address), AddressDialog.class, AREA, "广东省", "佛山市", "南海区");
        waitTitles("南海区教育培训资源共享");
        pullDown(tab.getView());
        waitTitles(ALL);
        assertEquals("选择行业", label(R.id.tv_industry));
        assertEquals("选择地区", label(R.id.tv_address));
        // After the pull-down has cleared the filters, a pull-down while the API is down must
        // still close again.
        failedPullDownCloses(tab.getView());
    }

    @Test
    public void publishChecksFieldsInOrderThenPostIsPending() throws Exception {
        exchangeTab();
        view(R.id.iv_add).performClick();
        ReleaseExchangeActivity release = next(main);
        View send = release.findViewById(R.id.tv_release);
        // The empty form is checked field by field: industry, area, title, content, each toast
        // appearing only once the fields before it are filled.
        send.performClick();
        waitToast("请选择所属行业");
        choose(release.findViewById(R.id.l_industry), IndustryDialog.class, TRADE, "信息技术", "软件");
        assertEquals("信息技术/软件", text(release, R.id.tv_industry));
        send.performClick();
        waitToast("请选择所属地区");
        choose(release.findViewById(R.id.l_address), AddressDialog.class, AREA, "广东省", "广州市", "天河区");
        assertEquals("广东省/广州市/天河区", text(release, R.id.tv_address));
        send.performClick();
        waitToast("请输入标题");
        ((EditText) release.findViewById(R.id.ed_title)).setText("求购设备");
        send.performClick();
        waitToast("请输入内容");
        ((EditText) release.findViewById(R.id.ed_content)).setText("求购二手服务器两台");
        send.performClick();
        waitToast("提交成功，请等待审核");
        assertTrue(release.isFinishing());
        // The new post is the last one in the server's list.
        Store.Interflow added = api.store().interflows.get(api.store().interflows.size() - 1);
        // The stored record holds the typed title and content, the ids the server gives the chosen
        // industry and area, its status, and the poster's user and branch ids, joined with | for
        // one comparison.
        assertEquals("求购设备|求购二手服务器两台|31|440106|1|1|1", String.join("|", added.title, added.con,
                added.trade_id, added.area_id, String.valueOf(added.status), added.user_id, added.branch_id));
    }

    @Test
    public void editFromInfoManagePrefillsAndSaves() throws Exception {
        // User 3 reaches info management through the mine tab.
        open("3", R.id.tv_mine, "mine");
        view(R.id.l_administration).performClick();
        InfoManageActivity manage = next(main);
        // Choosing 交流信息 switches the list to that user's exchange posts, shown by
        // InterflowManageAdapter.
        choose(manage.findViewById(R.id.l_dynamic), SingleChoiceDialog.class, new int[]{R.id.wheel_select}, "交流信息");
        RecyclerView list = manage.findViewById(R.id.recycle_list);
        idleUntil(() -> list.getAdapter() instanceof InterflowManageAdapter && ((InterflowManageAdapter) list.getAdapter()).getData().size() == 2);
        InterflowManageAdapter a = (InterflowManageAdapter) list.getAdapter();
        // The order of the two rows is not assumed; the row whose id is 5 is found.
        int pos = "5".equals(a.getItem(0).getId()) ? 0 : 1;
        assertEquals("服装尾货处理", a.getItem(pos).getTitle());
        // A new View given the tv_edit id makes the child-click listener take its edit branch for
        // that row.
        View edit = new View(manage);
        edit.setId(R.id.tv_edit);
        a.getOnItemChildClickListener().onItemChildClick(a, edit, pos);

        ReleaseExchangeActivity release = next(manage);
        // The edit form opens filled from the post's stored industry, area, title and content.
        assertEquals("制造业/服装", text(release, R.id.tv_industry));
        assertEquals("广东省/佛山市/禅城区", text(release, R.id.tv_address));
        assertEquals("一批服装尾货低价处理，有意者联系。", text(release, R.id.ed_content));
        EditText title = release.findViewById(R.id.ed_title);
        assertEquals("服装尾货处理", title.getText().toString());
        // A blank title is refused even when the form was prefilled.
        title.setText("");
        release.findViewById(R.id.tv_release).performClick();
        waitToast("请输入标题");
        title.setText("服装尾货清仓");
        release.findViewById(R.id.tv_release).performClick();
        waitToast("修改成功，请等待审核");
        assertTrue(release.isFinishing());
        Store.Interflow saved = api.store().interflow("5");
        // The title is updated while the prefilled industry and area ids stay the same.
        assertEquals("服装尾货清仓|11|440604|1", String.join("|", saved.title, saved.trade_id, saved.area_id, String.valueOf(saved.status)));
        // The management list reloads and shows the new title.
        idleUntil(() -> join(a.getData(), InterflowManageBean.DataBean::getTitle).contains("服装尾货清仓"));
        assertTrue(join(a.getData(), InterflowManageBean.DataBean::getTitle).contains("服装尾货清仓"));
    }

    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<StudyBean.DataBean, ?> studyRows(int page) {
        // the Study tab's pager keeps its pages in the Study tab's own fragment manager
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("study").getChildFragmentManager().findFragmentByTag("f" + page);
        return f == null || f.getView() == null ? null
                : (BaseQuickAdapter<StudyBean.DataBean, ?>) ((RecyclerView) f.getView().findViewById(R.id.recycle_list)).getAdapter();
    }

    private TabLayout studyTab() throws Exception {
        open("1", R.id.tv_study, "study");
        TabLayout tabs = (TabLayout) view(R.id.tabLayout);
        // Waits for both category tabs and for the first page's three items, which arrive in
        // separate replies.
        idleUntil(() -> tabs.getTabCount() == 2 && studyRows(0) != null && studyRows(0).getData().size() == 3);
        return tabs;
    }

    private StudyDetailedActivity openStudyItem() throws Exception {
        studyTab();
        tapRow(studyRows(0), 0);
        StudyDetailedActivity item = next(main);
        idleUntil(() -> text(item, R.id.tv_title).length() > 0);
        return item;
    }

    @Test
    public void studyTabPerCategoryWithItsItems() throws Exception {
        TabLayout tabs = studyTab();
        String[] names = {"党史学习", "理论学习"};
        String[] items = {"党史学习第3讲,党史学习第2讲,党史学习第1讲", "理论学习第3讲,理论学习第2讲,理论学习第1讲"};
        ViewPager2 pager = (ViewPager2) view(R.id.viewPage);
        // Going from tab 1 down to tab 0 makes each select() change the page, since page 0 is
        // already shown when the tab opens.
        for (int i = 1; i >= 0; i--) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_content);
            assertEquals(names[i], name.getText().toString());
            tabs.getTabAt(i).select();
            int page = i;
            idleUntil(() -> studyRows(page) != null && studyRows(page).getData().size() == 3);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(name.isSelected());
            assertEquals(items[i], join(studyRows(i).getData(), StudyBean.DataBean::getTitle));
        }
    }

    @Test
    public void studyItemOpensAndLikeToggles() throws Exception {
        StudyDetailedActivity item = openStudyItem();
        assertEquals("党史学习第3讲", text(item, R.id.tv_title));
        String url = shadowOf((WebView) item.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/h5/study/3"));
        for (String shown : new String[]{"点赞", "已点赞", "点赞"}) {
            // Clicks only when the label differs, so the label goes 点赞, 已点赞, 点赞, and the server's
            // praise record is checked after each step.
            if (!shown.equals(text(item, R.id.tv_zan))) item.findViewById(R.id.l_zan).performClick();
            idleUntil(() -> shown.equals(text(item, R.id.tv_zan)));
            assertEquals(shown, text(item, R.id.tv_zan));
            assertEquals(shown.equals("已点赞"), api.store().praised("1", "study", "3"));
        }
    }

    @Test
    public void itemThatDidNotArriveHasNothingToLikeOrShare() throws Exception {
        signIn("1");
        // Opened while the API is down, the item's detail never arrives, so liking changes nothing
        // and sharing finds no link.
        StudyDetailedActivity item = openWhileApiDown(StudyDetailedActivity.class, "details_id", "3");
        item.findViewById(R.id.l_zan).performClick();
        assertEquals("点赞", text(item, R.id.tv_zan));
        item.findViewById(R.id.l_share).performClick();
        waitToast("分享链接空");
    }

    @Test
    public void shareOpensAndAnEmptyLinkIsRefused() throws Exception {
        StudyDetailedActivity item = openStudyItem();
        // Clears earlier toasts so the check below proves the share raised none.
        ShadowToast.reset();
        // Counts the dialogs already shown so the share's loading dialog can be found by its
        // index.
        int before = ShadowDialog.getShownDialogs().size();
        item.findViewById(R.id.l_share).performClick();
        idleUntil(() -> ShadowDialog.getShownDialogs().size() > before);
        assertNull(ShadowToast.getTextOfLatestToast());
        // the share reported its start (loading shown) and its result (loading closed)
        Dialog loading = ShadowDialog.getShownDialogs().get(before);
        assertTrue(loading instanceof LoadingDialog);
        // The loading dialog has already closed again, which shows the share reported its end.
        assertFalse(loading.isShowing());

        // Puts a detail with an empty share_url straight into the screen's ViewModel, so the next
        // share must be refused.
        new ViewModelProvider(item).get(StudyDetailedViewModel.class).detailedInfo
                .setValue(StudyDetailedBean.objectFromData("{\"id\":\"3\",\"title\":\"t\",\"share_url\":\"\",\"is_praise\":0}"));
        item.findViewById(R.id.l_share).performClick();
        waitToast("分享链接空");
    }
}
