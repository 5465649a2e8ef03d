/*
 * Runs MenuTabTest's shared checks against the navigation tab and adds its own. These cover the
 * study menu's icons, colours and cache, where each entry leads, and a pull that replaces the
 * grids with newly served items. They also cover the 运动指导 entry, which asks the server for a
 * prescription and picks its screen from the answer.
 */
package cn.alvarel.alvarel2cv3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.activity.GuideStudyActivityTest;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.response.StudieMenuModel;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.yibin.R;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NavigationFragmentTest extends MenuTabTest {

    public NavigationFragmentTest() {
        super(R.id.tab_navigation, NavigationFragment.TAG, "评价");
    }

    @Test
    public void loadsShowsAndCachesTheMenu() {
        openTab();
        awaitMenu();
        // Texts run through both grids in order, with each section header first and each item's
        // icon glyph before its name; 导学 has no glyph.
        assertEquals("[学业水平, ✗, 错题本, ✓, 项目练习, ✎, 考试, ☰, 导学, 综合发展, ♥, 体质健康, ⚽, 运动指导, "
                + "⚑, 校园活动, ◆, 社团活动, ♫, 兴趣课程, ★, 评价]", texts(tab.findViewById(R.id.rlvXueYeMenu)).toString());
        assertEquals(0xFF2196F3, ((TextView) row("体质健康").findViewById(R.id.navigation_icon)).getCurrentTextColor());
        assertEquals(0xFFF44336, ((TextView) row("错题本").findViewById(R.id.navigation_icon)).getCurrentTextColor());
        // The menu is cached under xueye_index; the second colligate item's icon and the four
        // courses show that the whole model was stored.
        StudieMenuModel.StudiesEntity cached = (StudieMenuModel.StudiesEntity) CacheUtils.readObject(main, "xueye_index");
        assertEquals("⚽", cached.getColligate().get(1).getIcon());
        assertEquals(4, cached.getCourse().size());
    }

    @Test
    public void eachTapOpensItsScreenWithItsExtras() throws Exception {
        String web = "WebViewActivity_", host = "http://c.learning.example/app/";
        // The navigation menu passes four courses, one more than the feature tab's course lists.
        String courses = "course_list=[语文, 数学, 英语, 物理]";
        String[][] taps = {
            {"错题本", "WrongCourseListActivity_", "{" + courses + ", function_name=错题本}"},
            {"项目练习", "ProjectActivity_", "{" + courses + ", function_name=项目练习}"},
            {"考试", web, "{url=" + host + "exam/index}"},
            {"导学", "GuideStudyActivity_", "{function_name=导学}"},
            {"体质健康", web, "{url=" + host + "physical/index}"},
            {"校园活动", web, "{Active_Type=1, url=" + host + "activity/school}"},
            {"社团活动", web, "{Active_Type=2, url=" + host + "activity/club}"},
            {"兴趣课程", "XingQuActivtiy_", "{}"},
            {"评价", "EvaluateListActivity_", "{}"},
        };
        openTab();
        awaitMenu();
        assertTaps(tab, taps);
    }

    @Test
    public void aPullShowsExactlyTheNewlyServedItemsInBothGrids() throws Exception {
        openTab();
        awaitMenu();
        // The first pair removes the 导学 function and must match the file's exact newline and
        // indentation. The second pair adds a 心理健康 item after 评价 with no icon, so no glyph comes
        // before it in the list.
        serveChanged(",\n      {\"function_id\": 13, \"function_name\": \"导学\", \"url\": \"app/guiding/index\"}", "",
                "\"item_name\": \"评价\", \"url\": \"app/evaluate/index\"}",
                "\"item_name\": \"评价\", \"url\": \"app/evaluate/index\"}, {\"item_id\": 5, \"item_name\": \"心理健康\"}");
        GuideStudyActivityTest.drag(tab.findViewById(R.id.mNavigationRefresh), 300);
        await("changed menu", () -> withText(tab, "心理健康") != null);
        // The grids are replaced, not appended to: 导学 is gone and no item appears twice.
        assertEquals("[学业水平, ✗, 错题本, ✓, 项目练习, ✎, 考试, 综合发展, ♥, 体质健康, ⚽, 运动指导, "
                + "⚑, 校园活动, ◆, 社团活动, ♫, 兴趣课程, ★, 评价, 心理健康]", texts(tab.findViewById(R.id.rlvXueYeMenu)).toString());
    }

    @Test
    public void sportOpensGuideWhenInactiveElseWeekAndAFailureToasts() throws Exception {
        openTab();
        awaitMenu();
        row("运动指导").performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog opens as soon as the entry is tapped, before any answer comes back.
        assertTrue(loading.isShowing());
        // The list URL is cached at once, while the request is still running.
        assertEquals("http://c.learning.example/app/sport/list", CacheUtils.readObject(main, "YUNDONG_LIST_URL"));
        await("prescription", () -> !loading.isShowing());
        // With is_active 0 the tap leads to SportGuideActivity_, titled 运动指导.
        assertOpens(started("SportGuideActivity_"), "运动指导");

        serveChanged("\"is_active\": 0", "\"is_active\": 1");
        row("运动指导").performClick();
        await("prescription", () -> !loading.isShowing());
        // Once the answer is active, the tap leads to the weekly report screen instead.
        assertOpens(started("SportWeekActivity_"), "运动周报");

        server.stop(0);
        row("运动指导").performClick();
        // The first tap's dialog shows again, so the same dialog is reused for every request.
        assertTrue(loading.isShowing());
        await("failure", () -> !loading.isShowing());
        assertEquals("获取运动处方失败，暂时无法进入运动指导！", ShadowToast.getTextOfLatestToast());
        // After a failure, no screen is started.
        assertNull(nextStarted());
    }
}
