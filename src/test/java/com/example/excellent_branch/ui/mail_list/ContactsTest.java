/*
 * Robolectric tests drive the contacts tab of MainActivity. open() signs a user in, switches to
 * the tab and waits until the child fragment tagged "data" has filled its RecyclerView, and every
 * later check reads that list's adapter. The industry, region and branch pickers are child
 * fragments that a tap on a header cell shows. Helpers pick rows by calling each adapter's
 * item-click listener directly, and tap() spaces header taps more than a second apart. Other tests
 * open person pages from rows and follow or unfollow through them, then check that the stub store,
 * the contact rows and a search result agree.
 */
package com.example.excellent_branch.ui.mail_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.mail_list.adapter.MailListAdapter;
import com.example.excellent_branch.ui.mail_list.bean.MailListBean;
import com.example.excellent_branch.ui.search.NewSearchResultsActivity;
import com.example.excellent_branch.utils.PinyinComparator;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import apistub.Store;

/** The contacts tab, its three pickers and a person's page. */
public class ContactsTest extends AppTestBase {
    /**
     * Nicknames of the four stub users in the order the unfiltered list shows them. Tests wait for
     * this string after a filter is cleared.
     */
    private static final String ALL = "陈委员,李管理,王成员,张主委";
    private MainActivity main;
    private MailListFragment mail;
    private RecyclerView recycler;
    private MailListAdapter rows;
    /**
     * Wall-clock time of the last header tap, which tap() reads to space taps out. It is 0 before
     * the first tap, so the first tap never waits.
     */
    private long lastTap;

    /**
     * Each step waits for the one before it. The RecyclerView can only be looked up once the
     * "data" child has a view, and the method returns only after the adapter holds data, so every
     * test starts from a loaded list.
     */
    private void open(String userId) throws Exception {
        signIn(userId);
        main = (MainActivity) launch();
        main.findViewById(R.id.tv_mail_list).performClick();
        mail = (MailListFragment) main.getSupportFragmentManager().findFragmentByTag("mail_list");
        idleUntil(() -> child("data") != null && child("data").getView() != null);
        recycler = child("data").getView().findViewById(R.id.recycle_list);
        rows = (MailListAdapter) recycler.getAdapter();
        idleUntil(() -> !rows.getData().isEmpty());
    }

    /**
     * Child fragments of the contacts tab, found by tag: "data" for the list and "industry",
     * "region" or "branch" for a picker. The result is null while that child has not been added.
     */
    private Fragment child(String tag) {
        return mail.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Applies f to each element and joins the results with commas. String.valueOf turns a null
     * value into "null", and an empty list gives an empty string.
     */
    private static <T> String join(List<T> list, Function<T, Object> f) {
        return list.stream().map(t -> String.valueOf(f.apply(t))).collect(Collectors.joining(","));
    }

    /**
     * Polls until the list shows exactly these nicknames in this order, then asserts the same
     * comparison so a mismatch is reported as expected and actual strings.
     */
    private void waitNames(String expected) {
        idleUntil(() -> expected.equals(join(rows.getData(), MailListBean::getNickname)));
        assertEquals(expected, join(rows.getData(), MailListBean::getNickname));
    }

    /**
     * Text of a header label in the tab's own view, for example the current industry, region or
     * branch.
     */
    private String label(int id) {
        return ((TextView) mail.getView().findViewById(id)).getText().toString();
    }

    /** A header tap, more than a second after the last one (the click guard reads the wall clock). */
    private void tap(int id) throws InterruptedException {
        // Sleeps for whatever is left of 1010 ms since the last tap. For example, a last tap at
        // 5000 and a current time of 5400 give a sleep of 610 ms. A gap already longer than 1010
        // ms gives a negative value, which is clamped to 0.
        Thread.sleep(Math.max(0, lastTap + 1010 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        mail.getView().findViewById(id).performClick();
        idleUntil(() -> true);
    }

    /** The adapter of a picker's list, once filled. */
    @SuppressWarnings("unchecked")
    private <T> BaseQuickAdapter<T, ?> list(String tag, int listId) {
        // Waits first for the picker fragment's view and then for its adapter to hold data, so
        // callers never index into an empty list.
        idleUntil(() -> child(tag) != null && child(tag).getView() != null);
        BaseQuickAdapter<T, ?> a = (BaseQuickAdapter<T, ?>) ((RecyclerView) child(tag).getView().findViewById(listId)).getAdapter();
        idleUntil(() -> !a.getData().isEmpty());
        return a;
    }

    /**
     * Calls the adapter's item-click listener as a row tap would. The listener must already be
     * set, and a fresh, unattached View is passed because only the position chooses the item.
     */
    private static void pick(BaseQuickAdapter<?, ?> a, int pos) {
        a.getOnItemClickListener().onItemClick(a, new View(RuntimeEnvironment.getApplication()), pos);
        idleUntil(() -> true);
    }

    /**
     * Opens the industry picker, picks a parent in the left column and then a child in the right
     * column. Parent 0 with child 0 clears the filter, as industryPickerNarrowsTheList checks.
     */
    private void industry(int parent, int child) throws InterruptedException {
        tap(R.id.l_industry);
        pick(list("industry", R.id.left), parent);
        pick(list("industry", R.id.right), child);
    }

    /**
     * Picks province, city and area in that order. list() waits for each column to hold data
     * before its pick is made.
     */
    private void region(int province, int city, int area) throws InterruptedException {
        tap(R.id.l_address);
        pick(list("region", R.id.recycle_province), province);
        pick(list("region", R.id.recycle_city), city);
        pick(list("region", R.id.recycle_area), area);
    }

    /**
     * A branch pick needs a region already chosen. With no region, the header tap only shows a
     * toast.
     */
    private void branch(int pos) throws InterruptedException {
        tap(R.id.l_branch);
        pick(list("branch", R.id.recycle_list), pos);
    }

    /**
     * Waits for the toast, then clears Robolectric's toast record so a later wait for the same
     * text cannot match this one.
     */
    private void toast(String text) {
        waitToast(text);
        ShadowToast.reset();
    }

    /**
     * Follow button in the row at this adapter position of the contact list.
     */
    private View follow(int pos) {
        return row(recycler, pos).findViewById(R.id.l_follow);
    }

    /**
     * Taps the row and takes the activity it started. It then waits until the person's name is
     * bound, which shows that the profile has loaded.
     */
    private Activity details(Activity from, BaseQuickAdapter<?, ?> a, int pos) {
        pick(a, pos);
        Activity page = next(from);
        idleUntil(() -> ((TextView) page.findViewById(R.id.tv_name)).length() > 0);
        return page;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Adds a stub user who is a complete, approved member of branch 3 with trade 31, so the user
     * appears in the unfiltered list. Mobile and token are derived from the id; for example, id
     * "10" gives token "t10".
     */
    private void addUser(String id, String nickname) {
        Store.User u = new Store.User();
        u.user_id = id;
        u.mobile = "1390000" + id;
        u.token = "t" + id;
        u.nickname = nickname;
        u.is_perfect = u.branch_status = 1;
        u.branch_id = "3";
        u.trade_id = "31";
        api.store().users.add(u);
    }

    @Test
    public void listSortedByPinyinWithSectionsAndIndexJump() throws Exception {
        String[] extra = {"周末", "Bob", "8号", "阿明", "赵六"};
        // Adds users with ids 10 to 14, mixing Chinese, Latin and digit-led names so the sort
        // meets each kind.
        for (int i = 0; i < extra.length; i++) addUser("1" + i, extra[i]);
        open("1");
        // The Latin name sorts among the Chinese names by its letter, and the digit-led name comes
        // last, in the "#" section.
        waitNames("阿明,Bob,陈委员,李管理,王成员,周末,张主委,赵六,8号");
        LinearLayoutManager lm = (LinearLayoutManager) recycler.getLayoutManager();
        // Before any jump, row 5 is not yet on screen.
        assertTrue(lm.findLastVisibleItemPosition() < 5);

        View bar = child("data").getView().findViewById(R.id.cp_side_index_bar);
        TextView overlay = child("data").getView().findViewById(R.id.cp_overlay);
        // A DOWN touch whose y is the middle of the 26th of 27 equal bands of the index bar. The
        // overlay is expected to show "Z" for it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Z", overlay.getText().toString());
        // The jump scrolls the list so that rows 5 and 6, where the Z section begins, are both
        // visible.
        idleUntil(() -> lm.findFirstVisibleItemPosition() > 0);
        assertTrue(lm.findFirstVisibleItemPosition() <= 5 && lm.findLastVisibleItemPosition() >= 6);
        // a header above the first row of each section only
        List<MailListBean> data = rows.getData();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            int p = recycler.getChildAdapterPosition(row);
            // Skips child views past the end of the data, such as a footer.
            if (p >= data.size()) continue;
            // A top decoration exists exactly on row 0 and on each row whose section differs from
            // the section of the row above.
            assertEquals(p == 0 || !data.get(p).getSection().equals(data.get(p - 1).getSection()), lm.getTopDecorationHeight(row) > 0);
        }
        assertEquals(View.VISIBLE, follow(5).getVisibility());
        assertEquals(View.GONE, follow(6).getVisibility()); // own row
        // Lifting the finger hides the overlay again.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void pinyinSections_latinUpperCased_othersLast() {
        List<MailListBean> list = new ArrayList<>();
        // Covers a digit, a Chinese character, an empty first letter, and a lowercase and an
        // uppercase Latin letter.
        for (String first : new String[]{"9", "张", "", "bob", "阿", "Z"}) {
            MailListBean b = new MailListBean();
            b.setFirst_letter(first);
            b.setNickname(first);
            list.add(b);
        }
        Collections.sort(list, new PinyinComparator());
        // Lowercase "bob" gets section B. Both "9" and the empty string fall into "#", which sorts
        // after every letter.
        assertEquals("A,B,Z,Z,#,#", join(list, MailListBean::getSection));
        assertEquals("阿,bob,张,Z,9,", join(list, MailListBean::getNickname));
    }

    @Test
    public void industryPickerNarrowsTheList() throws Exception {
        open("1");
        tap(R.id.l_industry);
        assertFalse(child("industry").isHidden());
        // The right column's adapter is taken before the parent pick, so the size check below
        // reads the children of parent 1.
        BaseQuickAdapter<Object, ?> right = list("industry", R.id.right);
        pick(list("industry", R.id.left), 1);
        assertEquals(2, right.getData().size());
        pick(right, 0);
        assertEquals("服装", label(R.id.tv_industry));
        // A child pick hides the picker and shows the list again.
        assertTrue(child("industry").isHidden());
        assertFalse(child("data").isHidden());
        waitNames("王成员,张主委");

        // Parent 0 with child 0 restores the default label and all four contacts.
        industry(0, 0);
        assertEquals("选择行业", label(R.id.tv_industry));
        waitNames(ALL);
    }

    @Test
    public void regionAndBranchPickers() throws Exception {
        open("1");
        tap(R.id.l_branch);
        // Without a region, the branch picker does not open: the toast appears and the list stays
        // visible.
        toast("请先选择地区");
        assertFalse(child("data").isHidden());

        region(1, 0, 0);
        assertEquals("禅城区", label(R.id.tv_address));
        // The chosen region is stored in MMKV under address_data.
        assertFalse(TextUtils.isEmpty(MMKV.defaultMMKV().decodeString("address_data")));
        assertTrue(child("region").isHidden());
        branch(1);
        assertEquals("佛山分院", label(R.id.tv_branch));
        assertTrue(child("branch").isHidden());
        waitNames("李管理,王成员,张主委");

        // Choosing a new region resets the branch label and its filter. This region has no branch,
        // so the branch header only shows a toast.
        region(2, 0, 0);
        assertEquals("东城区", label(R.id.tv_address));
        assertEquals("选择支部", label(R.id.tv_branch));
        waitNames(ALL);
        tap(R.id.l_branch);
        toast("该地区没有支部");
    }

    @Test
    public void pullDownClearsFiltersAndRegion() throws Exception {
        open("1");
        industry(1, 0);
        region(1, 0, 0);
        branch(1);
        waitNames("王成员,张主委");

        pullDown(child("data").getView());
        // Advances the looper in 100 ms steps, at most 30 times (3 s), until the refresh has reset
        // the industry label.
        for (int i = 0; i < 30 && !"选择行业".equals(label(R.id.tv_industry)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("选择地区", label(R.id.tv_address));
        assertEquals("选择支部", label(R.id.tv_branch));
        waitNames(ALL);
        tap(R.id.l_branch); // the old region used to stay set
        toast("请先选择地区");
        failedPullDownCloses(child("data").getView());
    }

    @Test
    public void followFromTheList() throws Exception {
        open("1");
        View button = follow(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Calls the row-child listener directly with the follow button, as a tap would. The store
        // check below shows that row 2 belongs to user 3.
        rows.getOnItemChildClickListener().onItemChildClick(rows, button, 2);
        toast("关注成功");
        assertEquals(View.GONE, follow(2).getVisibility());
        assertTrue(api.store().follows("1", "3"));
    }

    @Test
    public void personDetailsAndLetter() throws Exception {
        open("1");
        Activity page = details(main, rows, 2);
        assertEquals("个人详情", text(page, R.id.tvTitle));
        assertEquals("王成员", text(page, R.id.tv_name));
        // This profile shows 私密 in place of a phone number.
        assertEquals("私密", text(page, R.id.tv_phone));
        assertEquals("男", text(page, R.id.tv_gender));
        assertEquals("佛山分院", text(page, R.id.tv_branch));
        assertEquals("服装", text(page, R.id.tv_industry));
        assertEquals("支部成员，热爱学习。", text(page, R.id.tv_brief));
        assertEquals("加关注", text(page, R.id.tv_follow));
        // The profile's own list holds one entry, and l_function is shown on someone else's page.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recycle_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.l_function).getVisibility());

        // The letter button opens a page titled with the person's nickname.
        page.findViewById(R.id.tv_letter).performClick();
        assertEquals("王成员", text(next(page), R.id.tvTitle));

        // Row 3 is the signed-in user's own row, and their own page hides l_function.
        Activity own = details(main, rows, 3);
        assertEquals(View.GONE, own.findViewById(R.id.l_function).getVisibility());
    }

    @Test
    public void profileThatDidNotArriveHasNothingToFollow() throws Exception {
        signIn("1");
        // The page opens while the stub API is down, so no profile arrives, and a tap on follow
        // must leave the label unchanged.
        Activity page = openWhileApiDown(PersonalDetailsActivity.class, "user_id", "3");
        page.findViewById(R.id.tv_follow).performClick();
        assertEquals("加关注", text(page, R.id.tv_follow));
    }

    @Test
    public void followAndUnfollowFlipLabelAndRow() throws Exception {
        open("1");
        Activity page = details(main, rows, 2);
        page.findViewById(R.id.tv_follow).performClick();
        toast("关注成功");
        assertEquals("已关注", text(page, R.id.tv_follow));
        assertTrue(api.store().follows("1", "3"));
        // Following from the person's page also hides the follow button on their row in the list
        // behind it.
        assertEquals(View.GONE, follow(2).getVisibility());

        page.findViewById(R.id.tv_follow).performClick();
        toast("已取消关注");
        assertEquals("加关注", text(page, R.id.tv_follow));
        assertFalse(api.store().follows("1", "3"));
        assertEquals(View.VISIBLE, follow(2).getVisibility());
    }

    @Test
    public void reopeningAPickerAfterAnotherOpensIt() throws Exception {
        open("1");
        // Tapping a second header swaps one picker for the other. Tapping the open picker's header
        // again closes it and shows the list.
        tap(R.id.l_industry);
        tap(R.id.l_address);
        assertTrue(child("industry").isHidden());
        assertFalse(child("region").isHidden());
        tap(R.id.l_industry);
        assertFalse(child("industry").isHidden());
        assertTrue(child("region").isHidden());
        tap(R.id.l_industry);
        assertTrue(child("industry").isHidden());
        assertFalse(child("data").isHidden());
    }

    @Test
    public void regionPickerHighlightsOneRowPerColumn() throws Exception {
        open("1");
        region(1, 0, 1); // 广东省 / 佛山市 / 南海区
        tap(R.id.l_address);
        BaseQuickAdapter<AddressSelectBean.CityChildrenBean, ?> cities = list("region", R.id.recycle_city);
        BaseQuickAdapter<AddressSelectBean.AreaChildrenBean, ?> areas = list("region", R.id.recycle_area);
        // After moving to city 1 and back to city 0, only the first area is marked, not area 1,
        // which was picked earlier.
        pick(cities, 1); // 广州市
        pick(cities, 0);
        assertEquals("true,false", join(areas.getData(), a -> a.isSelect()));
        pick(list("region", R.id.recycle_area), 1);
        pick(cities, 1);
        // A round trip through another province likewise leaves only the first city and the first
        // area marked.
        pick(list("region", R.id.recycle_province), 2);
        pick(list("region", R.id.recycle_province), 1);
        assertEquals("true,false", join(cities.getData(), c -> c.isSelect()));
        assertEquals("true,false", join(areas.getData(), a -> a.isSelect()));
    }

    @Test
    public void followElsewhereFlipsThatPersonsRowsOnly() throws Exception {
        open("1");
        // Per-row follow flags at the start: the signed-in user follows the first two contacts.
        assertEquals("1,1,0,0", join(rows.getData(), MailListBean::getIs_follow));
        FragmentActivity search = (FragmentActivity) Robolectric.buildActivity(NewSearchResultsActivity.class,
                new Intent(main, NewSearchResultsActivity.class).putExtra("content", "王")).setup().get();
        ((ViewPager2) search.findViewById(R.id.viewPage)).setCurrentItem(5, false);
        idleUntil(() -> search.getSupportFragmentManager().findFragmentByTag("f5") != null);
        Fragment book = search.getSupportFragmentManager().findFragmentByTag("f5");
        idleUntil(() -> book.getView() != null);
        BaseQuickAdapter<MailListBean, ?> found = (BaseQuickAdapter<MailListBean, ?>) ((RecyclerView) book.getView().findViewById(R.id.recycle_list)).getAdapter();
        // The search result is kept so the test can later check that it also sees a follow made on
        // another screen.
        idleUntil(() -> !found.getData().isEmpty());

        main.findViewById(R.id.tv_mine).performClick();
        idleUntil(() -> true);
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        mine.findViewById(R.id.iv_collection).performClick();
        Activity follows = next(main);
        BaseQuickAdapter<?, ?> followed = (BaseQuickAdapter<?, ?>) ((RecyclerView) follows.findViewById(R.id.recycle_list)).getAdapter();
        // The follows list holds the two people followed at the start.
        idleUntil(() -> followed.getData().size() == 2);
        details(follows, followed, 0).findViewById(R.id.tv_follow).performClick(); // 陈委员; no contact row was tapped
        toast("已取消关注");
        // Only the unfollowed person's row flips, and its follow button shows again.
        assertEquals("0,1,0,0", join(rows.getData(), MailListBean::getIs_follow));
        assertEquals(View.VISIBLE, follow(0).getVisibility());

        details(main, rows, 1); // 李管理's page, left without following
        mine.findViewById(R.id.iv_company).performClick();
        Activity members = next(main);
        RecyclerView memberList = members.findViewById(R.id.recycle_list);
        // Waits for at least four member rows before row 3 is used.
        idleUntil(() -> memberList.getAdapter().getItemCount() > 3);
        row(memberList, 3).findViewById(R.id.layout).performClick(); // 王成员
        Activity page = next(members);
        idleUntil(() -> "王成员".contentEquals(((TextView) page.findViewById(R.id.tv_name)).getText()));
        page.findViewById(R.id.tv_follow).performClick();
        toast("关注成功");
        // The follow made from the member page flips row 2 and also the search hit for the same
        // person.
        assertEquals("0,1,1,0", join(rows.getData(), MailListBean::getIs_follow));
        assertEquals(1, (int) found.getData().get(0).getIs_follow());
    }
}
