/*
 * Base for tests that drive one MainActivity tab. A subclass passes the tab's view id, its
 * fragment tag and the text of the menu's last item, and openTab, awaitMenu and row then work on
 * that fragment's view. Tests call openTab first, since it sets controller, main and tab, which
 * every helper reads. The two tests here run once per subclass. The static helpers restart the
 * server on edited data, compare a tap's intent with an expected table, and open the target screen
 * to check what it shows.
 */
package cn.alvarel.alvarel2cv3.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.activity.CourseListActivity;
import cn.alvarel.alvarel2cv3.activity.MainActivity;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.response.CourseModel;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolApiServer;

/**
 * A menu tab opened from MainActivity, and the checks the three tabs share.
 */
public abstract class MenuTabTest extends AppTest {

    /**
     * Set by openTab and null until then, so row and awaitMenu must come after it.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    /**
     * The fragment's root view; it is fetched again after a detach and attach, because the old
     * view is no longer shown.
     */
    protected View tab;
    private final int tabId;
    private final String tag;
    /**
     * Text of the menu item bound last; once it appears, the whole menu has loaded.
     */
    private final String lastItem;

    protected MenuTabTest(int tabId, String tag, String lastItem) {
        this.tabId = tabId;
        this.tag = tag;
        this.lastItem = lastItem;
    }

    protected void openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Clicking the tab first makes the fragment show; findFragmentByTag then returns it, and
        // getView gives its current root.
        main.findViewById(tabId).performClick();
        tab = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    protected void awaitMenu() {
        await(tag + " menu", () -> withText(tab, lastItem) != null);
    }

    protected View row(String text) {
        return row(tab, text);
    }

    @Test
    public void failureShowsErrorAndItsMessageNoDataShowsEmptyAndATapOnEitherReloads() throws Exception {
        // With the server stopped before the tab opens, the first load fails, and the toast
        // carries the exception's message, Connection refused.
        server.stop(0);
        openTab();
        MultiStateView state = tab.findViewById(R.id.multiStateView);
        await("error", () -> state.getViewState() == MultiStateView.ViewState.ERROR);
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());

        // Every path now answers with code 0 and null data; the app shows this as empty, putting
        // the msg text in the empty view.
        server = noDataServer();
        state.getView(MultiStateView.ViewState.ERROR).performClick();
        await("empty", () -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals("[暂无数据]", texts(state.getView(MultiStateView.ViewState.EMPTY)).toString());

        // Stops the no-data server before the normal server starts on port().
        server.stop(0);
        server = SchoolApiServer.start(port());
        state.getView(MultiStateView.ViewState.EMPTY).performClick();
        awaitMenu();
        // After the reload the state is back to CONTENT, not just showing the menu behind another
        // state.
        assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
    }

    @Test
    public void aRebuiltViewShowsTheMenuAgain() {
        openTab();
        awaitMenu();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view at
        // once, so the fragment must bind its menu into the new view.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The old view is stale after the rebuild, so it is fetched again.
        tab = fragment.getView();
        awaitMenu();
    }

    /** Restarts the stand-in on a copy of its data file with each {from, to} replaced. */
    protected void serveChanged(String... fromTo) throws Exception {
        // Always starts from the data file on disk, so changes from an earlier call do not pile
        // up.
        String json = new String(Files.readAllBytes(new File("stubs/server/school-data.json").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < fromTo.length; i += 2) {
            // String.replace is literal and replaces every occurrence. Pairs apply in order, so a
            // later pair sees the result of the earlier ones, and an odd count throws at fromTo[i
            // + 1].
            json = json.replace(fromTo[i], fromTo[i + 1]);
        }
        File data = File.createTempFile("school-data", ".json");
        // The temp file is removed when the JVM exits, not when the test ends.
        data.deleteOnExit();
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        server.stop(0);
        // The new server takes the same port, so the running app reaches it with no change.
        server = SchoolApiServer.start(port(), data);
    }

    static View row(View tab, String text) {
        View view = withText(tab, text);
        // Climbs to the item view under the nearest RecyclerView, like GuideStudyActivityTest.row;
        // a null from withText fails with a NullPointerException.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps each {text, screen, extras} and opens the screen from the intent. */
    static void assertTaps(View tab, String[][] taps) throws Exception {
        for (String[] t : taps) {
            row(tab, t[0]).performClick();
            // started also checks the intent's target, so a wrong screen fails before the extras
            // are compared.
            Intent intent = started(t[1]);
            // The item text is the assertion message, naming the tap that failed.
            assertEquals(t[0], t[2], extras(intent));
            assertOpens(intent, t[0]);
        }
    }

    static Intent started(String screen) {
        Intent intent = nextStarted();
        // The greedy .*\. strips everything up to the last dot, so
        // cn.alvarel.alvarel2cv3.activity.WebViewActivity_ compares as WebViewActivity_. A null
        // intent fails here with a NullPointerException.
        assertEquals(screen, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        return intent;
    }

    static ComponentName install(Activity activity, String app) {
        // The launch activity is named after the package plus .Main.
        ComponentName launch = new ComponentName(app, app + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launch);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what lets a launch-intent lookup for the package find this
        // activity.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launch, launcher);
        return launch;
    }

    static HttpServer noDataServer() throws Exception {
        return replying(path -> "{\"code\":0,\"msg\":\"暂无数据\",\"data\":null}");
    }

    static List<String> names(List<?> courses) {
        List<String> names = new ArrayList<>();
        for (Object course : courses) {
            // Every element must be a CourseModel; anything else throws ClassCastException.
            names.add(((CourseModel) course).getCourse_name());
        }
        return names;
    }

    @SuppressWarnings("deprecation")
    static String extras(Intent intent) {
        // A TreeMap sorts the keys, so the printed map does not depend on Bundle order, for
        // example {course_list=[语文, 数学, 英语], function_name=课堂}.
        Map<String, Object> map = new TreeMap<>();
        Bundle bundle = intent.getExtras();
        // An intent without extras prints as {}.
        for (String key : bundle == null ? new ArrayList<String>() : bundle.keySet()) {
            Object value = bundle.get(key);
            // Lists print as their course names.
            map.put(key, value instanceof List ? names((List<?>) value) : value);
        }
        return map.toString();
    }

    /** Opens a plain screen or the web page from the intent: titled, listing its courses / loading its url. */
    static void assertOpens(Intent intent, String text) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // Only CourseListActivity subclasses and the web view are opened; any other target is left
        // unchecked.
        if (!CourseListActivity.class.isAssignableFrom(type) && type != WebViewActivity_.class) {
            return;
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        Activity activity = screen.get();
        String title = ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
        if (type == WebViewActivity_.class) {
            String given = intent.getStringExtra("title");
            // A web page given no title extra must show an empty title.
            assertEquals(text, given == null ? "" : given, title);
            WebView web = activity.findViewById(R.id.webView);
            // The URL passed in the intent must be the one the WebView loaded.
            assertEquals(text, intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        } else {
            assertEquals(text, title);
            Object courses = intent.getSerializableExtra("course_list");
            // A missing course_list must leave the screen's course list empty.
            assertEquals(text, courses == null ? new ArrayList<>() : names((List<?>) courses),
                    texts(activity.findViewById(R.id.course_list)));
        }
        // Tearing the screen down keeps it from staying open into the next tap.
        screen.pause().stop().destroy();
    }
}
