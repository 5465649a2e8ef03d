/*
 * Drives the guide-study screen under Robolectric against the local school API server.
 * openGuideStudy builds MainActivity, taps its 导学 entry and starts the activity that tap launched,
 * then waits until a known special appears. The helpers find a bound row by its text, tap it, fake
 * a finger drag, and post lesson answers straight to the server so that a later reload sees
 * changed progress. Every activity started through start goes into the static opened list, which
 * closeAll winds down after each test. The project-list tests import these same helpers and share
 * the same list.
 */
package cn.alvarel.alvarel2cv3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.event.EventMessage;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import schoolapi.SchoolApiServer;

public class GuideStudyActivityTest extends AppTest {

    static final List<ActivityController<?>> opened = new ArrayList<>();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeAll() {
        // Takes each controller back through pause, stop and destroy, the reverse of setup, then
        // clears the list so a later test never destroys them a second time.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent, String shown) {
        // setup() takes the activity through create, start and resume; the controller is recorded
        // before the wait, so closeAll still tears it down if the wait fails.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // The method returns only once a view with the text shown exists, which is how callers
        // know the server's data has been bound.
        await(shown, () -> withText(screen(c.get()), shown) != null);
        return c.get();
    }

    static GuideStudyActivity_ openGuideStudy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("studies menu", () -> withText(screen(main), "导学") != null);
        tap(screen(main), "导学");
        // nextStarted gives back the intent the 导学 tap fired, so the guide screen gets the same
        // extras the app itself passes; 口算练习 is awaited as the sign that the course list has
        // loaded.
        return start(GuideStudyActivity_.class, nextStarted(), "口算练习");
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String title(Activity a) {
        // Casts without a check, so the activity's layout must have toolbar_title as a TextView.
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    static View row(View view) {
        // Climbs to the view whose parent is the nearest RecyclerView, the item view; for 古诗文阅读
        // that is its cell in the inner grid, not the text view. A null view fails with a
        // NullPointerException, and a view outside any RecyclerView fails once the climb leaves
        // the view tree.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void tap(View root, String text) {
        // Clicks the whole row found by row(), so the tap lands where a list item's own click
        // would, not on the inner TextView.
        row(withText(root, text)).performClick();
    }

    /** Drags a finger dy pixels down (up when negative) over view, as a pull does. */
    public static void drag(View view, float dy) {
        // The drag starts at the view's centre. For dy 300 the four events sit at y, y+75, y+150
        // and y+300, 50 ms apart, so the refresh layout sees a down, two moves and an up, as in a
        // real pull. A negative dy, as in the pull-up tests, takes the same steps upward.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y + dy / 4, y + dy / 2, y + dy};
        for (int i = 0; i < actions.length; i++) {
            // The down time stays t for the whole gesture, as a real gesture keeps it; the last
            // argument is the meta state, zero for no modifier keys.
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each obtained event is recycled after dispatch, which returns it to MotionEvent's
            // pool.
            e.recycle();
        }
    }

    /** Submits a lesson's answers to the server behind the app's back: question uuid, letters, ... */
    static void submit(String lesson, String... answers) throws Exception {
        List<String> items = new ArrayList<>();
        // answers alternates question uuid and answer letters, so it needs an even length; an odd
        // count throws ArrayIndexOutOfBoundsException at answers[i + 1]. With no pairs, as in
        // submit("l201-01"), the form sends an empty array.
        for (int i = 0; i < answers.length; i += 2) {
            // For example, submit("l101-2", "q101-2-1", "A") builds the item
            // {"question_uuid":"q101-2-1","answer":"A"}.
            items.add("{\"question_uuid\":\"" + answers[i] + "\",\"answer\":\"" + answers[i + 1] + "\"}");
        }
        // Only the JSON array is URL-encoded; lesson goes into the form as it is.
        String form = "guiding_uuid=" + lesson + "&answers=" + URLEncoder.encode("[" + String.join(",", items) + "]", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + "/6/guiding/submit_answers").openConnection();
        // Setting doOutput makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Reading the response completes the request. An error status throws here, and a reply
        // without "code":0 fails the assertion.
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":0"));
    }

    @Test
    public void listsEachCoursesSpecialsWithProgressAndATapOpensItsLessons() {
        GuideStudyActivity_ guide = openGuideStudy();
        View root = screen(guide);
        assertEquals("导学", title(guide));
        // texts lists every text on screen in order: the title, then each course name followed by
        // its specials, each with a done/total count such as 0/12.
        assertEquals(Arrays.asList("导学", "语文", "古诗文阅读", "0/3", "现代文阅读", "0/1", "数学", "口算练习", "0/12",
                "图形初步", "0/1", "英语", "阅读理解", "0/1"), texts(root));
        View left = row(withText(root, "古诗文阅读")), right = row(withText(root, "现代文阅读"));
        // Two specials of the same course share a top edge but not a left edge, which shows they
        // sit side by side in one grid row rather than stacked.
        assertEquals(left.getTop(), right.getTop());
        assertNotEquals(left.getLeft(), right.getLeft());

        tap(root, "口算练习");
        // The intent the tap fired is only inspected here, not started.
        Intent next = nextStarted();
        assertEquals(GuideStudyProjectListActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("导学", next.getStringExtra("function_name"));
        assertEquals("数学", next.getStringExtra("course_name"));
        // get returns the boxed value, so this also requires the id to be put as an int; a long or
        // string 201 would not equal Integer 201.
        assertEquals(201, next.getExtras().get("guiding_special_id"));
        assertEquals("口算练习", next.getStringExtra("guiding_special_name"));
    }

    /**
     * A 300dp-tall window shows only part of the course list, so scrolling really pushes rows off
     * screen and brings them back.
     */
    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void aCourseRowScrolledBackIntoViewKeepsOneDividerEachWay() {
        GuideStudyActivity_ guide = openGuideStudy();
        RecyclerView courses = guide.findViewById(R.id.mRecycle);
        courses.setItemViewCacheSize(0); // as in a longer list: rows scrolled off are bound again
        // Scrolls far past either end; RecyclerView stops at its bounds, so this reaches the
        // bottom and then the top again.
        courses.scrollBy(0, 10000);
        courses.scrollBy(0, -10000);
        for (int i = 0; i < courses.getChildCount(); i++) {
            RecyclerView grid = courses.getChildAt(i).findViewById(R.id.item_guide_recycle);
            // Two decorations per inner grid, one for each direction; if binding added decorations
            // without removing the old ones, a rebound row would report four.
            assertEquals(2, grid.getItemDecorationCount());
        }
    }

    @Test
    @Config(qualifiers = "de") // a locale with a decimal comma
    public void event10009ReloadsTheProgressRoundedToAWholePercent() throws Exception {
        GuideStudyActivity_ guide = openGuideStudy();
        // Before any answers the special shows 0 of 12 done.
        assertEquals(Arrays.asList("口算练习", "0/12"), texts(row(withText(screen(guide), "口算练习"))));
        for (int n = 1; n <= 7; n++) {
            // %02d gives l201-01 through l201-07; with no answer pairs each submission posts an
            // empty answers list, which still counts toward the done total.
            submit(String.format("l201-%02d", n));
        }
        // Posting 10009 asks the open screen to reload; the wait below fails if it does not.
        EventBus.getDefault().post(new EventMessage(10009));
        await("7 of 12 done", () -> withText(screen(guide), "7/12") != null);
        View special = row(withText(screen(guide), "口算练习"));
        assertEquals(Arrays.asList("口算练习", "7/12"), texts(special));
        // 7 of 12 is 58.33 percent, which becomes 58; the German locale, which writes decimals
        // with a comma, checks that this holds there too.
        assertEquals(58, ((ProgressBar) special.findViewById(R.id.item_guide_progress)).getProgress());
    }

    @Test
    public void aPullShowsTheErrorStateWhenTheServerIsDownAndNoResourcesWhenThereAreNoCourses() throws Exception {
        GuideStudyActivity_ guide = openGuideStudy();
        MultiStateView state = guide.findViewById(R.id.multiStateView);
        // stop(0) closes the listener without waiting, so the pull below meets a refused
        // connection.
        server.stop(0);
        // A 300-pixel downward drag over the refresh layout starts a reload, as a user's pull
        // does.
        drag(guide.findViewById(R.id.mGuideStudyRefresh), 300);
        await("error state", () -> state.getViewState() == MultiStateView.ViewState.ERROR);

        File data = tmp.newFile();
        // With an empty guiding list, the server answers with no courses.
        Files.writeString(data.toPath(), "{\"guiding\": []}");
        server = SchoolApiServer.start(port(), data);
        drag(guide.findViewById(R.id.mGuideStudyRefresh), 300);
        await("empty state", () -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        // The empty view shows the icon_resources glyph followed by the message.
        assertEquals(Arrays.asList(guide.getString(R.string.icon_resources), "暂无导学资源"), texts(state));
    }
}
