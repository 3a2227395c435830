/*
 * Robolectric tests for the Mine tab and the screens it opens: profile and unread badge, settings,
 * number change, account deletion, follows, system messages and private chat. Each test signs a
 * seeded user in through start, which launches the app, follows LaunchActivity's intent into
 * MainActivity and switches to the Mine fragment. Later steps tap views and pick up the started
 * screen with next, and edit the API store under its lock. The tests then wait with idleUntil
 * until the UI or the cached MMKV profile matches what the API now returns. The mc controller is
 * kept so that pause().resume() can make Mine fetch its counts again.
 */
package com.example.excellent_branch.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.detailed_info.SystemDetailedActivity;
import com.example.excellent_branch.ui.launch.LaunchActivity;
import com.example.excellent_branch.ui.log_in.LogInActivity;
import com.example.excellent_branch.ui.mail_list.PersonalDetailsActivity;
import com.example.excellent_branch.ui.mine.branch_address_book.BranchAddressBookActivity;
import com.example.excellent_branch.ui.mine.branch_info.BranchInfoActivity;
import com.example.excellent_branch.ui.mine.cancellation.CancellationActivity;
import com.example.excellent_branch.ui.mine.follow.FollowActivity;
import com.example.excellent_branch.ui.mine.info_manage.InfoExamineActivity;
import com.example.excellent_branch.ui.mine.info_manage.InfoManageActivity;
import com.example.excellent_branch.ui.mine.news.NewsActivity;
import com.example.excellent_branch.ui.mine.news.PrivateLetterActivity;
import com.example.excellent_branch.ui.mine.news.SystemMessageActivity;
import com.example.excellent_branch.ui.mine.news.bean.NewsBean;
import com.example.excellent_branch.ui.mine.replace_number.ReplaceNumberActivity;
import com.example.excellent_branch.ui.mine.set_up.SetUpActivity;
import com.example.excellent_branch.ui.personal_data.PersonalDataActivity;
import com.example.excellent_branch.ui.web.WebViewActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import apistub.Store;

/** The Mine tab, settings, number change, account deletion, follows and messages. */
public class MineTest extends AppTestBase {
    /**
     * Controller of the MainActivity built in start; tests call pause().resume() on it so Mine
     * reloads its data.
     */
    private ActivityController<MainActivity> mc;
    private MainActivity main;
    private MineFragment mine;

    /** Signs in, starts the app and shows the Mine tab; the stand-in answers nothing while `cached` runs. */
    private void start(String userId, Runnable cached) throws Exception {
        // Holding the store lock while MainActivity is built and cached runs keeps API replies
        // from changing the screen, so cached sees only the profile that signIn stored.
        signIn(userId);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // LaunchActivity chooses its next screen asynchronously, so the test waits until it has
        // started one before building MainActivity from that intent.
        idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null);
        synchronized (api.store()) {
            mc = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
            main = mc.get();
            main.findViewById(R.id.tv_mine).performClick();
            // The fragment is found by the tag "mine", which the tab click must have added; a
            // different tag would leave mine null.
            mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
            cached.run();
        }
    }

    private void start(String userId) throws Exception {
        start(userId, () -> { });
    }

    private <T extends Activity> T fromMine(int id) {
        // Clicks inside the Mine fragment's view, but the screen is started by MainActivity, so
        // the new activity is taken from main.
        mine.getView().findViewById(id).performClick();
        return next(main);
    }

    private <T extends Activity> T tap(Activity from, int id) {
        from.findViewById(id).performClick();
        return next(from);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private String mineText(int id) {
        return text(mine.getView(), id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static UserBean.UserinfoBean cached() {
        // Reads the profile JSON the app keeps in MMKV under "user_info", so tests can check what
        // the app stored rather than what it shows.
        return UserBean.objectFromData(MMKV.defaultMMKV().decodeString("user_info")).getUserinfo();
    }

    /** A pull-down, a while after the screen's last load (whose delayed finishRefresh would cancel it). */
    private static RecyclerView list(Activity a) {
        // Every list screen tested here uses the id recycle_list, so one helper serves Follow,
        // News, SystemMessage and PrivateLetter.
        return a.findViewById(R.id.recycle_list);
    }

    private static BaseQuickAdapter<?, ?> rows(Activity a) {
        return (BaseQuickAdapter<?, ?>) list(a).getAdapter();
    }

    private static void waitRows(Activity a, int n) {
        // The list fills asynchronously; the assert repeats the condition so a mismatch reports
        // both counts.
        idleUntil(() -> rows(a).getData().size() == n);
        assertEquals(n, rows(a).getData().size());
    }

    /** The row view at an adapter position (headers count), laid out as on a phone screen. */
    private static View row(Activity a, int position) {
        return row(list(a), position);
    }

    private void addLetters(String from, String to, int n, String text) {
        synchronized (api.store()) {
            for (int i = 0; i < n; i++) {
                Store.Message m = new Store.Message();
                // Ids start at 100 plus the current message count and the count grows with each
                // add, so with k messages already stored the new ids run 100+k, 101+k and so on.
                // read is never set here, so whether the letters count as unread depends on its
                // default in Store.Message.
                m.id = String.valueOf(100 + api.store().messages.size());
                m.from_user_id = from;
                m.to_user_id = to;
                m.message = text;
                // Seconds since the epoch, matching the unit of the seeded timestamps.
                m.createtime = System.currentTimeMillis() / 1000;
                api.store().messages.add(m);
            }
        }
    }

    @Test
    public void mineShowsCachedThenFreshProfile() throws Exception {
        // Inside the lambda the API cannot answer yet, so the name and branch come from the cache;
        // renaming the user there means the first fetch, once the lock is released, returns the
        // new name.
        start("3", () -> {
            assertEquals("王成员", mineText(R.id.tv_name));
            assertEquals("佛山分院", mineText(R.id.tv_branch_name));
            // Examine stays hidden for user 3 here; after branch_ident is set to 2 and a
            // pull-down, it becomes visible.
            assertEquals(View.GONE, mine.getView().findViewById(R.id.l_examine).getVisibility());
            api.store().user("3").nickname = "王新名";
        });
        idleUntil(() -> "王新名".equals(mineText(R.id.tv_name)));
        assertEquals("王新名", mineText(R.id.tv_name));
        synchronized (api.store()) {
            Store.User u = api.store().user("3");
            u.nickname = "王三";
            u.branch_ident = 2;
        }
        pullDown(mine.getView());
        idleUntil(() -> "王三".equals(mineText(R.id.tv_name)));
        assertEquals("王三", mineText(R.id.tv_name));
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.l_examine).getVisibility());
        assertEquals("王三", cached().getNickname());
        // The refreshed profile overwrites the cache, token and mobile included.
        assertEquals(api.store().user("3").token, cached().getToken());
        assertEquals("13800000003", cached().getMobile());
        // the news count, asked for after the profile, closes the spinner 500 ms after it arrives
        SmartRefreshLayout refresh = mine.getView().findViewById(R.id.refreshLayout);
        idleUntil(() -> {
            // Each poll advances the main looper clock by 200 ms, so the spinner's delayed close
            // is reached after a few rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !refresh.isRefreshing();
        });
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void unreadBadgeCountsAndCapsAndHides() throws Exception {
        start("1");
        TextView num = mine.getView().findViewById(R.id.tv_num);
        // 3 unread letters and 3 unread system messages
        idleUntil(() -> num.getVisibility() == View.VISIBLE);
        assertEquals("6", num.getText().toString());
        addLetters("3", "1", 100, "催");
        // Pausing and resuming makes Mine fetch the counts again; with 100 more letters the total
        // is 106, over 99, so the badge shows 99+.
        mc.pause().resume();
        idleUntil(() -> "99+".contentEquals(num.getText()));
        assertEquals("99+", num.getText().toString());
        synchronized (api.store()) {
            // With every letter read and no system messages the total is zero, and the badge is
            // hidden rather than showing 0.
            api.store().messages.forEach(m -> m.read = true);
            api.store().sysMessages.clear();
        }
        mc.pause().resume();
        idleUntil(() -> num.getVisibility() == View.GONE);
        assertEquals(View.GONE, num.getVisibility());
    }

    @Test
    public void navigationAndBranchGate() throws Exception {
        start("4");
        // User 4 has no approved branch, so the branch-info entry only toasts and starts no
        // screen.
        mine.getView().findViewById(R.id.l_info).performClick();
        assertEquals("请加入支部", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        int[] ids = {R.id.iv_set, R.id.tv_personal, R.id.l_administration, R.id.iv_company, R.id.iv_collection, R.id.iv_news};
        Class<?>[] screens = {SetUpActivity.class, PersonalDataActivity.class, InfoManageActivity.class,
                BranchAddressBookActivity.class, FollowActivity.class, NewsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.getView().findViewById(ids[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // getIntExtra falls back to 1, so this check proves the personal screen is sent type 2
            // explicitly.
            if (ids[i] == R.id.tv_personal) assertEquals(2, intent.getIntExtra("type", 1));
        }
        // approved as a manager at the stand-in, then a pull-down
        synchronized (api.store()) {
            // branch_status 1 opens the branch-info gate, and branch_ident 2 shows the examine
            // entry.
            api.store().user("4").branch_status = 1;
            api.store().user("4").branch_ident = 2;
        }
        pullDown(mine.getView());
        // The test waits on the cached profile, not the view, so the click comes only after the
        // refreshed status has been stored.
        idleUntil(() -> cached().getBranch_status() == 1);
        mine.getView().findViewById(R.id.l_info).performClick();
        assertEquals(BranchInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.getView().findViewById(R.id.l_examine).performClick();
        assertEquals(InfoExamineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowMaskedPhoneAndVersion() throws Exception {
        start("3");
        SetUpActivity set = fromMine(R.id.iv_set);
        assertEquals("设置", text(set, R.id.tvTitle));
        // Only the first 3 and last 4 digits stay visible: 13800000003 becomes 138****0003.
        assertEquals("138****0003", text(set, R.id.tv_phone));
        assertEquals("V1.0.0", text(set, R.id.tv_version));
        assertFalse(text(set, R.id.tv_cache).isEmpty());
        // A well-formed number must not raise the format toast.
        assertFalse("手机号格式不正确".equals(toast()));
    }

    @Test
    public void settingsShowAMalformedCachedNumberAsItIsWithAToast() throws Exception {
        // Set while start holds the lock, so the first profile fetch returns the 7-digit number
        // and the cache is updated from it.
        start("3", () -> api.store().user("3").mobile = "1380000");
        idleUntil(() -> "1380000".equals(cached().getMobile()));
        SetUpActivity set = fromMine(R.id.iv_set);
        // A number of the wrong length is shown unmasked and triggers the format toast.
        assertEquals("1380000", text(set, R.id.tv_phone));
        assertEquals("手机号格式不正确", toast());
    }

    @Test
    public void cleanCacheEmptiesItAndRecomputes() throws Exception {
        start("3");
        File junk = new File(main.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 2048 bytes in the cache directory make the size reported in KB before clearing.
            out.write(new byte[2048]);
        }
        SetUpActivity set = fromMine(R.id.iv_set);
        TextView size = set.findViewById(R.id.tv_cache);
        assertTrue(size.getText().toString().endsWith("KB"));
        set.findViewById(R.id.l_cache).performClick();
        assertEquals("清除成功", toast());
        // After clearing, the size is measured again and reads 0B, and the file is gone.
        assertEquals("0B", size.getText().toString());
        assertFalse(junk.exists());
    }

    @Test
    public void fourLinksOpenTheirPages() throws Exception {
        start("3");
        SetUpActivity set = fromMine(R.id.iv_set);
        int[] ids = {R.id.l_service, R.id.l_privacy, R.id.l_about, R.id.l_lx};
        String[][] pages = {{"用户协议", "service"}, {"隐私政策", "privacy"}, {"关于我们", "about"}, {"联系我们", "contact"}};
        for (int i = 0; i < ids.length; i++) {
            WebViewActivity web = tap(set, ids[i]);
            assertEquals(pages[i][0], text(web, R.id.tvTitle));
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertEquals(System.getProperty("api_base_url", "http://127.0.0.1:8080") + "/h5/page/" + pages[i][1], url);
        }
    }

    @Test
    public void logOutReturnsToLogIn() throws Exception {
        start("3");
        SetUpActivity set = fromMine(R.id.iv_set);
        set.findViewById(R.id.tv_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling only hides the dialog; the cached profile stays.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(MMKV.defaultMMKV().decodeString("user_info").isEmpty());
        set.findViewById(R.id.tv_out).performClick();
        // The second tap shows the same Dialog instance again rather than building a new one.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_define).performClick();
        // Confirming writes an empty string to the profile key, and the login screen replaces the
        // whole task.
        assertEquals("", MMKV.defaultMMKV().decodeString("user_info"));
        Intent intent = shadowOf(set).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        // After logout, launching the app again lands on LogInActivity.
        assertTrue(launch() instanceof LogInActivity);
    }

    @Test
    public void changeNumberLogsOutAndNewNumberLogsIn() throws Exception {
        start("3");
        ReplaceNumberActivity rep = tap(fromMine(R.id.iv_set), R.id.l_replace);
        EditText phone = rep.findViewById(R.id.ed_phone), code = rep.findViewById(R.id.ed_code);
        TextView send = rep.findViewById(R.id.tv_code);
        // Validation runs in order: empty number, then a 10-digit number, then submitting without
        // a code, each with its own toast.
        send.performClick();
        assertEquals("请输入手机号", toast());
        phone.setText("1370013700");
        send.performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13700137000");
        rep.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入验证码", toast());
        send.performClick();
        waitToast("发送成功");
        // After a successful send the code button is disabled, so it cannot be pressed again at
        // once.
        assertFalse(send.isEnabled());
        // The code is read from the API store under the purpose changemobile, the one the send
        // request used.
        code.setText(api.store().smsCode("13700137000", "changemobile"));
        Activity login = tap(rep, R.id.tv_login);
        assertTrue(login instanceof LogInActivity);
        assertEquals("更换成功，请重新登录", toast());
        assertEquals("", MMKV.defaultMMKV().decodeString("user_info"));
        // Changing the number logs the user out but keeps the account, now under 13700137000.
        assertEquals("13700137000", api.store().user("3").mobile);

        login.findViewById(R.id.iv_select).performClick();
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13700137000");
        login.findViewById(R.id.tv_code).performClick();
        idleUntil(() -> api.store().smsCode("13700137000", "mobilelogin") != null);
        ((EditText) login.findViewById(R.id.ed_code)).setText(api.store().smsCode("13700137000", "mobilelogin"));
        assertTrue(tap(login, R.id.tv_login) instanceof MainActivity);
        assertEquals("13700137000", cached().getMobile());
        // Logging in with the new number returns the same user, whose nickname is unchanged.
        assertEquals("王成员", cached().getNickname());
    }

    @Test
    public void serviceLinkDialsTheServiceNumber() throws Exception {
        start("3");
        ReplaceNumberActivity rep = tap(fromMine(R.id.iv_set), R.id.l_replace);
        rep.findViewById(R.id.tv_kf).performClick();
        Intent dial = shadowOf(rep).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The service link opens the dialer with the number filled in and does not place a call.
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void deleteAccountLogsOutAndFreesTheNumber() throws Exception {
        start("3");
        CancellationActivity cancel = tap(fromMine(R.id.iv_set), R.id.l_cancellation);
        cancel.findViewById(R.id.tv_login).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Account deletion is asynchronous, so the test waits for the login screen to start after
        // confirming.
        confirm.findViewById(R.id.tv_define).performClick();
        assertFalse(confirm.isShowing());
        idleUntil(() -> shadowOf(cancel).peekNextStartedActivity() != null);
        Intent intent = shadowOf(cancel).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertEquals("", MMKV.defaultMMKV().decodeString("user_info"));
        assertNull(api.store().user("3"));
        // Deleting removes both the user and the lookup by the old mobile number, so that number
        // can register again.
        assertNull(api.store().userByMobile("13800000003"));
    }

    @Test
    public void followListShowsFollowedPeople() throws Exception {
        start("1");
        FollowActivity follow = fromMine(R.id.iv_collection);
        assertEquals("我的关注", text(follow, R.id.tvTitle));
        // User 1 follows two people; position 0 is the first data row because this list has no
        // header.
        waitRows(follow, 2);
        View first = row(follow, 0);
        assertEquals("陈委员", text(first, R.id.tv_name));
        assertEquals("天河支部", text(first, R.id.tv_branch));
        assertEquals("李管理", text(row(follow, 1), R.id.tv_name));
        row(follow, 1).performClick();
        Intent intent = shadowOf(follow).getNextStartedActivity();
        assertEquals(PersonalDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen receives the followed person's id as a string extra.
        assertEquals("2", intent.getStringExtra("user_id"));
        synchronized (api.store()) {
            Store.Follow f = new Store.Follow();
            f.user_id = "1";
            f.to_user_id = "3";
            f.createtime = System.currentTimeMillis() / 1000;
            api.store().follows.add(f);
        }
        // Posting on the follow_refresh channel makes the open Follow screen reload; the new
        // follow of user 3 then comes first.
        LiveEventBus.get("follow_refresh").post("follow_refresh");
        waitRows(follow, 3);
        assertEquals("王成员", text(row(follow, 0), R.id.tv_name));
        failedPullDownCloses(follow.getWindow().getDecorView());
    }

    private NewsActivity news(String userId) throws Exception {
        start(userId);
        NewsActivity news = fromMine(R.id.iv_news);
        waitRows(news, 2);
        return news;
    }

    @Test
    public void messagesListWithBadges() throws Exception {
        NewsActivity news = news("1");
        // The news list puts a header at position 0 with the unread system count; conversations
        // start at position 1.
        View head = row(news, 0);
        assertEquals("3", text(head, R.id.tv_num));
        View wang = row(news, 1), li = row(news, 2);
        assertEquals("王成员", text(wang, R.id.tv_name));
        assertEquals("主委您好，我想请教一个问题。", text(wang, R.id.tv_content));
        // Conversation times are formatted as month-day hour:minute.
        assertEquals("05-01 07:00", text(wang, R.id.tv_time));
        assertEquals("1", text(wang, R.id.tv_num));
        assertEquals("李管理", text(li, R.id.tv_name));
        assertEquals("2", text(li, R.id.tv_num));
        li.performClick();
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(PrivateLetterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("user_id"));
        assertEquals("李管理", intent.getStringExtra("user_name"));
        // Opening a conversation hides its badge at once, before any reload.
        assertEquals(View.GONE, row(news, 2).findViewById(R.id.tv_num).getVisibility());
        head.findViewById(R.id.l_news_head).performClick();
        assertEquals(View.GONE, head.findViewById(R.id.tv_num).getVisibility());
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsBadgesShow99PlusOver99() throws Exception {
        addLetters("3", "1", 100, "催");
        synchronized (api.store()) {
            for (int i = 0; i < 100; i++) {
                Store.SysMessage m = new Store.SysMessage();
                m.id = String.valueOf(10 + i);
                m.title = "通知" + i;
                m.con = "内容";
                m.updatetime = 1714000000L;
                api.store().sysMessages.add(m);
            }
        }
        NewsActivity news = news("1");
        // Both badges cap: 103 unread system messages and 101 unread letters from user 3 (100
        // added plus 1 seeded) both show 99+.
        assertEquals("99+", text(row(news, 0), R.id.tv_num));
        assertEquals("99+", text(row(news, 1), R.id.tv_num));
    }

    private SystemMessageActivity systemMessages() throws Exception {
        NewsActivity news = news("1");
        // Opens system messages from the header's own click area, not from the row.
        row(news, 0).findViewById(R.id.l_news_head).performClick();
        SystemMessageActivity sys = next(news);
        waitRows(sys, 3);
        return sys;
    }

    @Test
    public void systemMessagesListTheSeededItems() throws Exception {
        SystemMessageActivity sys = systemMessages();
        assertEquals("系统消息", text(sys, R.id.tvTitle));
        View first = row(sys, 0);
        assertEquals("学习活动通知", text(first, R.id.tv_title));
        // System messages are shown with full year-month-day dates, unlike conversations.
        assertEquals("2024-05-01 00:00", text(first, R.id.tv_time));
        assertEquals("新一期学习资料已上线，请及时学习。", text(first, R.id.tv_content));
        assertEquals("系统维护通知", text(row(sys, 1), R.id.tv_title));
        assertEquals("欢迎使用", text(row(sys, 2), R.id.tv_title));
        // read at the stand-in: only the 3 unread letters are left for the Mine badge
        mc.pause().resume();
        // Opening system messages marks them read at the API, so after a reload the Mine badge
        // counts only the 1+2 unread letters, 3 in all.
        idleUntil(() -> "3".equals(mineText(R.id.tv_num)));
        assertEquals("3", mineText(R.id.tv_num));
        failedPullDownCloses(sys.getWindow().getDecorView());
    }

    @Test
    public void systemMessageDetailShowsTheThreeTexts() throws Exception {
        SystemMessageActivity sys = systemMessages();
        row(sys, 1).performClick();
        SystemDetailedActivity detail = next(sys);
        assertEquals("系统维护通知", text(detail, R.id.tv_title));
        assertEquals("2024-04-29 08:00", text(detail, R.id.tv_time));
        assertEquals("平台将于本周日凌晨进行系统维护。", text(detail, R.id.tv_content));
    }

    private PrivateLetterActivity chatWithLi(int letters) throws Exception {
        NewsActivity news = news("1");
        // The row order comes from the adapter's data, and the header pushes every data row down
        // one position, hence the 1 + index.
        List<String> names = rows(news).getData().stream().map(p -> ((NewsBean.ListBean) p).getNickname()).collect(Collectors.toList());
        row(news, 1 + names.indexOf("李管理")).performClick();
        PrivateLetterActivity chat = next(news);
        waitRows(chat, letters);
        return chat;
    }

    private static void assertSide(View row, boolean mine, String message) {
        // A row shows either the left bubble for the partner or the right one for the user, never
        // both.
        assertEquals(mine ? View.GONE : View.VISIBLE, row.findViewById(R.id.l_left).getVisibility());
        assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.l_right).getVisibility());
        assertEquals(message, text(row, mine ? R.id.tv_content_right : R.id.tv_content_left));
    }

    @Test
    public void chatHistoryPartnerLeftMeRight() throws Exception {
        PrivateLetterActivity chat = chatWithLi(4);
        assertEquals("李管理", text(chat, R.id.tvTitle));
        assertSide(row(chat, 0), false, "主委好，本周会议材料已准备好。");
        assertSide(row(chat, 1), true, "好的，辛苦了。");
        assertSide(row(chat, 3), false, "请您确认一下参会名单。");
        // Opening the chat marks the partner's letters read at the API, so only letters sent to
        // user 2 may still be unread.
        assertTrue(api.store().messagesBetween("1", "2").stream().allMatch(m -> m.read || m.to_user_id.equals("2")));
        addLetters("2", "1", 1, "收到请回复");
        // A pull-down reloads the conversation, and the new letter from the partner is added as
        // the last row, at index 4.
        pullDown(chat.getWindow().getDecorView());
        waitRows(chat, 5);
        assertSide(row(chat, 4), false, "收到请回复");
        failedPullDownCloses(chat.getWindow().getDecorView());
    }

    @Test
    public void sendPrivateMessageAppearsOnTheRight() throws Exception {
        addLetters("2", "1", 40, "旧消息");
        // 4 seeded letters plus the 40 added make 44, more than the screen shows at once, so
        // scrolling to the new message can be tested.
        int n = 44;
        PrivateLetterActivity c = chatWithLi(n);
        EditText input = c.findViewById(R.id.ed_content);
        c.findViewById(R.id.tv_send).performClick();
        // An empty input is rejected with a toast and nothing is sent.
        assertEquals("请输入搜索的内容", toast());
        input.setText("你好");
        c.findViewById(R.id.tv_send).performClick();
        waitToast("发送成功");
        waitRows(c, n + 1);
        assertEquals("", input.getText().toString());
        // the new bubble is scrolled into view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After sending, the list scrolls to the new bubble at index 44, which equals n because
        // positions start at 0.
        assertEquals(n, ((LinearLayoutManager) list(c).getLayoutManager()).findLastVisibleItemPosition());
        assertSide(row(c, n), true, "你好");
        input.setText("再见");
        // The keyboard search action sends the same way as the button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitRows(c, n + 2);
        assertSide(row(c, n + 1), true, "再见");
        List<Store.Message> history = api.store().messagesBetween("1", "2");
        // The two sent letters are stored last, in order, from user 1 to user 2.
        assertEquals("1>2 你好,1>2 再见", history.subList(n, n + 2).stream()
                .map(m -> m.from_user_id + ">" + m.to_user_id + " " + m.message).collect(Collectors.joining(",")));
        // With the API down the send fails, the typed text is put back in the input and the list
        // keeps n+2 rows.
        apiDown();
        input.setText("还在吗");
        c.findViewById(R.id.tv_send).performClick();
        waitToast("发送失败");
        assertEquals("还在吗", input.getText().toString()); // the unsent text is given back
        assertEquals(n + 2, rows(c).getData().size());
        apiBack();
    }
}
