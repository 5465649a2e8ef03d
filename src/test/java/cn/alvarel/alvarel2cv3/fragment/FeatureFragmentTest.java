package cn.alvarel.alvarel2cv3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.activity.CourseListActivity;
import cn.alvarel.alvarel2cv3.activity.MainActivity;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.response.CourseModel;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.hyphenate.chatuidemo.DemoHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// tall enough that all 22 rows are laid out
@Config(qualifiers = "w360dp-h1600dp")
public class FeatureFragmentTest extends AppTest {

    private MainActivity main;
    private View tab;

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_feature).performClick();
        tab = main.getSupportFragmentManager().findFragmentByTag(FeatureFragment.TAG).getView();
    }

    private void awaitMenu() {
        await("feature menu", () -> withText(tab, "校园网") != null);
    }

    private View row(String text) {
        return row(tab, text);
    }

    @Test
    public void loadsShowsAndCachesTheMenu() {
        openTab();
        awaitMenu();
        TextView icon = row("课堂").findViewById(R.id.menu_icon);
        assertEquals("★", icon.getText().toString());
        assertEquals(0xFFF5A623, icon.getCurrentTextColor());
        FeatureMenuModel.StudiesBean cached = (FeatureMenuModel.StudiesBean) CacheUtils.readObject(main, "feature_index_v5");
        assertEquals("[数学, 物理]", names(cached.getExercise_course()).toString());
        assertEquals(3, cached.getFunction().size());
    }

    @Test
    public void groupHeadersHaveDividersAndMessagesShowTheUnreadCount() {
        DemoHelper.markRead("stu1001");
        DemoHelper.onMessageReceived("stu1001");
        DemoHelper.onMessageReceived("stu1001");
        openTab();
        awaitMenu();
        for (String header : new String[] {"课堂", "校园活动", "在线测试"}) {
            assertEquals(header, View.VISIBLE, row(header).findViewById(R.id.divider).getVisibility());
        }
        assertEquals(View.GONE, row("练习").findViewById(R.id.divider).getVisibility());
        TextView badge = row("消息").findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals(View.INVISIBLE, row("课堂").findViewById(R.id.unread_msg_number).getVisibility());

        DemoHelper.markRead("stu1001");
        ((FeatureFragment) main.getSupportFragmentManager().findFragmentByTag(FeatureFragment.TAG)).refreshMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, row("消息").findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void eachTapOpensItsScreenWithItsExtras() throws Exception {
        String web = "WebViewActivity_", host = "http://c.campus.example/";
        String[][] taps = {
            {"在线测试", web, "{function_id=30, url=" + host + "app/test/test_app_primary/index}"},
            {"考试列表", web, "{function_id=11, url=" + host + "app/exam_primary/app_exam_list/index}"},
            {"学习报告", web, "{title=学习报告, url=" + host + "app/report/index}"},
            {"通知公告", web, "{title=通知公告, url=" + host + "app/notice/index}"},
            {"课堂", "KeTangActivity_", "{course_list=[语文, 数学, 英语], function_name=课堂}"},
            {"练习", "LianxiNewIndexActivity_", "{course_list=[数学, 物理], function_name=练习}"},
            {"课堂练习", "KeTangLianxiActivity_", "{course_list=[语文, 数学, 英语], function_name=课堂练习}"},
            {"课堂分析", "KetangFenxiActivity_", "{course_list=[语文, 数学, 英语]}"},
            {"任务", "TaskListActivity_", "{course_list=[语文, 数学, 英语], function_name=任务}"},
            {"校园活动", web, "{Active_Type=1, url=" + host + "app/activity/school}"},
            {"社团活动", web, "{Active_Type=2, url=" + host + "app/activity/club}"},
            {"评价", "EvaluateListActivity_", "{}"},
            {"测评", "ExamIndexActivity_", "{function_id=30, function_name=测评}"},
            {"课程表", web, "{url=" + host + "app/schedule/app_schedule/index?student_id=1001&student_name=张小明}"},
            {"考试", "ExamIndexActivity_", "{function_id=11, function_name=考试}"},
            {"导学", "GuideStudyActivity_", "{function_name=导学}"},
            {"请假", "QingjiaIndexActivity_", "{}"},
            {"消息", "ChatActivity", "{userId=stu1001}"},
            {"错题本", "WrongCourseListActivity_", "{course_list=[语文, 数学, 英语], function_name=错题本}"},
            {"校园新闻", web, "{title=校园新闻, url=" + host + "app/news/index}"},
            {"校园网", web, "{title=校园网, url=http://c.campus.example/app/portal/index}"},
        };
        openTab();
        awaitMenu();
        assertTaps(tab, taps);
    }

    @Test
    public void anotherAppOpensWithItsParametersOnlyWhenInstalled() {
        openTab();
        awaitMenu();
        row("阅读").performClick();
        assertNull(nextStarted());
        assertEquals("请先下载应用阅读", ShadowToast.getTextOfLatestToast());

        ComponentName reader = install(main, "com.example.reader");
        row("阅读").performClick();
        Intent intent = nextStarted();
        assertEquals(reader, intent.getComponent());
        assertEquals("{a=1, b=2}", extras(intent));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void failureShowsErrorAndItsMessageNoDataShowsEmptyAndATapOnEitherReloads() throws Exception {
        server.stop(0);
        openTab();
        MultiStateView state = tab.findViewById(R.id.multiStateView);
        await("error", () -> state.getViewState() == MultiStateView.ViewState.ERROR);
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());

        server = noDataServer();
        state.getView(MultiStateView.ViewState.ERROR).performClick();
        await("empty", () -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals("[暂无数据]", texts(state.getView(MultiStateView.ViewState.EMPTY)).toString());

        server.stop(0);
        server = schoolapi.SchoolApiServer.start(port());
        state.getView(MultiStateView.ViewState.EMPTY).performClick();
        awaitMenu();
        assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
    }

    static View row(View tab, String text) {
        View view = withText(tab, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps each {text, screen, extras} and opens the screen from the intent. */
    static void assertTaps(View tab, String[][] taps) throws Exception {
        for (String[] t : taps) {
            row(tab, t[0]).performClick();
            Intent intent = started(t[1]);
            assertEquals(t[0], t[2], extras(intent));
            assertOpens(intent, t[0]);
        }
    }

    static Intent started(String screen) {
        Intent intent = nextStarted();
        assertEquals(screen, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        return intent;
    }

    static ComponentName install(Activity activity, String app) {
        ComponentName launch = new ComponentName(app, app + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launch);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launch, launcher);
        return launch;
    }

    static HttpServer noDataServer() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        s.createContext("/", ex -> {
            byte[] body = "{\"code\":0,\"msg\":\"暂无数据\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        s.start();
        return s;
    }

    static List<String> names(List<?> courses) {
        List<String> names = new ArrayList<>();
        for (Object course : courses) {
            names.add(((CourseModel) course).getCourse_name());
        }
        return names;
    }

    @SuppressWarnings("deprecation")
    static String extras(Intent intent) {
        Map<String, Object> map = new TreeMap<>();
        Bundle bundle = intent.getExtras();
        for (String key : bundle == null ? new ArrayList<String>() : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value instanceof List ? names((List<?>) value) : value);
        }
        return map.toString();
    }

    /** Opens a plain screen or the web page from the intent: titled, listing its courses / loading its url. */
    static void assertOpens(Intent intent, String text) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        if (!CourseListActivity.class.isAssignableFrom(type) && type != WebViewActivity_.class) {
            return;
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        Activity activity = screen.get();
        String title = ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
        if (type == WebViewActivity_.class) {
            String given = intent.getStringExtra("title");
            assertEquals(text, given == null ? "" : given, title);
            WebView web = activity.findViewById(R.id.webView);
            assertEquals(text, intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        } else {
            assertEquals(text, title);
            Object courses = intent.getSerializableExtra("course_list");
            assertEquals(text, courses == null ? new ArrayList<>() : names((List<?>) courses),
                    texts(activity.findViewById(R.id.course_list)));
        }
        screen.pause().stop().destroy();
    }
}
