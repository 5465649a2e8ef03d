/*
 * Checks the lesson list of one guide-study special, reached the way a user reaches it:
 * MainActivity, then the 导学 screen, then a tap on the special. It reuses GuideStudyActivityTest's
 * static helpers and its opened list, so activities started here are torn down by this class's
 * closeAll. Between steps the tests change the server's state, by posting answers, stopping the
 * server or restarting it on altered data. They then post EventMessage 10009 or pull the list to
 * make the screen reload, and compare the rows that get bound.
 */
package cn.alvarel.alvarel2cv3.activity;

import static cn.alvarel.alvarel2cv3.activity.GuideStudyActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.event.EventMessage;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolApiServer;

public class GuideStudyProjectListActivityTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeAll() {
        // The same teardown as GuideStudyActivityTest.closeAll, needed because that class's @After
        // does not run for these tests.
        opened.forEach(c -> c.pause().stop().destroy());
        opened.clear();
    }

    private static GuideStudyProjectListActivity_ openSpecial(String special, String shown) {
        // Opens the 导学 screen, taps the named special and starts the project list from the intent
        // that tap fired. shown is a lesson title, or the empty message when the special has no
        // lessons.
        tap(screen(openGuideStudy()), special);
        return start(GuideStudyProjectListActivity_.class, nextStarted(), shown);
    }

    private static RecyclerView lessons(GuideStudyProjectListActivity_ list) {
        return list.findViewById(R.id.item_project_recycle);
    }

    private static int stars(View lesson) {
        RecyclerView stars = lesson.findViewById(R.id.item_project_recyclestar);
        // The strip counts as zero stars whenever it is not VISIBLE, so a hidden strip that still
        // holds children gives 0.
        return stars.getVisibility() == View.VISIBLE ? stars.getChildCount() : 0;
    }

    @Test
    public void listsTheSpecialsLessonsAndATapOpensTheLesson() {
        GuideStudyProjectListActivity_ list = openSpecial("口算练习", "第1课 十以内加法");
        // The toolbar joins the function name and the course name with a space.
        assertEquals("导学 数学", title(list));
        // The outer list starts with the special's name, then each lesson with its question count;
        // only the first five texts are compared.
        assertEquals(Arrays.asList("口算练习", "第1课 十以内加法", "共2题", "第2课 十以内减法", "共1题"),
                texts(list.findViewById(R.id.mListRecycle)).subList(0, 5));
        // The first page binds 10 lessons; the special has 12, so two are left for the pull-up
        // tested below.
        assertEquals(10, lessons(list).getChildCount());

        tap(screen(list), "第3课 二十以内加法");
        Intent next = nextStarted();
        assertEquals(DaoXueDetailActivity_.class.getName(), next.getComponent().getClassName());
        // The detail screen is given the lesson's uuid, l201-03 for the third lesson of special
        // 201.
        assertEquals("l201-03", next.getStringExtra("guiding_uuid"));
        assertEquals("数学", next.getStringExtra("course_name"));
    }

    @Test
    public void event10009ReloadsTheRowsWithStudyTimeRightCountAndStars() throws Exception {
        GuideStudyProjectListActivity_ list = openSpecial("古诗文阅读", "第1课 静夜思");
        assertEquals(Arrays.asList("第1课 静夜思", "共4题"), texts(lessons(list).getChildAt(0)));
        // Before any answers, a row shows only its title and question count, and the layout for
        // study time and results is hidden.
        assertEquals(View.GONE, lessons(list).getChildAt(0).findViewById(R.id.item_project_layout).getVisibility());
        // Lesson 1 gets all four of its questions answered, lesson 2 both of its two, and lesson 3
        // none; "C,A" is how the letters of a multi-answer question are sent.
        submit("l101-1", "q101-1-1", "B", "q101-1-2", "C,A", "q101-1-3", "C", "q101-1-4", "A");
        submit("l101-2", "q101-2-1", "A", "q101-2-2", "B,D");
        submit("l101-3");
        EventBus.getDefault().post(new EventMessage(10009));
        // 全部错误 appears only after the reload, on the lesson with no answers, so it marks the new
        // rows as bound.
        await("rows reloaded", () -> withText(screen(list), "全部错误") != null);

        List<List<String>> rows = new ArrayList<>();
        List<Integer> stars = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add(texts(lessons(list).getChildAt(i)));
            stars.add(stars(lessons(list).getChildAt(i)));
        }
        // Lesson 1 shows 3 right of 4, lesson 2 all right, and lesson 3, answered with nothing,
        // all wrong; each shows a study time of one second.
        assertEquals(Arrays.asList(
                Arrays.asList("第1课 静夜思", "00:00:01", "正确3题/共4题"),
                Arrays.asList("第2课 春晓", "00:00:01", "共2题", "全部正确"),
                Arrays.asList("第3课 登鹳雀楼", "00:00:01", "共2题", "全部错误")), rows);
        // Only the partly right first lesson shows stars, three of them.
        assertEquals(Arrays.asList(3, 0, 0), stars);
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilTheTotalThenSaysNoMore() {
        GuideStudyProjectListActivity_ list = openSpecial("口算练习", "第1课 十以内加法");
        RecyclerView outer = list.findViewById(R.id.mListRecycle);
        View refresh = list.findViewById(R.id.mGuideStudyListRefresh);
        // Scrolling to the bottom first means the upward drag pulls past the end of the list.
        outer.scrollBy(0, 10000);
        drag(refresh, -300);
        await("page 2", () -> withText(screen(list), "第12课 单元复习") != null);
        // Page two adds lessons 11 and 12, bringing the count to the special's total of 12.
        assertEquals(12, lessons(list).getChildCount());

        outer.scrollBy(0, 10000);
        drag(refresh, -300);
        // This is checked straight after the drag with no wait, so the no-more toast must come
        // without a server round trip, and the row count stays at 12.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, lessons(list).getChildCount());
    }

    @Test
    public void aRefusedPullUpIsAskedForAgainByTheNextPull() throws Exception {
        GuideStudyProjectListActivity_ list = openSpecial("口算练习", "第1课 十以内加法");
        View refresh = list.findViewById(R.id.mGuideStudyListRefresh);
        // With the server stopped, the first pull-up gets a refused connection.
        server.stop(0);
        ((RecyclerView) list.findViewById(R.id.mListRecycle)).scrollBy(0, 10000);
        drag(refresh, -300);
        // Waits half a second of wall time for the failed request to finish, since there is no
        // change on screen to watch for.
        long refused = System.currentTimeMillis() + 500;
        await("the refused request", () -> System.currentTimeMillis() > refused);

        // The server restarts on its default data. The list was left scrolled to its end, so the
        // next drag needs no new scroll.
        server = SchoolApiServer.start(port());
        drag(refresh, -300);
        await("page 2", () -> withText(screen(list), "第12课 单元复习") != null);
        // Twelve rows show that the refused load left the list still willing to load page two.
        assertEquals(12, lessons(list).getChildCount());
    }

    @Test
    public void aSpecialWithoutLessonsShowsNoResourcesAndAFailedReloadTheErrorState() throws Exception {
        File data = tmp.newFile();
        // Inserts, at the start of the guiding array, a course 美术 with one special 素描 (id 9) and
        // an empty lesson list; replaceFirst takes a regex, hence the escaped bracket.
        Files.writeString(data.toPath(), Files.readString(Path.of("stubs/server/school-data.json")).replaceFirst(
                "\"guiding\": \\[", "\"guiding\": [{\"course_name\": \"美术\", \"special\": [{\"guiding_special_id\": 9, "
                        + "\"guiding_special_name\": \"素描\", \"lessons\": []}]},"));
        server.stop(0);
        // The server restarts on the altered file before the app asks for anything, so the 导学
        // screen already lists 素描.
        server = SchoolApiServer.start(port(), data);
        GuideStudyProjectListActivity_ list = openSpecial("素描", "暂无导学资源");
        MultiStateView state = list.findViewById(R.id.multiStateView);
        // The empty view here uses icon_empty_view, unlike the guide screen's icon_resources.
        assertEquals(Arrays.asList(list.getString(R.string.icon_empty_view), "暂无导学资源"), texts(state));

        server.stop(0);
        // With the server down, the reload the event asks for fails, and the state turns to ERROR.
        EventBus.getDefault().post(new EventMessage(10009));
        await("error state", () -> state.getViewState() == MultiStateView.ViewState.ERROR);
    }
}
