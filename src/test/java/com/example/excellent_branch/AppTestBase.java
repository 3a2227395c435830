package com.example.excellent_branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.excellent_branch.ui.launch.LaunchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Starts the API stand-in (fresh seed per test) on the port the app is pointed at (the JVM property
 * api_base_url, set by the pom), and walks the app the way a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer api;

    @Before
    public void startApi() {
        String url = System.getProperty("api_base_url", "http://127.0.0.1:8080");
        api = ApiServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Idles the main looper until the condition holds (replies arrive from OkHttp's threads), at most 10 s. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast a person then sees. */
    protected static void waitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Pulls the list under root down: the last load's finishRefresh(500) settles first, or it would cancel the pull. */
    protected static void pullDown(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Row pos of the list, scrolled to and laid out now (a layout pass waits for a frame otherwise). */
    protected static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Caches the seeded user as a login does (privacy agreed, MMKV user_info = the /User/info data). */
    protected void signIn(String userId) throws Exception {
        String token = api.store().user(userId).token;
        Request request = new Request.Builder().url(System.getProperty("api_base_url", "http://127.0.0.1:8080") + "/User/info")
                .header("YZB-Token", token).build();
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        MMKV kv = MMKV.defaultMMKV();
        kv.encode("is_first", true);
        kv.encode("user_info", com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("data").toString());
    }

    /** Starts the app at its launcher and returns the screen it routes to. */
    protected Activity launch() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return next(launch);
    }

    /** The screen that `from` started last, built and shown (waits for it when a reply starts it). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
