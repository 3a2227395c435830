/*
 * Covers the app's start. LaunchActivity shows the privacy dialog until is_first is stored in
 * MMKV, then routes to login or, once a user is cached, to the main screen. Agreeing stores the
 * flag and goes through the welcome page to login, declining closes without storing it, and the
 * dialog's two links open web pages. The main screen's five tabs show one fragment at a time and
 * keep the unread badge, which reads 99+ for large counts. Each test builds activities with
 * Robolectric and follows the screen each one starts through the AppTestBase helpers.
 */
package com.example.excellent_branch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.launch.LaunchActivity;
import com.example.excellent_branch.ui.log_in.LogInActivity;
import com.example.excellent_branch.ui.mine.MineFragment;
import com.example.excellent_branch.ui.web.WebViewActivity;
import com.example.excellent_branch.ui.welcome_page.WelcomePageActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The launch routing, the privacy dialog, the welcome page and the tab host. */
public class StartTest extends AppTestBase {

    /**
     * The dialog may be shown after a post to the main looper, so the looper is idled until one
     * exists; the latest shown dialog is returned.
     */
    private Dialog privacyDialog(Activity launch) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchRoutesByPrivacyAndCachedUser() throws Exception {
        // Without is_first stored, the launch screen stays open behind the privacy dialog.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(privacyDialog(launch).isShowing());
        assertFalse(launch.isFinishing());

        // Storing the flag as agreeing would; launch() then follows the screen LaunchActivity
        // starts, which is login while no user is cached.
        MMKV.defaultMMKV().encode("is_first", true);
        Activity login = launch();
        assertTrue(login instanceof LogInActivity);

        // signIn also caches user_info, so the same launch now goes to the main screen.
        signIn("3");
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void agreeOpensWelcomeThenLogIn() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        privacyDialog(launch).findViewById(R.id.tv_agree).performClick();
        // Agreeing stores is_first = true and finishes the launch screen before the welcome page
        // opens.
        assertTrue(MMKV.defaultMMKV().decodeBool("is_first"));
        assertTrue(launch.isFinishing());
        Activity welcome = next(launch);
        assertTrue(welcome instanceof WelcomePageActivity);

        welcome.findViewById(R.id.tv_start).performClick();
        assertTrue(next(welcome) instanceof LogInActivity);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void declineClosesAndAsksAgainNextStart() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = privacyDialog(launch);
        // tv_out_of_use is the decline choice; it closes the dialog and the launch screen.
        dialog.findViewById(R.id.tv_out_of_use).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(launch.isFinishing());
        // Declining leaves is_first false, which is why the next launch asks again.
        assertFalse(MMKV.defaultMMKV().decodeBool("is_first"));

        // Clears the dialog record so privacyDialog waits for the new launch's dialog rather than
        // returning the closed one.
        ShadowDialog.reset();
        Activity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(privacyDialog(again).isShowing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView content = privacyDialog(launch).findViewById(R.id.tv_content);
        // Two clickable spans are expected in text order: the user agreement, then the privacy
        // policy.
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[][] expected = {{"用户协议", "/h5/page/service"}, {"隐私政策", "/h5/page/privacy"}};
        for (int i = 0; i < spans.length; i++) {
            spans[i].onClick(content);
            // getNextStartedActivity removes the intent it returns, so the next pass of the loop
            // sees the second link's intent.
            Intent intent = shadowOf(launch).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(expected[i][0], ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
            // Only the path is compared, so the check holds for any base URL.
            assertTrue(intent.getStringExtra("url").endsWith(expected[i][1]));
        }
    }

    @Test
    public void mainShowsFiveTabsAndTheUnreadCount() throws Exception {
        signIn("1");
        MainActivity main = (MainActivity) launch();
        // Tab ids and fragment tags are parallel arrays: clicking tabIds[i] must show only the
        // fragment tagged tags[i].
        int[] tabIds = {R.id.tv_home, R.id.tv_exchange, R.id.tv_study, R.id.tv_mail_list, R.id.tv_mine};
        String[] tags = {"home", "exchange", "study", "mail_list", "mine"};
        for (int i = 0; i < tabIds.length; i++) {
            main.findViewById(tabIds[i]).performClick();
            // The condition is already true, so this idles the main looper once, which lets the
            // fragment transaction run.
            idleUntil(() -> true);
            for (int j = 0; j < tags.length; j++) {
                assertEquals(i == j, main.getSupportFragmentManager().findFragmentByTag(tags[j]).isVisible());
            }
            assertTrue(main.findViewById(tabIds[i]).isSelected());
        }
        // each tab's icon and word fit in the bar
        layOut(main.getWindow().getDecorView());
        for (int id : tabIds) {
            TextView tab = main.findViewById(id);
            // The icon above the text, the text and the bottom padding must together fit within
            // the tab's height after layout.
            assertTrue(tab.getCompoundPaddingTop() + tab.getTextSize() + tab.getPaddingBottom() <= tab.getHeight());
        }
        TextView badge = main.findViewById(R.id.tv_news_num);
        // user 1 has 3 unread letters and 3 unread system messages at the stand-in
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // 3 + 3 = 6 unread items for user 1.
        assertEquals("6", badge.getText().toString());
        // Posting 120 on refresh_news_num must cap the badge at 99+.
        LiveEventBus.get("refresh_news_num").post(120);
        idleUntil(() -> "99+".contentEquals(badge.getText()));
        assertEquals("99+", badge.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine") instanceof MineFragment);
    }
}
