/*
 * Runs MenuTabTest's shared checks against the feature tab, and adds checks of its own. These
 * cover the menu's icons and cache, the group dividers, the unread-message badge, where each item
 * leads and what extras it carries, and launching another installed app. Each test opens
 * MainActivity, switches to the tab and waits until 校园网, the last item, appears before it reads
 * any row.
 */
package cn.alvarel.alvarel2cv3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// tall enough that all 22 rows are laid out
@Config(qualifiers = "w360dp-h1600dp")
public class FeatureFragmentTest extends MenuTabTest {

    public FeatureFragmentTest() {
        // tab_feature is the view openTab clicks, and FeatureFragment.TAG finds the fragment whose
        // view becomes tab.
        super(R.id.tab_feature, FeatureFragment.TAG, "校园网");
    }

    @Test
    public void loadsShowsAndCachesTheMenu() {
        openTab();
        awaitMenu();
        TextView icon = row("课堂").findViewById(R.id.menu_icon);
        // Icons are text glyphs, and their colour is the text colour, compared as an ARGB int.
        assertEquals("★", icon.getText().toString());
        assertEquals(0xFFF5A623, icon.getCurrentTextColor());
        // The loaded menu is also written to the cache under feature_index_v5 and can be read back
        // as a StudiesBean.
        FeatureMenuModel.StudiesBean cached = (FeatureMenuModel.StudiesBean) CacheUtils.readObject(main, "feature_index_v5");
        assertEquals("[数学, 物理]", names(cached.getExercise_course()).toString());
        assertEquals(3, cached.getFunction().size());
    }

    @Test
    public void groupHeadersHaveDividersAndMessagesShowTheUnreadCountUntilTheChatIsRead() {
        // Marking the chat read before the two messages arrive makes the badge count exactly those
        // two.
        DemoHelper.markRead("stu1001");
        DemoHelper.onMessageReceived("stu1001");
        DemoHelper.onMessageReceived("stu1001");
        openTab();
        awaitMenu();
        for (String header : new String[] {"课堂", "校园活动", "在线测试"}) {
            assertEquals(header, View.VISIBLE, row(header).findViewById(R.id.divider).getVisibility());
        }
        // Only group headers show a divider; an ordinary item such as 练习 keeps it GONE.
        assertEquals(View.GONE, row("练习").findViewById(R.id.divider).getVisibility());
        TextView badge = row("消息").findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // A row with no unread messages keeps its badge INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row("课堂").findViewById(R.id.unread_msg_number).getVisibility());

        // Opening the chat between pausing and resuming MainActivity mirrors reading it and coming
        // back. Idling the main looper runs whatever the resume posted before the badge is
        // checked.
        row("消息").performClick();
        controller.pause();
        Robolectric.buildActivity(ChatActivity.class, started("ChatActivity")).setup();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, row("消息").findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void eachTapOpensItsScreenWithItsExtras() throws Exception {
        // Each row of taps is {item text, simple class name of the screen started, extras as
        // extras() prints them, sorted by key}; course lists print as their names.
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
    public void anotherAppOpensWithItsParametersOnlyWhenInstalled() throws Exception {
        openTab();
        awaitMenu();
        // Without the target package installed, the tap starts nothing and asks the user to
        // download the app instead.
        row("阅读").performClick();
        assertNull(nextStarted());
        assertEquals("请先下载应用阅读", ShadowToast.getTextOfLatestToast());

        // Registering a launcher activity for the package lets the next tap resolve it.
        ComponentName reader = install(main, "com.example.reader");
        row("阅读").performClick();
        Intent intent = nextStarted();
        assertEquals(reader, intent.getComponent());
        assertEquals("{a=1, b=2}", extras(intent));
        // The flags are exactly FLAG_ACTIVITY_NEW_TASK, with nothing else added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        // In the data file the parameters sit inside a JSON string, with escaped quotes; replacing
        // that string with {} makes the app pass no extras.
        serveChanged("{\\\"a\\\":\\\"1\\\",\\\"b\\\":\\\"2\\\"}", "{}");
        openTab();
        awaitMenu();
        row("阅读").performClick();
        assertEquals("{}", extras(nextStarted()));
    }
}
