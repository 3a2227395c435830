/*
 * Robolectric tests for the screens reached from the Mine tab: branch info with four tabbed lists,
 * the branch address book, the list of one's own submissions and the review list. mine() signs a
 * user in and opens the tab, and openFromMine() taps an entry and returns the activity it started.
 * Helpers read each list through its BaseQuickAdapter data and map rows to ids by serialising the
 * beans with Gson. Tests change the stub store before or after UI actions and assert both the rows
 * shown and the store's records. Within a test, each step depends on the store state that the
 * previous step left.
 */
package com.example.excellent_branch.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.dialog.SingleChoiceDialog;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.detailed_info.DetailedInfoActivity;
import com.example.excellent_branch.ui.detailed_info.ExchangeDetailedActivity;
import com.example.excellent_branch.ui.mail_list.PersonalDetailsActivity;
import com.example.excellent_branch.ui.mine.branch_address_book.BranchAddressBookActivity;
import com.example.excellent_branch.ui.mine.branch_address_book.bean.BranchAddressBookBean;
import com.example.excellent_branch.ui.mine.branch_info.BranchInfoActivity;
import com.example.excellent_branch.ui.mine.info_manage.InfoExamineActivity;
import com.example.excellent_branch.ui.mine.info_manage.InfoManageActivity;
import com.example.excellent_branch.ui.mine.info_manage.bean.InfoManageBean;
import com.example.excellent_branch.ui.mine.info_manage.bean.InterflowManageBean;
import com.example.excellent_branch.ui.release.ReleaseExchangeActivity;
import com.example.excellent_branch.ui.release.ReleaseHomeActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.Store;

/** Branch info, the branch address book, own submissions and their review. */
public class BranchTest extends AppTestBase {

    /**
     * Main activity of the current test, set by mine(). next(main) reads the activities it starts.
     */
    private MainActivity main;

    /** Signs the user in, starts the app and opens the Mine tab. */
    private Fragment mine(String userId) throws Exception {
        // Signs in before the launch so the tab is built for this user. The fragment is then found
        // by its "mine" tag once the click has been processed.
        signIn(userId);
        main = (MainActivity) launch();
        main.findViewById(R.id.tv_mine).performClick();
        idleUntil(() -> true);
        return main.getSupportFragmentManager().findFragmentByTag("mine");
    }

    /**
     * Returns the activity started by the entry tap, typed as the caller expects. A wrong type
     * fails with a ClassCastException at the call site.
     */
    private <T extends Activity> T openFromMine(String userId, int entry) throws Exception {
        mine(userId).getView().findViewById(entry).performClick();
        return next(main);
    }

    /**
     * Every list screen in these tests uses recycle_list. The Activity form of this helper
     * searches the whole window.
     */
    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recycle_list);
    }

    private static RecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /**
     * ViewPager2 tags its pages "f" plus the position. The result is null until both the page and
     * its view exist, and callers poll for that.
     */
    private static RecyclerView tabList(BranchInfoActivity info, int tab) {
        Fragment page = info.getSupportFragmentManager().findFragmentByTag("f" + tab);
        return page == null || page.getView() == null ? null : list(page.getView());
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView rv) {
        // Unchecked cast: T is whatever type the caller assigns the result to, so a wrong T shows
        // up only when an element is used.
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    /**
     * Clicks a child view of the row at pos, such as an agree, edit or delete button.
     */
    private static void tap(RecyclerView rv, int pos, int child) {
        row(rv, pos).findViewById(child).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Resource id that the row's head image was created from, read through Robolectric's drawable
     * shadow so tests can compare it with R.mipmap ids.
     */
    private static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId();
    }

    /** Ids of the rows shown (article, interflow or member beans, read by their JSON keys). */
    private static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (Object o : rows(rv)) {
            // Address book members carry their id under user_id and all other beans under id. A
            // bean without that key would make getAsString throw a NullPointerException.
            String key = o instanceof BranchAddressBookBean.ListBean ? "user_id" : "id";
            ids.add(JsonParser.parseString(new Gson().toJson(o)).getAsJsonObject().get(key).getAsString());
        }
        return ids;
    }

    /**
     * Returns -1 when no shown row has this id.
     */
    private static int indexOf(RecyclerView rv, String id) {
        return ids(rv).indexOf(id);
    }

    /** Opens a wheel dialog with a tap, picks the entry and confirms; returns the dialog's entries. */
    private static List<String> choose(Activity a, int trigger, String entry) {
        a.findViewById(trigger).performClick();
        // Takes the latest dialog Robolectric recorded, so the trigger's click must open the
        // SingleChoiceDialog synchronously.
        SingleChoiceDialog d = (SingleChoiceDialog) ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) d.findViewById(R.id.wheel_select)).getChildAt(0);
        // Clicks every wheel item whose text matches the entry.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(entry)) items.getChildAt(i).performClick();
        }
        // Copies the entries before confirming, so the returned list does not depend on what the
        // dialog does when tv_define is clicked.
        List<String> entries = new ArrayList<>(d.getList());
        d.findViewById(R.id.tv_define).performClick();
        return entries;
    }

    // ------------------------------------------------------------------ branch info

    @Test
    public void branchInfoTabsShowTheirOwnLists() throws Exception {
        BranchInfoActivity info = openFromMine("3", R.id.l_info);
        TabLayout tabs = info.findViewById(R.id.tabLayout);
        ViewPager2 pager = info.findViewById(R.id.viewPage);
        String[] names = {"支部动态", "建言献策", "支部手册", "交流信息"};
        // passed items of branch 1 only: article 22 is pending, article 28 and interflow 3 are branch 3's
        String[][] expected = {{"21", "20"}, {"23"}, {"27", "26"}, {"1", "4", "2"}};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            int tab = i;
            assertEquals(names[i], text(tabs.getTabAt(i).getCustomView(), R.id.tv_content));
            tabs.getTabAt(i).select();
            // Lets one second of looper time pass so the tab switch and the page's creation finish
            // before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_content).isSelected());
            idleUntil(() -> tabList(info, tab) != null && !rows(tabList(info, tab)).isEmpty());
            assertEquals(List.of(expected[i]), ids(tabList(info, i)));
        }
        // After the loop the last tab is selected, so the first tab's label is no longer marked.
        assertFalse(tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_content).isSelected());

        RecyclerView exchange = tabList(info, 3);
        View top = row(exchange, 0);
        // The first exchange row is pinned and shows its read count.
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_top).getVisibility());
        assertEquals("30阅读", text(top, R.id.tv_read));
        assertEquals(View.GONE, row(exchange, 1).findViewById(R.id.iv_top).getVisibility());
        // By the expected order, row 1 is interflow 4, and its click opens
        // ExchangeDetailedActivity with that id.
        row(exchange, 1).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(ExchangeDetailedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("exchange_id"));

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView advice = tabList(info, 1);
        assertEquals("关于加强行业交流的建议", text(row(advice, 0), R.id.tv_title));
        // Advice rows open DetailedInfoActivity with details_id instead.
        row(advice, 0).performClick();
        intent = shadowOf(info).getNextStartedActivity();
        assertEquals(DetailedInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("23", intent.getStringExtra("details_id"));
        // The failed pull-down is checked on each tab page's own view.
        failedPullDownCloses(info.getSupportFragmentManager().findFragmentByTag("f1").getView());
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        failedPullDownCloses(info.getSupportFragmentManager().findFragmentByTag("f3").getView());
    }

    @Test
    public void pendingMemberIsAskedToJoin() throws Exception {
        // User 4's membership is pending, so the info entry only shows a toast and starts nothing.
        mine("4").getView().findViewById(R.id.l_info).performClick();
        assertEquals("请加入支部", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ address book

    /** Drags the row 100 px to the left and says how far its menu opened. */
    private static int swipe(View row) {
        // All events share the down time t and are 10 ms apart. x moves through 300, 250 and 150,
        // and the gesture ends with CANCEL at 150.
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 250, 150, 150};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL};
        int open = 0;
        for (int i = 0; i < xs.length; i++) {
            // scrollX is read just before the CANCEL is sent, so it measures how far the row
            // opened during the drag, not where it settles.
            if (i == 3) open = row.getScrollX();
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 30, 0));
        }
        return open;
    }

    private BranchAddressBookActivity book(Fragment mine) {
        // Opens the address book from the given Mine tab and waits until the member list has rows.
        mine.getView().findViewById(R.id.iv_company).performClick();
        BranchAddressBookActivity book = next(main);
        idleUntil(() -> !rows(list(book)).isEmpty());
        return book;
    }

    @Test
    public void addressBookShowsMembersByStateAndOpensDetails() throws Exception {
        BranchAddressBookActivity book = book(mine("1"));
        RecyclerView rv = list(book);
        // Order: applicant 4, then chairman 1, manager 2, member 3 and refused user 5, as the
        // identity labels below confirm.
        assertEquals(List.of("4", "1", "2", "3", "5"), ids(rv));
        View pending = row(rv, 0);
        assertEquals("赵申请", text(pending, R.id.tv_name));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.tv_agree).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.tv_refuse).getVisibility());
        assertEquals("支部主委", text(row(rv, 1), R.id.tv_identity));
        assertEquals("支部管理员", text(row(rv, 2), R.id.tv_identity));
        assertEquals("取消\n管理员", text(row(rv, 2), R.id.but_one));
        assertEquals(View.GONE, row(rv, 3).findViewById(R.id.tv_identity).getVisibility());
        assertEquals("设为\n管理员", text(row(rv, 3), R.id.but_one));
        assertEquals(View.VISIBLE, row(rv, 4).findViewById(R.id.tv_already_refuse).getVisibility());
        assertEquals(View.GONE, row(rv, 4).findViewById(R.id.tv_agree).getVisibility());
        // the chairman can swipe member and manager rows only
        assertTrue(swipe(row(rv, 3)) > 0);
        assertTrue(swipe(row(rv, 2)) > 0);
        assertEquals(0, swipe(row(rv, 0)));
        assertEquals(0, swipe(row(rv, 1)));

        // Tapping the row layout opens that member's profile.
        tap(rv, 3, R.id.layout);
        PersonalDetailsActivity details = next(book);
        TextView name = details.findViewById(R.id.tv_name);
        idleUntil(() -> "王成员".contentEquals(name.getText()));
        assertEquals("王成员", name.getText().toString());
        failedPullDownCloses(book.getWindow().getDecorView());
    }

    @Test
    public void approveOneApplicantAndRefuseAnother() throws Exception {
        // User 5 is made an applicant again before the book opens, so its row offers refuse.
        Store.User second = api.store().user("5");
        second.branch_status = 0;
        RecyclerView rv = list(book(mine("1")));
        tap(rv, indexOf(rv, "4"), R.id.tv_agree);
        waitToast("审核通过");
        View row = row(rv, indexOf(rv, "4"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_agree).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_refuse).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_identity).getVisibility());
        // Approval sets branch_status to 1 in the store.
        assertEquals(1, api.store().user("4").branch_status);

        int size = rows(rv).size();
        tap(rv, indexOf(rv, "5"), R.id.tv_refuse);
        waitToast("已拒绝");
        // A refused applicant leaves the list at once, one row fewer, and the store records status
        // 2.
        assertEquals(-1, indexOf(rv, "5"));
        assertEquals(size - 1, rows(rv).size());
        assertEquals(2, second.branch_status);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void setManagerThenCancelReadsRightEachTime() throws Exception {
        RecyclerView rv = list(book(mine("1")));
        // Position of member 3, reused for every later step. This relies on the row order not
        // changing.
        int member = indexOf(rv, "3");
        tap(rv, member, R.id.but_one);
        waitToast("设置成功");
        idleUntil(() -> "支部管理员".equals(text(row(rv, member), R.id.tv_identity)));
        assertEquals("支部管理员", text(row(rv, member), R.id.tv_identity));
        assertEquals("取消\n管理员", text(row(rv, member), R.id.but_one));
        // After the change the store holds branch_ident 2, and 0 after the cancel below.
        assertEquals(2, api.store().user("3").branch_ident);

        tap(rv, member, R.id.but_one);
        waitToast("已取消管理员");
        idleUntil(() -> row(rv, member).findViewById(R.id.tv_identity).getVisibility() == View.GONE);
        assertEquals("设为\n管理员", text(row(rv, member), R.id.but_one));
        assertEquals(0, api.store().user("3").branch_ident);
        // the manager's row, recycled for the member, reads right too
        RecyclerView.ViewHolder managerRow = rv.findViewHolderForAdapterPosition(indexOf(rv, "2"));
        assertEquals("取消\n管理员", text(managerRow.itemView, R.id.but_one));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter<?>) rv.getAdapter()).onBindViewHolder(managerRow, member);
        assertEquals("设为\n管理员", text(managerRow.itemView, R.id.but_one));

        // a tap now makes a manager again, as the button says
        tap(rv, member, R.id.but_one);
        waitToast("设置成功");
        assertEquals(2, api.store().user("3").branch_ident);
    }

    @Test
    public void setChairmanHidesTheReviewEntry() throws Exception {
        Fragment mine = mine("1");
        // The review entry is visible to the chairman at the start.
        View examine = mine.getView().findViewById(R.id.l_examine);
        assertEquals(View.VISIBLE, examine.getVisibility());
        RecyclerView rv = list(book(mine));
        // but_two on member 3's row makes that member chairman.
        tap(rv, indexOf(rv, "3"), R.id.but_two);
        waitToast("设置成功");
        // the list reloads as a plain member now sees it: approved members only, the new chairman first
        idleUntil(() -> ids(rv).equals(List.of("3", "2", "1")));
        assertEquals(List.of("3", "2", "1"), ids(rv));
        assertEquals("支部主委", text(row(rv, 0), R.id.tv_identity));
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.tv_identity).getVisibility());
        // The former chairman's view no longer allows swiping rows open.
        assertEquals(0, swipe(row(rv, 1)));
        assertEquals(1, api.store().user("3").branch_ident);
        assertEquals(0, api.store().user("1").branch_ident);
        // The user_info cached in MMKV now holds branch_ident 0 as well.
        assertEquals(0, UserBean.objectFromData(MMKV.defaultMMKV().decodeString("user_info")).getUserinfo().getBranch_ident());
        idleUntil(() -> examine.getVisibility() == View.GONE);
        assertEquals(View.GONE, examine.getVisibility());
    }

    // ------------------------------------------------------------------ own submissions

    private InfoManageActivity manage() throws Exception {
        // Opens user 3's own submissions and waits for the first load.
        InfoManageActivity manage = openFromMine("3", R.id.l_administration);
        idleUntil(() -> !rows(list(manage)).isEmpty());
        return manage;
    }

    @Test
    public void filtersOwnSubmissionsByStatusAndType() throws Exception {
        InfoManageActivity manage = manage();
        RecyclerView rv = list(manage);
        // With the default filters, type 支部动态 and all statuses, rows come newest id first.
        assertEquals(List.of("22", "21"), ids(rv));
        assertEquals("支部动态", text(manage.getWindow().getDecorView(), R.id.tv_dynamic));
        View passed = row(rv, 1);
        // A passed row shows the passed badge, names its reviewer and hides edit, while the
        // pending row can be edited.
        assertEquals(R.mipmap.icon_passed, badge(passed));
        assertEquals("审核人：李管理", text(passed, R.id.tv_name));
        assertEquals(View.GONE, passed.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(R.mipmap.icon_not_reviewed, badge(row(rv, 0)));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tv_edit).getVisibility());
        api.store().article("21").status = 0; // pending again: the passed row's view shows it next
        pullDown(manage.getWindow().getDecorView());
        // Waits for the reloaded bean, then checks that the reused row view rebinds its badge and
        // edit button.
        idleUntil(() -> ((InfoManageBean.DataBean) rows(rv).get(1)).getStatus() == 0);
        assertEquals(R.mipmap.icon_not_reviewed, badge(row(rv, 1)));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tv_edit).getVisibility());

        // For one's own submissions the type dialog offers three categories and leaves out the
        // handbook.
        assertEquals(List.of("支部动态", "建言献策", "交流信息"), choose(manage, R.id.l_dynamic, "建言献策"));
        idleUntil(() -> ids(rv).equals(List.of("24", "25")));
        assertEquals(R.mipmap.icon_failed, badge(row(rv, 1)));

        // The status dialog offers four choices, and the header label shows the one chosen.
        assertEquals(List.of("全部", "未审核", "已通过", "驳回"), choose(manage, R.id.l_examine, "驳回"));
        assertEquals("驳回", text(manage.getWindow().getDecorView(), R.id.tv_examine));
        idleUntil(() -> ids(rv).equals(List.of("25")));

        choose(manage, R.id.l_dynamic, "交流信息");
        // none of them refused; its reply comes first, or it would replace the next one's rows
        idleUntil(() -> ids(rv).isEmpty());
        assertTrue(ids(rv).isEmpty());
        choose(manage, R.id.l_examine, "全部");
        // Returning to all statuses shows the two exchange posts, newest first.
        idleUntil(() -> ids(rv).equals(List.of("5", "4")));
        assertEquals(R.mipmap.icon_not_reviewed, badge(row(rv, 0)));
        assertEquals(R.mipmap.icon_passed, badge(row(rv, 1)));
        // Repeats the rebinding check for exchange posts.
        api.store().interflow("4").status = 0;
        pullDown(manage.getWindow().getDecorView());
        idleUntil(() -> ((InterflowManageBean.DataBean) rows(rv).get(1)).getStatus() == 0);
        assertEquals(R.mipmap.icon_not_reviewed, badge(row(rv, 1)));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tv_edit).getVisibility());
        row(rv, 1).performClick();
        // Exchange rows open with exchange_id.
        assertEquals("4", shadowOf(manage).getNextStartedActivity().getStringExtra("exchange_id"));

        choose(manage, R.id.l_dynamic, "支部动态");
        idleUntil(() -> ids(rv).equals(List.of("22", "21")));
        row(rv, 1).performClick();
        Intent intent = shadowOf(manage).getNextStartedActivity();
        assertEquals(DetailedInfoActivity.class.getName(), intent.getComponent().getClassName());
        // Article rows here open DetailedInfoActivity with is_see set and with details_id.
        assertTrue(intent.getBooleanExtra("is_see", false));
        assertEquals("21", intent.getStringExtra("details_id"));
    }

    @Test
    public void editsOwnPendingPostAndListReloads() throws Exception {
        InfoManageActivity manage = manage();
        RecyclerView rv = list(manage);
        choose(manage, R.id.l_dynamic, "交流信息");
        idleUntil(() -> ids(rv).equals(List.of("5", "4")));
        // Edit on pending exchange post 5 opens the form filled from that post.
        tap(rv, 0, R.id.tv_edit);
        ReleaseExchangeActivity form = next(manage);
        View f = form.getWindow().getDecorView();
        assertEquals("服装尾货处理", text(f, R.id.ed_title));
        assertEquals("制造业/服装", text(f, R.id.tv_industry));
        assertEquals("广东省/佛山市/禅城区", text(f, R.id.tv_address));
        ((TextView) f.findViewById(R.id.ed_title)).setText("服装尾货低价处理");
        f.findViewById(R.id.tv_release).performClick();
        waitToast("修改成功，请等待审核");
        assertTrue(form.isFinishing());
        assertEquals("服装尾货低价处理", api.store().interflow("5").title);
        idleUntil(() -> "服装尾货低价处理".equals(text(row(rv, 0), R.id.tv_title)));
        assertEquals("服装尾货低价处理", text(row(rv, 0), R.id.tv_title));
    }

    @Test
    public void deletesOwnSubmission() throws Exception {
        RecyclerView rv = list(manage());
        // Row 0 is pending article 22, and deleting it removes it from both the list and the
        // store.
        tap(rv, 0, R.id.tv_delete);
        waitToast("删除成功");
        assertEquals(List.of("21"), ids(rv));
        assertNull(api.store().article("22"));
    }

    @Test
    public void newSubmissionFromTheListsPresetsTheCategory() throws Exception {
        InfoManageActivity manage = manage();
        choose(manage, R.id.iv_add, "建言献策");
        // peek leaves the intent queued, so next(manage) still returns the form.
        assertEquals("4", shadowOf(manage).peekNextStartedActivity().getStringExtra("cate_id"));
        ReleaseHomeActivity form = next(manage);
        assertEquals("建言献策", text(form.getWindow().getDecorView(), R.id.tv_classify));

        choose(manage, R.id.iv_add, "交流信息");
        Intent intent = shadowOf(manage).getNextStartedActivity();
        assertEquals(ReleaseExchangeActivity.class.getName(), intent.getComponent().getClassName());
        // A new exchange post starts without json_data.
        assertFalse(intent.hasExtra("json_data"));

        // The review screen's add dialog lists all four categories, and the handbook maps to
        // cate_id 5.
        InfoExamineActivity examine = openFromMine("1", R.id.l_examine);
        assertEquals(List.of("支部动态", "建言献策", "支部手册", "交流信息"), choose(examine, R.id.iv_add, "支部手册"));
        assertEquals("5", shadowOf(examine).getNextStartedActivity().getStringExtra("cate_id"));
    }

    // ------------------------------------------------------------------ review

    private InfoExamineActivity review() throws Exception {
        // User 1 reviews; waits for the first load.
        InfoExamineActivity review = openFromMine("1", R.id.l_examine);
        idleUntil(() -> !rows(list(review)).isEmpty());
        return review;
    }

    @Test
    public void filtersTheReviewList() throws Exception {
        InfoExamineActivity review = review();
        RecyclerView rv = list(review);
        // Branch articles of every status, newest first.
        assertEquals(List.of("22", "21", "20"), ids(rv));
        View pending = row(rv, 0);
        // A pending row offers pass, edit, reject and delete, while a passed row offers only
        // delete.
        for (int id : new int[]{R.id.tv_through, R.id.tv_edit, R.id.tv_overrule, R.id.tv_delete}) {
            assertEquals(View.VISIBLE, pending.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_through).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tv_delete).getVisibility());

        // Status and type filters stack, and each reload replaces the rows.
        choose(review, R.id.l_examine, "未审核");
        idleUntil(() -> ids(rv).equals(List.of("22")));
        choose(review, R.id.l_dynamic, "建言献策");
        idleUntil(() -> ids(rv).equals(List.of("24")));
        choose(review, R.id.l_dynamic, "交流信息");
        idleUntil(() -> ids(rv).equals(List.of("5")));
        choose(review, R.id.l_examine, "驳回");
        idleUntil(() -> ids(rv).equals(List.of("6")));
        // Rejected exchange post 6 shows the reject badge.
        assertEquals(R.mipmap.icon_reject, badge(row(rv, 0)));
        row(rv, 0).performClick();
        assertEquals("6", shadowOf(review).getNextStartedActivity().getStringExtra("exchange_id"));
    }

    @Test
    public void passRejectAndDeleteArticlesAndExchangePosts() throws Exception {
        // Article 20 and interflow 4 are set to status 1 before the list opens, so they can be
        // rejected below.
        api.store().article("20").status = 1;
        api.store().interflow("4").status = 1;
        InfoExamineActivity review = review();
        RecyclerView rv = list(review);
        tap(rv, indexOf(rv, "22"), R.id.tv_through);
        waitToast("审核通过");
        View passed = row(rv, indexOf(rv, "22"));
        assertEquals(R.mipmap.icon_passed, badge(passed));
        assertEquals(View.GONE, passed.findViewById(R.id.tv_through).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.VISIBLE, passed.findViewById(R.id.tv_delete).getVisibility());
        // The store records status 2 and the reviewing user's nickname.
        assertEquals(2, api.store().article("22").status);
        assertEquals("张主委", api.store().article("22").reviewer_name);

        tap(rv, indexOf(rv, "20"), R.id.tv_overrule);
        waitToast("已驳回");
        assertEquals(R.mipmap.icon_reject, badge(row(rv, indexOf(rv, "20"))));
        // Rejection stores status 3 along with the reason text.
        assertEquals(3, api.store().article("20").status);
        assertEquals("设计图没有", api.store().article("20").reason);

        tap(rv, indexOf(rv, "21"), R.id.tv_delete);
        waitToast("删除成功");
        assertEquals(List.of("22", "20"), ids(rv));
        assertNull(api.store().article("21"));

        choose(review, R.id.l_dynamic, "交流信息");
        idleUntil(() -> ids(rv).contains("5"));
        // Clears the earlier pass toast, so the wait below needs a new one.
        ShadowToast.reset();
        tap(rv, indexOf(rv, "5"), R.id.tv_through);
        waitToast("审核通过");
        assertEquals(R.mipmap.icon_passed, badge(row(rv, indexOf(rv, "5"))));
        assertEquals(2, api.store().interflow("5").status);

        tap(rv, indexOf(rv, "4"), R.id.tv_overrule);
        waitToast("已驳回");
        assertEquals(R.mipmap.icon_reject, badge(row(rv, indexOf(rv, "4"))));
        assertEquals(3, api.store().interflow("4").status);

        // Cleared again, since 删除成功 was already shown above.
        ShadowToast.reset();
        tap(rv, indexOf(rv, "6"), R.id.tv_delete);
        waitToast("删除成功");
        assertEquals(-1, indexOf(rv, "6"));
        assertNull(api.store().interflow("6"));
    }

    @Test
    public void editsThroughTheReviewListWithTheFormPrefilled() throws Exception {
        InfoExamineActivity review = review();
        RecyclerView rv = list(review);
        tap(rv, indexOf(rv, "22"), R.id.tv_edit);
        ReleaseHomeActivity form = next(review);
        View f = form.getWindow().getDecorView();
        assertEquals("支部动态", text(f, R.id.tv_classify));
        assertEquals("社区志愿服务活动", text(f, R.id.ed_title));
        assertEquals(api.store().article("22").con, text(f, R.id.ed_content));
        ((TextView) f.findViewById(R.id.ed_title)).setText("社区志愿服务活动总结");
        f.findViewById(R.id.tv_release).performClick();
        waitToast("修改成功，请等待审核");
        assertTrue(form.isFinishing());
        Store.Article saved = api.store().article("22");
        assertEquals("社区志愿服务活动总结", saved.title);
        // An edit leaves the article at status 1.
        assertEquals(1, saved.status);
        // Waits for the list to reload with the new title.
        idleUntil(() -> "社区志愿服务活动总结".equals(text(row(rv, indexOf(rv, "22")), R.id.tv_title)));
        assertEquals("社区志愿服务活动总结", text(row(rv, indexOf(rv, "22")), R.id.tv_title));
    }
}
