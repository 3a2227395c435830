/*
 * Runs the sign-in and profile flows under Robolectric and checks them against the screen, MMKV's
 * user_info entry and api.store(): SMS-code login with its field checks and countdown,
 * registration, the profile form for a new user, a refused member and an edit from the mine tab,
 * plus PhoneUtil's mobile-number rule. The helpers chain into each other. loginScreen sets
 * is_first and launches, registerScreen taps through to RegisterActivity, and registered asks for
 * a code and submits it to reach PersonalDataActivity. area, branch and industry open their picker
 * dialogs and choose rows through pick, while fromAlbum, tapAddCell and cells drive and read the
 * picture grid.
 */
package com.example.excellent_branch.ui.log_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.excellent_branch.AppTestBase;
import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.UserBean;
import com.example.excellent_branch.dialog.AddressDialog;
import com.example.excellent_branch.dialog.BranchDialog;
import com.example.excellent_branch.dialog.IndustryDialog;
import com.example.excellent_branch.dialog.SelectPicDialog;
import com.example.excellent_branch.parent_class.LoadingDialog;
import com.example.excellent_branch.ui.MainActivity;
import com.example.excellent_branch.ui.personal_data.PersonalDataActivity;
import com.example.excellent_branch.utils.PhoneUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import apistub.Store;

/** Log in, register, complete and edit the profile with its pickers; the phone rule. */
public class SignInTest extends AppTestBase {

    /**
     * The number the registration tests sign up with; registered requests its "register" code, and
     * later checks find the account again through userByMobile.
     */
    private static final String NEW = "13900139000";

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * TextUtils.isEmpty treats a missing (null) and an empty user_info string alike, and the tests
     * read both as no cached user.
     */
    private static boolean noUserCached() {
        return TextUtils.isEmpty(MMKV.defaultMMKV().decodeString("user_info"));
    }

    /**
     * Scans shown dialogs from newest to oldest and returns the first one of this type that is
     * still showing, skipping dismissed ones. It returns null when there is none.
     */
    private static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        }
        return null;
    }

    /**
     * Looks the dialog up again after the wait, because the idleUntil condition cannot hand back
     * the dialog it found.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        idleUntil(() -> showing(type) != null);
        return showing(type);
    }

    /** The rows of a picker's wheel. */
    private static ViewGroup rows(Dialog d, int wheelId) {
        // A wheel keeps its rows as the children of its first child, each one a TextView.
        return (ViewGroup) ((ViewGroup) d.findViewById(wheelId)).getChildAt(0);
    }

    /** Taps the wheel row with that name. */
    private static void pick(Dialog d, int wheelId, String name) {
        // Clicks only the first row whose text equals the name. fail turns a misspelled or absent
        // choice into an immediate test failure instead of a silent no-op.
        ViewGroup rows = rows(d, wheelId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + name);
    }

    private static void area(Activity p, String province, String city, String area) {
        // Waits until MMKV holds address_data before tapping l_address; editOwnProfileFromMine
        // waits for the same key before its own tap.
        idleUntil(() -> MMKV.defaultMMKV().decodeString("address_data") != null);
        tap(p, R.id.l_address);
        Dialog d = shown(AddressDialog.class);
        pick(d, R.id.wheel_province, province);
        pick(d, R.id.wheel_city, city);
        pick(d, R.id.wheel_area, area);
        d.findViewById(R.id.tv_define).performClick();
    }

    /**
     * Returns the dialog so a caller can count its rows after the pick, as
     * theAreaDecidesTheBranches does.
     */
    private static Dialog branch(Activity p, String name) {
        tap(p, R.id.l_branch);
        Dialog d = shown(BranchDialog.class);
        pick(d, R.id.wheel_select, name);
        d.findViewById(R.id.tv_define).performClick();
        return d;
    }

    private static void industry(Activity p, String parent, String child) {
        tap(p, R.id.l_industry);
        Dialog d = shown(IndustryDialog.class);
        pick(d, R.id.wheel_parent, parent);
        pick(d, R.id.wheel_child, child);
        d.findViewById(R.id.tv_define).performClick();
    }

    /** Picks pictures of these colours through SelectPicDialog's album button (none: the person cancels). */
    private static List<File> fromAlbum(Activity a, int... colors) throws Exception {
        // Called with no colours, album supplies nothing; editOwnProfileFromMine uses this to show
        // that the grid keeps its cells.
        shown(SelectPicDialog.class).findViewById(R.id.photo_select).performClick();
        return album(a, Intent.ACTION_GET_CONTENT, colors);
    }

    /**
     * The add cell is taken to be the grid's last position, count - 1. performItemClick is given
     * that child view and uses the same index as both position and id.
     */
    private static void tapAddCell(Activity p) {
        GridView grid = p.findViewById(R.id.add_images);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
    }

    /** The grid's cells: P a picture, + the add cell. */
    private static String cells(Activity p) {
        // Each cell is rendered afresh with getView and counted as a picture when its iv_pic is
        // visible. For example, "PP+" is two pictures then the add cell, and "PPPP" is a full row
        // with no add cell.
        GridView grid = p.findViewById(R.id.add_images);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            s.append(grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE ? "P" : "+");
        }
        return s.toString();
    }

    /**
     * is_first is set to true before launch, and the result is cast to LogInActivity, so launch
     * must open the login screen in this state.
     */
    private LogInActivity loginScreen() {
        MMKV.defaultMMKV().encode("is_first", true);
        return (LogInActivity) launch();
    }

    /** Asks for a code on the screen (login or register) and returns the one the stand-in sent. */
    private String code(Activity a, String mobile, String event) {
        // Asking for a code disables tv_code for the countdown, so waiting for it to turn disabled
        // marks the request as answered. The code is then read back from the store by mobile and
        // event, "register" or "mobilelogin".
        type(a, R.id.ed_phone, mobile);
        tap(a, R.id.tv_code);
        idleUntil(() -> !a.findViewById(R.id.tv_code).isEnabled());
        assertEquals("发送成功", toast());
        return api.store().smsCode(mobile, event);
    }

    private RegisterActivity registerScreen() {
        LogInActivity login = loginScreen();
        tap(login, R.id.tv_register);
        return next(login);
    }

    private PersonalDataActivity registered(RegisterActivity r) {
        // Enters the code sent to NEW for "register", taps tv_login and takes the
        // PersonalDataActivity that follows.
        type(r, R.id.ed_code, code(r, NEW, "register"));
        tap(r, R.id.tv_login);
        return next(r);
    }

    /**
     * Waits for the given success toast, then requires the form activity to be finishing.
     */
    private static void submitAndWait(Activity p, String message) {
        tap(p, R.id.tv_submit);
        waitToast(message);
        assertTrue(p.isFinishing());
    }

    @Test
    public void logInWithSmsCode() {
        LogInActivity login = loginScreen();
        tap(login, R.id.tv_code);
        assertEquals("请输入手机号", toast());
        type(login, R.id.ed_phone, "12345");
        tap(login, R.id.tv_code);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.ed_phone, "");
        // Each login tap shows only the first failing check, and the matching fix clears just that
        // one. The toasts must therefore come as agreement box, empty phone, invalid phone,
        // missing code. The last fix does nothing because the code is entered further down.
        String[] order = {"请填勾选《用户协议》《隐私政策》", "请输入手机号", "请输入正确的手机号", "请输入验证码"};
        Runnable[] fix = {() -> tap(login, R.id.iv_select), () -> type(login, R.id.ed_phone, "12345"),
                () -> type(login, R.id.ed_phone, "13800000006"), () -> { }};
        for (int i = 0; i < order.length; i++) {
            tap(login, R.id.tv_login);
            assertEquals(order[i], toast());
            fix[i].run();
        }

        // an unfinished profile (seed user 6) goes to the type-1 form with its token, nothing cached
        String sent = code(login, "13800000006", "mobilelogin");
        TextView tvCode = login.findViewById(R.id.tv_code);
        // During the countdown the button shows digits followed by "s". After 61 idle seconds it
        // shows the retry text and is enabled again.
        assertTrue(tvCode.getText().toString().matches("\\d+s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", tvCode.getText().toString());
        assertTrue(tvCode.isEnabled());
        // Picks a code that is sure to differ from the sent one: "1111" when the sent code is
        // "0000", and "0000" otherwise.
        type(login, R.id.ed_code, sent.equals("0000") ? "1111" : "0000");
        tap(login, R.id.tv_login);
        waitToast("验证码错误");
        type(login, R.id.ed_code, sent);
        tap(login, R.id.tv_login);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent type1 = shadowOf(login).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), type1.getComponent().getClassName());
        // The unfinished seed user is sent to the form with type 1 and its token as extras;
        // nothing is written to user_info, and the login screen stays open.
        assertEquals(1, type1.getIntExtra("type", 0));
        assertEquals(api.store().user("6").token, type1.getStringExtra("token"));
        assertTrue(noUserCached());
        assertFalse(login.isFinishing());

        // a member logs in and lands on the tabs with user_info cached
        type(login, R.id.ed_code, code(login, "13800000003", "mobilelogin"));
        tap(login, R.id.tv_login);
        assertTrue(next(login) instanceof MainActivity);
        assertTrue(login.isFinishing());
        UserBean cached = UserBean.objectFromData(MMKV.defaultMMKV().decodeString("user_info"));
        assertEquals(api.store().user("3").token, cached.getUserinfo().getToken());
        assertEquals("王成员", cached.getUserinfo().getNickname());
    }

    @Test
    public void refusedMemberReappliesInType3() {
        LogInActivity login = loginScreen();
        // The agreement box is ticked first, because tv_login checks it before anything else.
        tap(login, R.id.iv_select);
        type(login, R.id.ed_code, code(login, "13800000005", "mobilelogin"));
        tap(login, R.id.tv_login);
        PersonalDataActivity p = next(login);
        assertEquals("您的入会申请未通过，请重新选择支部提交", toast());
        // Type 3 opens the form prefilled with the refused member's data, and the first submit
        // then asks only for the area.
        assertEquals(3, p.getIntent().getIntExtra("type", 0));
        assertFalse(login.isFinishing());
        assertEquals("钱驳回", text(p, R.id.ed_name));
        assertEquals("13800000005", text(p, R.id.ed_phone));
        assertEquals("医疗行业从业者。", text(p, R.id.ed_brief));
        assertTrue(p.findViewById(R.id.iv_female).isSelected());
        assertEquals("提交", text(p, R.id.tv_submit));
        tap(p, R.id.tv_submit);
        assertEquals("请选择所在地区", toast());

        area(p, "广东省", "佛山市", "禅城区");
        branch(p, "佛山分院");
        submitAndWait(p, "您已完成注册，请等待审核");
        Store.User u = api.store().user("5");
        // After the resubmission the member's branch_status is 0.
        assertEquals(0, u.branch_status);
        // Industry and gender are never picked in this test, so trade_id "22" and gender 0 come
        // from the prefilled profile; gender 0 matches the selected iv_female.
        assertEquals("22", u.trade_id);
        assertEquals(0, u.gender);
        assertTrue(noUserCached());
    }

    @Test
    public void registerOpensTheProfileWithTheNewToken() {
        RegisterActivity r = registerScreen();
        // Each toast is checked before its fix: no phone, then the five-digit phone, then NEW
        // without a code.
        String[] order = {"请输入手机号", "请输入正确的手机号", "请输入验证码"};
        String[] phones = {"12345", NEW, NEW};
        for (int i = 0; i < order.length; i++) {
            tap(r, R.id.tv_login);
            assertEquals(order[i], toast());
            type(r, R.id.ed_phone, phones[i]);
        }
        PersonalDataActivity p = registered(r);
        assertEquals("注册成功", toast());
        assertTrue(r.isFinishing());
        assertEquals(1, p.getIntent().getIntExtra("type", 0));
        assertEquals(api.store().userByMobile(NEW).token, p.getIntent().getStringExtra("token"));
        assertTrue(noUserCached());
    }

    @Test
    public void serviceOpensTheDialer() {
        RegisterActivity r = registerScreen();
        tap(r, R.id.tv_kf);
        Intent dial = shadowOf(r).getNextStartedActivity();
        // The service button starts an ACTION_DIAL intent carrying a tel: URI, which opens the
        // dialer without placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());
    }

    @Test
    public void newUserCompletesTheProfile() throws Exception {
        PersonalDataActivity p = registered(registerScreen());
        // 男 is preselected and the pair always keeps one, so "请选择性别" cannot show
        assertTrue(p.findViewById(R.id.iv_male).isSelected());
        // The same check-then-fix pattern as the login test: each fix clears only the toast just
        // seen, so the messages must appear in exactly this order.
        String[] order = {"请输入你的姓名", "请输入你的联系方式", "请选择公开还是隐藏您的联系方式", "请选择所在地区",
                "请选择所属支部", "请选择所在行业"};
        Runnable[] fix = {() -> type(p, R.id.ed_name, "张三"), () -> type(p, R.id.ed_phone, "13800138000"),
                () -> tap(p, R.id.l_open), () -> area(p, "广东省", "佛山市", "禅城区"), () -> branch(p, "佛山分院"),
                () -> industry(p, "制造业", "服装")};
        for (int i = 0; i < order.length; i++) {
            tap(p, R.id.tv_submit);
            assertEquals(order[i], toast());
            fix[i].run();
        }
        assertEquals("广东省/佛山市/禅城区", text(p, R.id.tv_address));
        assertEquals("佛山分院", text(p, R.id.tv_branch));
        assertEquals("制造业/服装", text(p, R.id.tv_industry));
        type(p, R.id.ed_brief, "党员");

        tap(p, R.id.r_head);
        shown(SelectPicDialog.class).findViewById(R.id.pat_pic).performClick();
        // pat_pic takes the camera route, which album answers for ACTION_IMAGE_CAPTURE. The avatar
        // upload starts at once under a LoadingDialog showing its upload message.
        File avatar = album(p, MediaStore.ACTION_IMAGE_CAPTURE, 0xC62828).get(0);
        LoadingDialog loading = showing(LoadingDialog.class);
        assertEquals("上传中", ((TextView) loading.findViewById(R.id.tv_loading_msg)).getText().toString());
        idleUntil(() -> !loading.isShowing());
        tapAddCell(p);
        List<File> bio = fromAlbum(p, 0x1565C0, 0x2E7D32);
        assertEquals("PP+", cells(p));

        submitAndWait(p, "您已完成注册，请等待审核");
        Store.User u = api.store().userByMobile(NEW);
        assertEquals("张三", u.nickname);
        assertEquals("13800138000", u.telephone);
        // telepri is 0 after a single tap on l_open, and gender 1 is the preselected male option.
        // branch_id "1" and trade_id "11" are what the store keeps for the chosen branch and
        // industry.
        assertEquals(0, u.telepri);
        assertEquals(1, u.gender);
        assertEquals("党员", u.bio);
        assertEquals("1", u.branch_id);
        assertEquals("11", u.trade_id);
        assertEquals(1, u.is_perfect);
        assertEquals(0, u.branch_status);
        assertServed(u.avatar, avatar);
        assertEquals(2, u.bio_images.size());
        for (int i = 0; i < 2; i++) assertServed(u.bio_images.get(i), bio.get(i));
    }

    @Test
    public void theAreaDecidesTheBranches() {
        PersonalDataActivity p = registered(registerScreen());
        tap(p, R.id.l_branch);
        // The branch picker refuses to open until an area has been chosen.
        assertEquals("请先选择所在地区", toast());
        area(p, "北京市", "北京市", "东城区");
        assertEquals("北京市/北京市/东城区", text(p, R.id.tv_address));
        tap(p, R.id.l_branch);
        // For an area with no branch, a toast replaces the picker and no BranchDialog shows.
        waitToast("该地区没有支部");
        assertNull(showing(BranchDialog.class));

        area(p, "广东省", "广州市", "天河区");
        assertEquals(1, rows(branch(p, "天河支部"), R.id.wheel_select).getChildCount());
        assertEquals("天河支部", text(p, R.id.tv_branch));
        // Changing the area resets the chosen branch to its hint text, so a branch from another
        // area is not kept.
        area(p, "广东省", "佛山市", "南海区");
        assertEquals("请选择所属支部", text(p, R.id.tv_branch));
    }

    @Test
    public void editOwnProfileFromMine() throws Exception {
        signIn("2");
        MainActivity main = (MainActivity) launch();
        tap(main, R.id.tv_mine);
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        mine.findViewById(R.id.tv_personal).performClick();
        PersonalDataActivity p = next(main);
        assertEquals("李管理", text(p, R.id.ed_name));
        assertEquals("广东省/佛山市/禅城区", text(p, R.id.tv_address));
        // On the edit screen, taps on l_address and l_branch open no picker.
        idleUntil(() -> MMKV.defaultMMKV().decodeString("address_data") != null);
        tap(p, R.id.l_address);
        tap(p, R.id.l_branch);
        assertNull(showing(AddressDialog.class));
        assertNull(showing(LoadingDialog.class)); // no branch list asked for

        // The seed user starts with two pictures. A cancelled pick leaves them, adding two fills
        // four cells and removes the add cell, and deleting the first brings the add cell back.
        assertEquals("PP+", cells(p));
        tapAddCell(p);
        fromAlbum(p);
        assertEquals("PP+", cells(p));
        tapAddCell(p);
        List<File> added = fromAlbum(p, 0xF9A825, 0x6A1B9A);
        assertEquals("PPPP", cells(p));
        GridView grid = p.findViewById(R.id.add_images);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_del).performClick();
        assertEquals("PPP+", cells(p));

        // The avatar path is saved before the failed upload so the end of the test can show it is
        // unchanged.
        String avatar = api.store().user("2").avatar;
        apiDown();
        tap(p, R.id.r_head);
        shown(SelectPicDialog.class).findViewById(R.id.pat_pic).performClick();
        album(p, MediaStore.ACTION_IMAGE_CAPTURE, 0xC62828);
        waitToast("上传失败"); // the avatar stays as it was
        apiBack();

        type(p, R.id.ed_name, "");
        tap(p, R.id.tv_submit);
        assertEquals("请输入你的姓名", toast());
        type(p, R.id.ed_name, "李四");
        submitAndWait(p, "保存成功");
        assertTrue(next(p) instanceof MainActivity);
        TextView name = mine.findViewById(R.id.tv_name);
        idleUntil(() -> "李四".contentEquals(name.getText()));
        assertEquals("李四", name.getText().toString());
        assertEquals("李四", UserBean.objectFromData(MMKV.defaultMMKV().decodeString("user_info")).getUserinfo().getNickname());
        Store.User u = api.store().user("2");
        assertEquals("李四", u.nickname);
        assertEquals(avatar, u.avatar);
        // After this edit branch_status is 1, unlike the 0 that the refused member's resubmission
        // leaves.
        assertEquals(1, u.branch_status);
        // The remaining seed picture keeps its path and position, and the two added files follow
        // in pick order.
        assertEquals("/static/b3.png", u.bio_images.get(0));
        assertServed(u.bio_images.get(1), added.get(0));
        assertServed(u.bio_images.get(2), added.get(1));
    }

    @Test
    public void phoneRule_elevenDigitsFrom13To19() {
        // Eleven digits starting with 1 and a second digit from 3 to 9 pass. A second digit of 2,
        // ten digits, twelve digits or a trailing letter fail.
        assertTrue(PhoneUtil.isMobile("13800138000"));
        assertTrue(PhoneUtil.isMobile("19912345678"));
        assertFalse(PhoneUtil.isMobile("12800138000"));
        assertFalse(PhoneUtil.isMobile("1380013800"));
        assertFalse(PhoneUtil.isMobile("138001380001"));
        assertFalse(PhoneUtil.isMobile("1380013800a"));
    }
}
