/*
 * Robolectric tests of the search page, its stored history and the eight-tab results screen, run
 * against the base class's fake server. open signs in as user 1, optionally writes a JSON history
 * under the MMKV key history_data, launches the main screen and taps a tab's search control,
 * leaving the search screen in the search field. find then searches from it and keeps the results
 * screen in results. tab shows one result page and rows waits for it to finish loading. Both rely
 * on results being set first, and chips always reads the current search screen.
 */
package com.example.excellent_branch.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.detailed_info.DetailedInfoActivity;
import com.example.excellent_branch.ui.detailed_info.ExchangeDetailedActivity;
import com.example.excellent_branch.ui.detailed_info.StudyDetailedActivity;
import com.example.excellent_branch.ui.mail_list.PersonalDetailsActivity;
import com.example.excellent_branch.ui.mail_list.bean.MailListBean;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The search page and its history, the eight result tabs, searching again from the results. */
public class SearchTest extends AppTestBase {

    /**
     * Replaced on each open, so after a second open in one test chips reads the newer screen.
     */
    private SearchActivity search;
    /**
     * Read by page, tab and opened, so those work only after find or a test sets it.
     */
    private NewSearchResultsActivity results;

    /** Signs in user 1 with a saved history (or none), starts the app and taps the search icon of a tab. */
    private void open(String history, int tabId, String tag, int iconId) throws Exception {
        // The follow assertions later check that user 1 follows user 3, so the sign-in id matters.
        signIn("1");
        // Null writes nothing. A value such as ["党建","支部"] shows up as the chips 党建,支部.
        if (history != null) MMKV.defaultMMKV().encode("history_data", history);
        MainActivity main = (MainActivity) launch();
        main.findViewById(tabId).performClick();
        idleUntil(() -> true);
        // The fragment is found by the tag passed in, so it must belong to the tab just clicked;
        // otherwise the lookup gives null and this line throws.
        main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(iconId).performClick();
        search = next(main);
    }

    private void open(String history) throws Exception {
        // The home tab's search control is tv_search, while the study and exchange tabs use
        // iv_search.
        open(history, R.id.tv_home, "home", R.id.tv_search);
    }

    /** Types the word and sends it with the keyboard's search key or the 搜索 button. */
    private static void type(Activity screen, String word, boolean ime) {
        EditText ed = screen.findViewById(R.id.ed_search);
        ed.setText(word);
        // The ime path calls onEditorAction on the field itself, as the keyboard's search key
        // would. The other path taps tv_search, the 搜索 button on both screens.
        if (ime) ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        else screen.findViewById(R.id.tv_search).performClick();
    }

    private void find(String word) throws Exception {
        open(null);
        type(search, word, false);
        // The search screen stays alive behind the results, so chips still works after this.
        results = next(search);
    }

    private String chips() {
        // Joins the history adapter's words with commas, so an empty history gives "".
        return String.join(",", adapter(search.findViewById(R.id.recycle_list)).getData().toArray(new String[0]));
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T, ?> adapter(View list) {
        // T is whatever the caller names; a wrong T fails only when an element is used.
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) list).getAdapter();
    }

    /** The laid-out row of a list, to tap it or its views. */
    private static View row(View list, int position) {
        // The cast throws if the view is not a RecyclerView.
        return row((RecyclerView) list, position);
    }

    private Fragment page(int i) {
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which by default
        // is the position, so tab 2 is "f2". The result is null until that page has been created.
        return results.getSupportFragmentManager().findFragmentByTag("f" + i);
    }

    /** Shows result tab i and returns its list. */
    private View tab(int i) {
        ((ViewPager2) results.findViewById(R.id.viewPage)).setCurrentItem(i, false);
        // Without waiting for the resumed page, getView below could still be null.
        idleUntil(() -> page(i) != null && page(i).isResumed());
        return page(i).getView().findViewById(R.id.recycle_list);
    }

    /**
     * Waits for a page that ends the list and for the tab's pull-down to be over (the resumed tab reloads too,
     * and a reply still on its way would replace the rows a test then acts on), then returns the titles
     * (nicknames for contacts).
     */
    private static String rows(View list, String expected) throws InterruptedException {
        BaseQuickAdapter<Object, ?> a = adapter(list);
        // The list's direct parent must be the SmartRefreshLayout, or this cast throws.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // All three must hold together: the titles match, load-more reports End, and the refresh
        // state is None, meaning no pull-down is running.
        settle(() -> expected.equals(titles(a)) && a.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End
                && refresh.getState() == RefreshState.None);
        return titles(a);
    }

    private static String titles(BaseQuickAdapter<Object, ?> a) {
        List<String> names = new ArrayList<>();
        for (Object o : a.getData()) {
            try {
                // Contact rows are read through getNickname and all other rows through getTitle. A
                // row type without that getter throws, and the error is wrapped below.
                names.add((String) o.getClass().getMethod(o instanceof MailListBean ? "getNickname" : "getTitle").invoke(o));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // For example, two rows give "天河支部开展主题活动,支部内部学习交流会" and no rows give "".
        return String.join(",", names);
    }

    /** The screen a row tap started, and the extra it carries. */
    private String opened(Class<?> screen, String key) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start. If nothing started it is null and the next line throws.
        Intent intent = shadowOf(results).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(key);
    }

    @Test
    public void searchPageShowsTheHistoryAndCloses() throws Exception {
        open(null, R.id.tv_study, "study", R.id.iv_search);
        // With no stored history there are no chips and tv_empty, the clear control, is hidden.
        assertEquals("", chips());
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());

        // A second open in the same test stores two words before launch, and they show in stored
        // order.
        open("[\"党建\",\"支部\"]", R.id.tv_exchange, "exchange", R.id.iv_search);
        assertEquals("党建,支部", chips());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("支部", ((TextView) row(search.findViewById(R.id.recycle_list), 1)).getText().toString());
        search.findViewById(R.id.iv_return).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchingOpensEightTabsAndHeadsTheHistoryOnce() throws Exception {
        open(null);
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
        // An empty word sent through the keyboard path starts no screen. peek leaves the queue
        // untouched.
        type(search, "", true);
        assertNull(shadowOf(search).peekNextStartedActivity());

        type(search, "成员", true);
        results = next(search);
        // The word reaches the results screen as the content extra and fills its field.
        assertEquals("成员", results.getIntent().getStringExtra("content"));
        assertEquals("成员", ((EditText) results.findViewById(R.id.ed_search)).getText().toString());
        TabLayout tabs = results.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // tab(i) relies on this order: 2 is 支部动态, 4 支部手册, 5 通讯录, 6 交流信息, 7 学习信息.
        assertEquals("时政要闻,不忘初心,支部动态,建言献策,支部手册,通讯录,交流信息,学习信息", String.join(",", titles));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());

        type(search, "支部", false);
        // Worked case: 支部 makes the history 支部,成员. Then " 成员 " is trimmed and moved to the front
        // without a duplicate, giving 成员,支部.
        type(search, " 成员 ", false);
        assertEquals("成员,支部", chips());
        // The stored JSON follows chip order.
        assertEquals("[\"成员\",\"支部\"]", MMKV.defaultMMKV().decodeString("history_data"));
        open(null);
        assertEquals("成员,支部", chips());
    }

    @Test
    public void historyChipSearchesAgain() throws Exception {
        open("[\"成员\",\"支部\"]");
        // Tapping the second chip moves 支部 to the front, turning 成员,支部 into 支部,成员, and starts a
        // search.
        row(search.findViewById(R.id.recycle_list), 1).performClick();
        assertEquals("支部,成员", chips());
        assertEquals("[\"支部\",\"成员\"]", MMKV.defaultMMKV().decodeString("history_data"));
        results = next(search);
        assertEquals("支部", ((EditText) results.findViewById(R.id.ed_search)).getText().toString());
        assertEquals("天河支部开展主题活动,支部内部学习交流会", rows(tab(2), "天河支部开展主题活动,支部内部学习交流会"));
    }

    @Test
    public void clearingTheHistoryThroughTheDialogEmptiesIt() throws Exception {
        open("[\"成员\",\"支部\"]");
        View clear = search.findViewById(R.id.tv_empty);
        clear.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("成员,支部", chips());

        clear.performClick();
        // The same Dialog object is shown again, so the reference taken earlier still works.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_define).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", chips());
        assertEquals(View.GONE, clear.getVisibility());
        // Confirming stores an empty string, not an empty JSON array.
        assertEquals("", MMKV.defaultMMKV().decodeString("history_data"));
        open(null);
        assertEquals("", chips());
    }

    @Test
    public void articleTabsListOnlyMatchingArticles() throws Exception {
        find("成员");
        // An empty string means the tab found nothing but must still reach End.
        String[] expected = {"", "", "支部内部学习交流会", "关于加强行业交流的建议", ""};
        for (int i = 0; i < 5; i++) assertEquals(expected[i], rows(tab(i), expected[i]));
        row(tab(2), 0).performClick();
        assertEquals("21", opened(DetailedInfoActivity.class, "details_id"));
    }

    @Test
    public void articleTabLoadsPagesUntilAShortOne() throws Exception {
        find("要闻");
        View list = tab(0);
        BaseQuickAdapter<Object, ?> a = adapter(list);
        // The first page holds 15 rows. Complete means more may follow.
        settle(() -> a.getData().size() == 15);
        assertEquals(LoadMoreStatus.Complete, a.getLoadMoreModule().getLoadMoreStatus());
        // Position 15 lies past the 15 rows, so laying it out binds the load-more footer, which
        // asks for the next page.
        row(list, 15);
        // The next page holds only 时政要闻第16期, fewer than 15 rows, so the list ends with 16 titles.
        String all = rows(list, titles(a) + ",时政要闻第16期");
        assertEquals(16, all.split(",").length);
    }

    @Test
    public void contactFoundCanBeFollowedFromItsRow() throws Exception {
        find("成员");
        View list = tab(5);
        assertEquals("王成员", rows(list, "王成员"));
        View follow = row(list, 0).findViewById(R.id.l_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitToast("关注成功");
        assertTrue(api.store().follows("1", "3"));
        // The row is fetched again, since it may have been rebound after the follow.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.l_follow).getVisibility());
        row(list, 0).performClick();
        assertEquals("3", opened(PersonalDetailsActivity.class, "user_id"));
    }

    @Test
    public void refusedFollowLeavesTheRowAsItWas() throws Exception {
        find("成员");
        View list = tab(5);
        assertEquals("王成员", rows(list, "王成员"));
        // The user is removed after the row is shown, so the server refuses the follow with 用户不存在.
        api.store().users.removeIf(u -> u.user_id.equals("3"));
        row(list, 0).findViewById(R.id.l_follow).performClick();
        waitToast("用户不存在");
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.l_follow).getVisibility());
    }

    @Test
    public void failedReloadOfATabClosesItsPullDown() throws Exception {
        find("成员");
        for (int i : new int[]{2, 5}) {
            BaseQuickAdapter<Object, ?> a = adapter(tab(i));
            // Wait for End so no load is still running when the pull-down is failed.
            settle(() -> a.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
            failedPullDownCloses(page(i).getView());
        }
        // Searches again from the results screen, then checks the exchange tab under the new word.
        type(results, "服装", true);
        assertEquals("服装企业寻求合作伙伴", rows(tab(6), "服装企业寻求合作伙伴"));
        failedPullDownCloses(page(6).getView());
    }

    @Test
    public void ownContactRowOffersNoFollow() throws Exception {
        find("张");
        View list = tab(5);
        assertEquals("张主委", rows(list, "张主委"));
        // 张主委 is the signed-in user's own row here, and it shows no follow control.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.l_follow).getVisibility());
    }

    @Test
    public void exchangeTabListsOnlyMatchingPosts() throws Exception {
        find("服装");
        assertEquals("服装企业寻求合作伙伴", rows(tab(6), "服装企业寻求合作伙伴"));
        row(tab(6), 0).performClick();
        assertEquals("1", opened(ExchangeDetailedActivity.class, "exchange_id"));
    }

    @Test
    public void studyTabListsOnlyMatchingLessons() throws Exception {
        find("理论");
        String lessons = "理论学习第3讲,理论学习第2讲,理论学习第1讲";
        assertEquals(lessons, rows(tab(7), lessons));
        row(tab(7), 0).performClick();
        assertEquals("6", opened(StudyDetailedActivity.class, "details_id"));
    }

    @Test
    public void searchingAgainReloadsTheVisibleTabAndAddsToHistory() throws Exception {
        find("成员");
        View list = tab(2);
        assertEquals("支部内部学习交流会", rows(list, "支部内部学习交流会"));
        // An empty word on the results screen only toasts and keeps the rows.
        type(results, "", false);
        assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());

        type(results, "支部", true);
        String both = "天河支部开展主题活动,支部内部学习交流会";
        // The same list view, the visible tab 2, now holds both matches for 支部.
        assertEquals(both, rows(list, both));
        // The search screen's chips follow a search made on the results screen.
        assertEquals("支部,成员", chips());
        assertEquals("[\"支部\",\"成员\"]", MMKV.defaultMMKV().decodeString("history_data"));
        // Tabs not shown at the time also load with the new word: two manuals, and no contacts.
        assertEquals("支部工作手册（二）,支部工作手册（一）", rows(tab(4), "支部工作手册（二）,支部工作手册（一）"));
        assertEquals("", rows(tab(5), ""));
    }
}
