package com.example.excellent_branch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.excellent_branch.ui.launch.LaunchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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

    /** FileProvider keeps each authority's roots in a static cache, which would still name the last test's folders. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** The API goes away: requests fail on the network until apiBack() starts it again, freshly seeded. */
    protected void apiDown() {
        api.stop();
    }

    protected void apiBack() {
        startApi();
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

    /** Lets replies and the pull-down's animation run (up to 10 s) until the condition holds. */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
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

    /** Opens the screen (one extra set) while the API is away, once its failed request has closed the loading dialog. */
    protected <T extends Activity> T openWhileApiDown(Class<T> screen, String extra, String value) {
        apiDown();
        T opened = Robolectric.buildActivity(screen, new Intent().putExtra(extra, value)).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return opened;
    }

    /** Pulls the list under root down while the API is away: the failed reload must close the pull-down again. */
    protected void failedPullDownCloses(View root) throws InterruptedException {
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        apiDown();
        pullDown(root);
        settle(() -> refresh.getState() == RefreshState.None);
        assertEquals(RefreshState.None, refresh.getState());
        apiBack();
    }

    /** Lays the view out now on a 1080x1920 screen (a layout pass waits for a frame otherwise). */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Row pos of the list, scrolled to and laid out now. */
    protected static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        layOut(list);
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

    /**
     * Goes through the album screen that `from` opened last: the device's picker or camera, which it must
     * have asked with `action`, answers with small pictures of these colours (the camera writes the first
     * to its output; none is a cancel), and the album's answer goes back to `from`. Returns the pictures.
     */
    protected static List<File> album(Activity from, String action, int... colors) throws Exception {
        IntentForResult opened = shadowOf(from).getNextStartedActivityForResult();
        Activity album = Robolectric.buildActivity(classOf(opened.intent), opened.intent).setup().get();
        IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        List<File> files = new ArrayList<>();
        ClipData clip = null;
        for (int color : colors) {
            BufferedImage picture = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
            Graphics g = picture.getGraphics();
            g.setColor(new Color(color));
            g.fillRect(0, 0, 24, 24);
            File file = new File(from.getFilesDir(), Integer.toHexString(color) + ".png");
            ImageIO.write(picture, "png", file);
            files.add(file);
            Uri uri = FileProvider.getUriForFile(from, from.getPackageName(), file);
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent answer = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && clip != null) {
            try (OutputStream out = from.getContentResolver().openOutputStream(asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(files.get(0).toPath(), out);
            }
        } else if (colors.length == 1) {
            answer.setData(clip.getItemAt(0).getUri());
        } else {
            answer.setClipData(clip);
        }
        shadowOf(album).receiveResult(asked.intent, colors.length == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        shadowOf(from).receiveResult(opened.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        return files;
    }

    /** The stand-in serves at this path the bytes of this file. */
    protected void assertServed(String path, File file) throws Exception {
        assertArrayEquals(Files.readAllBytes(file.toPath()), api.store().file(path));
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
