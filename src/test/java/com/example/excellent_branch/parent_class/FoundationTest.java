/*
 * Robolectric tests of the base screens' shared behaviour, against the local API server that
 * AppTestBase starts. One test opens the system message detail screen from extras and checks its
 * fields, that the title bar is padded below the status bar with its title and back arrow wholly
 * inside, and that back finishes the screen. The other fakes a disconnected network so the system
 * message screen shows its no-network overlay, then restores the network so that retrying hides
 * the overlay and loads the seeded messages.
 */
package com.example.excellent_branch.parent_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.ui.detailed_info.SystemDetailedActivity;
import com.example.excellent_branch.ui.mine.news.SystemMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The title bar and back, and the no-network overlay, of the base screens. */
public class FoundationTest extends AppTestBase {

    @Test
    public void titleBarShowsTheScreenAndBackCloses() {
        // The three extras feed the detail screen's title, time and content fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemDetailedActivity.class)
                .putExtra("system_title", "支部换届通知").putExtra("system_time", "2024-05-01 10:00").putExtra("system_content", "周五开会");
        SystemDetailedActivity detail = Robolectric.buildActivity(SystemDetailedActivity.class, intent).setup().get();
        // tvTitle is the bar's own title, which stays fixed; tv_title is the message's title in
        // the page body.
        assertEquals("系统消息", text(detail.findViewById(R.id.tvTitle)));
        assertEquals("支部换届通知", text(detail.findViewById(R.id.tv_title)));
        assertEquals("2024-05-01 10:00", text(detail.findViewById(R.id.tv_time)));
        assertEquals("周五开会", text(detail.findViewById(R.id.tv_content)));
        // the bar grows by the status bar's padding: the title and the back arrow show whole below it
        View bar = detail.findViewById(R.id.layActionBar);
        // Forces a layout pass on a 1080x1920 screen; without it getTop and getHeight would still
        // be zero.
        layOut(detail.getWindow().getDecorView());
        assertTrue(bar.getPaddingTop() > 0);
        for (int id : new int[]{R.id.tvTitle, R.id.imgBack}) {
            View v = detail.findViewById(id);
            // Each child must start at or below the padding and end within the bar, so neither is
            // cut off under the status bar.
            assertTrue(v.getTop() >= bar.getPaddingTop() && v.getBottom() <= bar.getHeight());
        }
        detail.findViewById(R.id.imgBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void offlineOverlayRetriesUntilOnline() throws Exception {
        // Caches user 1 so the message request carries that user's token.
        signIn("1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real connection can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Swaps in a disconnected Wi-Fi network, so the screen is built offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        View overlay = messages.findViewById(R.id.rl_no_net);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        messages.findViewById(R.id.btn_no_net_try).performClick();
        // Retrying while still offline leaves the overlay up.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        messages.findViewById(R.id.btn_no_net_try).performClick();
        // Once the network is back, one retry hides the overlay.
        assertEquals(View.GONE, overlay.getVisibility());
        RecyclerView list = messages.findViewById(R.id.recycle_list);
        // The reply arrives on OkHttp's threads, so the main looper is idled until at least three
        // rows are listed.
        idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        // initData ran: the seeded system messages are listed
        assertEquals(3, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
