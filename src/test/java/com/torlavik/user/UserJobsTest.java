/*
 * Robolectric tests that drive the profile tab and each screen it opens, checking on-screen text,
 * the local UserInfo table, EventBus posts and the records the Backend helper's server keeps. Most
 * tests share one path: sign in or sign up through Backend, host the tab with meTab, click an
 * entry with open to capture the Intent it starts, then start that screen with build. Every wait
 * for asynchronous work goes through Backend.await with a condition to poll. The application's
 * shadow keeps a queue of started activities, and open and getNextStartedActivity each take one
 * Intent off it, so the order of clicks decides which Intent a test reads.
 */
package com.torlavik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelectorActivity;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.login.activity.ChangePasswordActivity;
import com.torlavik.login.activity.LoginActivity;
import com.torlavik.puyao.Backend;
import com.torlavik.user.activity.*;
import com.torlavik.user.fragment.SettingFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The "我的" tab and the user screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * The shadow of this application records every activity the app starts, and the helpers below
     * read and consume that record.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * EventBus subscriber that keeps the UserInfo posted while it is registered; the first test
     * registers it only around meTab, so it catches the post made while the profile loads.
     */
    public static class Posted {
        UserInfo user;

        @Subscribe
        public void on(UserInfo userInfo) {
            // Each post overwrites the field, so only the latest user is kept.
            user = userInfo;
        }
    }

    /** The "我的" tab in a plain activity, once it shows the profile. */
    private static FragmentActivity meTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist before the wait below starts
        // polling them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SettingFragment.newInstance()).commitNow();
        // The wait ends only once a nickname is shown, so each test signs in or signs up before
        // calling this.
        Backend.await("the profile", () -> !text(host, R.id.nick_name_text_view).isEmpty());
        return host;
    }

    /** Clicks the view and returns the screen the app starts. */
    private Intent open(Activity from, int id) {
        return open(from.findViewById(id));
    }

    private Intent open(View view) {
        // The click may start its screen only after asynchronous work, so the wait peeks without
        // consuming and the next line takes the Intent.
        view.performClick();
        Backend.await("a screen to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        // Fails early if the click started some other screen; the Intent is handed on so the
        // activity sees its extras, and setup runs it through create, start and resume.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Only for ids of TextViews; other views fail the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // A TextView matches when its text contains the given text, ignoring case, so "微信支付" also
        // finds the longer line that ends in it.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static void click(Activity activity, String text) {
        // Clicks the first match; if nothing matches, get(0) throws.
        find(activity.getWindow().getDecorView(), text).get(0).performClick();
    }

    private static RecyclerView listed(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for exactly this many child rows, so a list that has more rows never ends the
        // wait.
        Backend.await("the list", () -> list.getChildCount() == rows);
        return list;
    }

    /** The next screen the activity started for a result, skipping those of other actions. */
    private static Intent startedForResult(Activity from, String action) {
        Intent next;
        do {
            // Each call consumes one Intent started for a result. Objects.equals lets a null
            // action pick the next Intent without an action, as the crop step does, and an empty
            // queue gives null here and throws on .intent.
            next = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (!java.util.Objects.equals(action, next.getAction()));
        return next;
    }

    private UserInfo stored() {
        // Reads only the first row; the first test shows that loading the profile leaves a single
        // row in the table.
        return AdoDb.instance(app).getUserInfoDao().loadAll().get(0);
    }

    @Test
    public void meTabShowsStoresAndPostsTheProfileAndOpensEachScreen() throws Exception {
        Backend.signIn(app);
        // A second user is stored first so that the test can show the load replaces the table
        // instead of adding to it.
        UserInfo old = new UserInfo();
        old.setUserId(99L);
        old.setNickName("旧用户");
        AdoDb.instance(app).getUserInfoDao().insert(old);
        Posted posted = new Posted();
        // Registered only while meTab runs, so only posts made during the profile load are caught.
        EventBus.getDefault().register(posted);
        FragmentActivity host = meTab();
        EventBus.getDefault().unregister(posted);

        assertEquals("小禾", text(host, R.id.nick_name_text_view));
        assertEquals(Backend.PHONE, text(host, R.id.phone_text_view));
        assertEquals(1, AdoDb.instance(app).getUserInfoDao().loadAll().size());
        assertEquals("小禾", stored().getNickName());
        // Id 1 is the signed-in user, not the user with id 99 inserted above.
        assertEquals(Long.valueOf(1), posted.user.getUserId());

        // Entries and expected screens are paired by index; each open consumes the one Intent its
        // click started.
        int[] entries = {R.id.user_layout, R.id.my_class_layout, R.id.my_live_layout, R.id.my_order_layout, R.id.notice_layout, R.id.recommend_layout};
        String[] screens = {EditUserActivity.class.getName(), MyClassActivity.class.getName(), "com.torlavik.user.activity.MyLiveActivity",
                MyOrderActivity.class.getName(), NoticeActivity.class.getName(), RecommendActivity.class.getName()};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], open(host, entries[i]).getComponent().getClassName());
        }
        // About is the one entry that is started, so that its title bar can be checked.
        AboutActivity about = build(AboutActivity.class, open(host, R.id.about_layout));
        assertEquals(1, find(about.findViewById(R.id.titlebar), "关于").size());
    }

    @Test
    public void roundOptionsKeepTheErrorImagePlaceholderAndCacheSkip() {
        // The user and live packages each have an ImageOptions; both get the same arguments and
        // must give the same options.
        for (RequestOptions options : new RequestOptions[]{ImageOptions.getRequestRoundOptions(R.drawable.gray_avatar, R.drawable.back_green, 8),
                com.torlavik.live.ImageOptions.getRequestRoundOptions(R.drawable.gray_avatar, R.drawable.back_green, 8)}) {
            assertEquals(R.drawable.gray_avatar, options.getErrorId());
            assertEquals(R.drawable.back_green, options.getPlaceholderId());
            // Not memory-cacheable means the options skip Glide's memory cache.
            assertFalse(options.isMemoryCacheable());
            // Glide keys transformations by resource class, so the Bitmap entry is the rounding
            // one.
            assertTrue(options.getTransformations().get(Bitmap.class) instanceof RoundedCorners);
        }
    }

    @Test
    public void myOrdersListsThePaidOrders() throws Exception {
        // A new account, so its order list holds only the two orders made here; markPaid returns
        // how many it marked.
        String token = Backend.signUp(app, "13911117001");
        Backend.post("/app/wx/createOrder", token, "goods_id=2&goods_type=1");
        Backend.post("/app/alipay/createOrder", token, "goods_id=2&goods_type=0");
        assertEquals(2, Backend.server().markPaid("13911117001"));

        MyOrderActivity orders = build(MyOrderActivity.class, open(meTab(), R.id.my_order_layout));
        RecyclerView list = listed(orders, 2);
        assertEquals(1, find(list, "￥19.90").size());
        assertEquals(1, find(list, "￥29.90").size());
        // Shape of each row's purchase line: "购买于 ", a date as four-digit year and two-digit month
        // and day, a two-digit time, then " | " escaped because a bare | is regex alternation,
        // then the payment label.
        String time = "购买于 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| ";
        assertTrue(((TextView) find(list, "微信支付").get(0)).getText().toString().matches(time + "微信支付"));
        assertTrue(((TextView) find(list, "支付宝支付").get(0)).getText().toString().matches(time + "支付宝支付"));

        // The tab loads with a valid token first; the token is spoiled only afterwards, so the
        // server refuses the order request itself.
        FragmentActivity me = meTab();
        PreferencesUtils.putString(app, "token", "expired");
        // Resetting sets the toast count to zero, so the wait below sees only the new refusal.
        ShadowToast.reset();
        me.findViewById(R.id.my_order_layout).performClick();
        Backend.await("the refusal", () -> ShadowToast.shownToastCount() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("认证失败"));
        // Null shows that the refused click started no screen; the earlier open already consumed
        // the orders Intent.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void myClassesOpenTheirCourses() throws Exception {
        Backend.signIn(app);
        MyClassActivity classes = build(MyClassActivity.class, open(meTab(), R.id.my_class_layout));
        // The account has two classes; the row at index 0 is 合唱一班, as the title extra below shows.
        RecyclerView list = listed(classes, 2);
        assertEquals(1, find(list, "舞蹈二班").size());
        Intent course = open(list.getChildAt(0));
        assertEquals(MyCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("合唱一班", course.getStringExtra("title"));
        MyCourseActivity screen = build(MyCourseActivity.class, course);
        assertEquals(1, find(screen.getWindow().getDecorView(), "合唱一班").size());
        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The catalog tabs and then their courses load after the screen opens, so each step waits.
        Backend.await("the class's catalogs", () -> tabs.getTabCount() > 0);
        assertEquals("班级课程", tabs.getTabAt(0).getText());
        Backend.await("the class's courses", () -> !find(screen.getWindow().getDecorView(), "美声发声基础").isEmpty());
    }

    @Test
    public void myLiveLessonsPerClass() throws Exception {
        Backend.signIn(app);
        MyLiveActivity lives = build(MyLiveActivity.class, open(meTab(), R.id.my_live_layout));
        com.google.android.material.tabs.TabLayout tabs = lives.findViewById(R.id.tab_layout);
        // One tab per class of the signed-in account, in the same order as the class list.
        Backend.await("a tab per class", () -> tabs.getTabCount() == 2);
        assertEquals("合唱一班", tabs.getTabAt(0).getText());
        Backend.await("the class's lives", () -> !find(lives.getWindow().getDecorView(), "一班合唱排练直播").isEmpty());
        // Exactly one view shows the free label among the loaded lives.
        assertEquals(1, find(lives.getWindow().getDecorView(), "免费").size());
    }

    @Test
    public void noticesOpenTheirLinks() throws Exception {
        Backend.signIn(app);
        NoticeActivity notices = build(NoticeActivity.class, open(meTab(), R.id.notice_layout));
        // Three notices: the first and third carry links and open the web screen, and the second
        // has an empty link.
        RecyclerView list = listed(notices, 3);

        Intent web = open(list.getChildAt(0));
        assertEquals("com.torlavik.main.activity.WebActivity", web.getComponent().getClassName());
        assertEquals("https://portal.example/html/notice/1.html", web.getStringExtra("url"));
        assertEquals("一班排练时间调整", web.getStringExtra("title"));
        // No wait here: an empty link gives its toast right on the click and starts no screen.
        list.getChildAt(1).performClick();
        assertEquals("链接地址为空", ShadowToast.getTextOfLatestToast());
        assertEquals("https://media.example/html/notice/3.html", open(list.getChildAt(2)).getStringExtra("url"));
    }

    @Test
    public void recommendNeedsNameAndPhoneAndSendsTheTeam() throws Exception {
        Backend.signIn(app);
        RecommendActivity recommend = build(RecommendActivity.class, open(meTab(), R.id.recommend_layout));
        // Validation checks the name first and the phone second, each refusal showing its own
        // toast.
        recommend.findViewById(R.id.submit).performClick();
        assertEquals("请输入请输入推荐人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) recommend.findViewById(R.id.name_edit_view)).setText("李四");
        recommend.findViewById(R.id.submit).performClick();
        assertEquals("请输入推荐人电话", ShadowToast.getTextOfLatestToast());
        ((EditText) recommend.findViewById(R.id.phone_edit_view)).setText("13722223333");
        ((RadioButton) recommend.findViewById(R.id.chk3)).setChecked(true);
        recommend.findViewById(R.id.submit).performClick();

        // The screen finishes only after the referral is accepted, and then it shows the thanks
        // toast.
        Backend.await("the thanks", recommend::isFinishing);
        assertEquals("感谢您的推荐，星禾工作人员稍后会联系您推荐的学员!", ShadowToast.getTextOfLatestToast());
        // The newest referral the server recorded, which is the one sent here.
        JSONObject sent = Backend.server().referrals().get(Backend.server().referrals().size() - 1);
        assertEquals("李四", sent.getString("referrerName"));
        assertEquals("3", sent.getString("teamId"));
    }

    @Test
    public void editProfileShowsTheUserAndOpensPasswordChange() throws Exception {
        Backend.signIn(app);
        EditUserActivity edit = build(EditUserActivity.class, open(meTab(), R.id.user_layout));
        assertEquals("小禾", text(edit, R.id.nick_name_text_view));
        assertEquals("学生", text(edit, R.id.duty_text_view));
        assertTrue(text(edit, R.id.time_text_view).matches("\\d+年"));
        assertEquals("声乐、钢琴", text(edit, R.id.remarks_edit));
        assertEquals("男", text(edit, R.id.sex_text_view));
        // The class names arrive apart from the profile, joined with a comma, so the test waits
        // for them.
        Backend.await("the classes", () -> text(edit, R.id.group_text_view).equals("合唱一班,舞蹈二班"));

        Intent password = open(edit, R.id.password_layout);
        assertEquals(ChangePasswordActivity.class.getName(), password.getComponent().getClassName());
        // getIntExtra falls back to 0, so reading 1 shows the screen set the type extra.
        assertEquals(1, password.getIntExtra("type", 0));
    }

    @Test
    public void editProfileSavesSexNicknameAvatarAndInterest() throws Exception {
        // A new account, so these edits leave the shared signed-in account untouched.
        Backend.signUp(app, "13911117002");
        FragmentActivity me = meTab();
        EditUserActivity edit = build(EditUserActivity.class, open(me, R.id.user_layout));

        edit.findViewById(R.id.sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_girl).performClick();
        // The girl option is stored as sex "1" and shown as 女.
        Backend.await("the sex saved", () -> "1".equals(stored().getSex()));
        assertEquals("女", text(edit, R.id.sex_text_view));

        EditPersonalnfoActivity nick = build(EditPersonalnfoActivity.class, open(edit, R.id.nick_name_layout));
        // A new account's default nickname is 用户 plus the last four digits of its phone:
        // 13911117002 gives 用户7002.
        assertEquals("用户7002", ((EditText) nick.findViewById(R.id.input_edit_view)).getHint().toString());
        click(nick, "保存");
        // Saving empty input is refused before any request.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.input_edit_view)).setText("新昵称");
        click(nick, "保存");
        Backend.await("the nickname saved", () -> "新昵称".equals(stored().getNickName()));
        assertTrue(nick.isFinishing());
        assertEquals("新昵称", text(edit, R.id.nick_name_text_view));
        // The new nickname shows on both the edit screen and the tab without reopening either.
        assertEquals("新昵称", text(me, R.id.nick_name_text_view));

        ShowPicActivity pic = build(ShowPicActivity.class, open(edit, R.id.personal_photo_layout));
        // Running the main looper lets the photo screen start the picker, and the next line takes
        // the picker's Intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        // The picker needs these permissions and a resolvable capture activity before it shows its
        // camera cell.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        PictureSelectorActivity selector = build(PictureSelectorActivity.class, gallery);
        RecyclerView grid = selector.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // With no photos in the gallery, the only cell is the camera one.
        Backend.await("the camera cell", () -> grid.getChildCount() == 1);
        Thread.sleep(1000); // the picker drops a tap within 800 ms (wall clock) of its last step as a double tap
        grid.getChildAt(0).performClick();
        // Skips any other screens the picker started for a result until the capture request.
        Intent shot = startedForResult(selector, MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera app writes the photo to the file behind the picker's MediaStore row
        try (Cursor row = app.getContentResolver().query(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            File photo = new File(row.getString(0));
            // The photo's folder may not exist yet, so it is created before writing.
            photo.getParentFile().mkdirs();
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        Thread.sleep(1000); // taking the photo
        // Answers the capture request with success, after which the grid holds the camera cell and
        // the new photo.
        shadowOf(selector).receiveResult(shot, Activity.RESULT_OK, new Intent());
        Backend.await("the photo in the grid", () -> grid.getChildCount() == 2);
        // The crop request carries no action, so null selects it.
        Intent crop = startedForResult(selector, null);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Robolectric's bitmaps stop UCropActivity's crop: its result, the cropped file, is handed on from here
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(selector).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)));
        Backend.await("the selection", selector::isFinishing);
        click(pic, "保存");
        Backend.await("the avatar saved", pic::isFinishing);
        // The avatar stored after saving is a server path under /profile/avatar/.
        assertTrue(stored().getAvatar().startsWith("/profile/avatar/"));

        ((EditText) edit.findViewById(R.id.remarks_edit)).setText("");
        // An empty interest is refused with a toast and the screen stays open.
        edit.findViewById(R.id.save_button).performClick();
        assertEquals("请输入感兴趣内容", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.remarks_edit)).setText("舞蹈");
        edit.findViewById(R.id.save_button).performClick();
        Backend.await("the interest saved", edit::isFinishing);
        assertEquals("舞蹈", stored().getInterest());
        // Saving the interest keeps the nickname and avatar set earlier in this test.
        assertEquals("新昵称", stored().getNickName());
        assertTrue(stored().getAvatar().startsWith("/profile/avatar/"));
    }

    @Test
    public void deletingTheAccountRestartsAtTheLauncher() throws Exception {
        Backend.signUp(app, "13911117003");
        EditUserActivity edit = build(EditUserActivity.class, open(meTab(), R.id.user_layout));
        edit.findViewById(R.id.unregister).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await("the account deleted", edit::isFinishing);
        // Deletion clears the stored token to an empty string.
        assertEquals("", PreferencesUtils.getString(app, "token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the deleted account no longer gives code 200.
        assertNotEquals(200, Backend.post("/train/login", null, "name=13911117003&password=" + Backend.PASSWORD).getIntValue("code"));
    }
}
