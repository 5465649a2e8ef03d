/*
 * Robolectric tests of DaoXueDetailActivity_, opened for lesson l101-1 against the local server.
 * They cover answering through the option and number lists, submitting and then reviewing results,
 * the back-press dialogs, the collapsible resource list, and the video and audio overlay. Each
 * test builds the activity in launch, or waits in open until its lists are filled. It then drives
 * the activity with taps that each advance the looper 100ms, and reads state back from views,
 * WebView shadows, dialogs and recorded drawing calls.
 */
package cn.alvarel.alvarel2cv3.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.event.EventMessage;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// tall enough that the question row shows below the six resources
@Config(qualifiers = "w360dp-h640dp")
public class DaoXueDetailActivityTest extends AppTest {

    /**
     * The colours NumView must draw in review for a right and a wrong answer.
     */
    private static final int GREEN = Color.parseColor("#7ED321"), RED = Color.parseColor("#F15C80");
    /**
     * Resource ids the number backgrounds must be inflated from: DONE for numbers whose question
     * has already been shown, OPEN for the rest.
     */
    private static final int DONE = R.drawable.guid_num_finish_bg, OPEN = R.drawable.guid_num_not_finish_bg;
    /**
     * Resource names in list order. Items 0 to 2 open in the preview page, 3 cannot be previewed,
     * 4 plays as video and 5 as audio.
     */
    private static final List<String> FILES = asList("课文讲义.doc", "课件.ppt", "阅读材料.pdf", "资料包.zip",
            "朗读视频.mp4", "范读音频.mp3");

    /**
     * Kept so that leave can run the rest of the lifecycle; it is null when a test never launched.
     */
    private ActivityController<DaoXueDetailActivity_> controller;
    private DaoXueDetailActivity a;

    /**
     * Collects the codes of EventBus messages. The class and its method are public so that
     * EventBus can register and call them.
     */
    public static class Codes {
        final List<Integer> got = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            got.add(message.getCode());
        }
    }

    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void answeringShowsEachQuestionWithItsOptionsAndMarksAnsweredNumbers() {
        open();
        assertEquals("导学资源  语文", text(R.id.toolbar_title));
        assertEquals("提交", text(R.id.toolbar_right));
        assertTrue(body().contains("《静夜思》的作者是"));
        assertEquals(asList("A", "B", "C", "D"), texts(list(R.id.rlvWrite)));
        assertEquals(asList(DONE, OPEN, OPEN, OPEN), numberBackgrounds());

        // Question 0 takes one option: tapping B replaces A, and tapping B again keeps it checked.
        tap(R.id.rlvWrite, 0);
        tap(R.id.rlvWrite, 1);
        assertEquals(asList("B"), checked());
        tap(R.id.rlvWrite, 1);
        assertEquals(asList("B"), checked());

        tap(R.id.rlvBottomNum, 1);
        assertTrue(body().contains("诗中写到的景物有"));
        assertEquals(asList(), checked());
        // Number 1 turns DONE as soon as its question shows, before any answer is given.
        assertEquals(asList(DONE, DONE, OPEN, OPEN), numberBackgrounds());
        // Question 1 takes several options: A and C are both kept, and a second tap on A unchecks
        // it.
        tap(R.id.rlvWrite, 0);
        tap(R.id.rlvWrite, 2);
        assertEquals(asList("A", "C"), checked());
        tap(R.id.rlvWrite, 0);
        assertEquals(asList("C"), checked());

        tap(R.id.rlvBottomNum, 2);
        assertTrue(body().contains("举头望明月"));
        assertEquals(asList("A", "B", "C"), texts(list(R.id.rlvWrite)));
        assertEquals(asList(DONE, DONE, DONE, OPEN), numberBackgrounds());

        // Going back to question 0 restores the option picked earlier.
        tap(R.id.rlvBottomNum, 0);
        assertEquals(asList("B"), checked());
    }

    @Test
    public void submitWarnsWhileUnansweredThenPostsAndReviewsTheResults() {
        open();
        // Only question 0 is answered, so submit stops at the warning dialog.
        answer(0, 1);
        tap(R.id.toolbar_right);
        assertEquals("还有未答完的习题，请答完后提交!", dialogMessage());

        answer(1, 0, 1);
        answer(2, 2);
        answer(3, 0, 1, 3);
        Codes codes = new Codes();
        // Registered only around the submit and removed in finally, so a timeout cannot leave it
        // on the shared default bus for later tests.
        EventBus.getDefault().register(codes);
        try {
            tap(R.id.toolbar_right);
            // Review is ready once tvAnswer exists with its answer prefix and the number row holds
            // all four items again.
            await("review", () -> text(R.id.tvAnswer).startsWith("[答案]") && list(R.id.rlvBottomNum).getChildCount() == 4);
        } finally {
            EventBus.getDefault().unregister(codes);
        }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Exactly one message is posted, carrying this code.
        assertEquals(asList(10009), codes.got);
        assertEquals(View.GONE, a.findViewById(R.id.toolbar_right).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rlvWrite).getVisibility());

        assertTrue(body().contains("《静夜思》的作者是"));
        assertEquals("[答案] B", text(R.id.tvAnswer));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webView_Analyze)).getLastLoadDataWithBaseURL().data
                .contains("李白</b>的作品"));
        // Question 0 was answered B, which matches the key, so its number has a green fill and
        // also a green ring because it is the question shown.
        assertMyAnswer(asList("B", "正确"), R.drawable.correct_bg);
        assertEquals(asList("ring" + GREEN, "fill" + GREEN), circles(0));
        // Question 1 was answered A and B against a key of A,C, so it is red; question 2 was
        // answered C and is green.
        assertEquals(asList("fill" + RED), circles(1));
        assertEquals(asList("fill" + GREEN), circles(2));

        tap(R.id.rlvBottomNum, 1);
        assertTrue(body().contains("诗中写到的景物有"));
        assertEquals("[答案] A,C", text(R.id.tvAnswer));
        // Each picked letter gets its own background: A is in the key and B is not.
        assertMyAnswer(asList("A", "B", "错误"), R.drawable.correct_bg, R.drawable.error_bg);
        assertEquals(asList("fill" + GREEN), circles(0));
        // The ring moves with the question being shown.
        assertEquals(asList("ring" + RED, "fill" + RED), circles(1));

        tap(R.id.rlvBottomNum, 2);
        // Question 2 has no analysis, so a text replaces the analysis WebView.
        assertEquals("暂无解析", text(R.id.tvNoAnalyze));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoAnalyze).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.webView_Analyze).getVisibility());
        assertMyAnswer(asList("C", "正确"), R.drawable.correct_bg);

        // After submitting, back finishes without asking.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backWithUnsubmittedAnswersAsksBeforeLeaving() {
        open();
        // Any unsubmitted answer makes back ask first. The negative button keeps the activity open
        // and the positive one leaves.
        answer(1, 0);
        a.onBackPressed();
        assertEquals("你的答案还没有提交，退出将会被清空！", dialogMessage());
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        a.onBackPressed();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void resourcesCollapseExpandAndOpenFilesByType() {
        open();
        assertEquals("第1课 静夜思", text(R.id.tvTitle));
        RecyclerView files = list(R.id.rlvFile);
        assertEquals(FILES, texts(files));

        tap(R.id.expandLayout);
        // Collapse and expand are animated, so each waits for its end state. Expanding counts as
        // done only once the height is back to WRAP_CONTENT.
        await("collapsed", () -> files.getVisibility() == View.GONE);
        tap(R.id.expandLayout);
        await("expanded", () -> files.getVisibility() == View.VISIBLE
                && files.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the list lay out its rows again before they are read.
        settle();
        assertEquals(FILES, texts(files));

        String preview = a.getString(R.string.preview_url);
        for (int i = 0; i < 3; i++) {
            tap(R.id.rlvFile, i);
            assertEquals("确定打开" + FILES.get(i) + "?", dialogMessage());
            dialogButton(AlertDialog.BUTTON_POSITIVE);
            Intent web = nextStarted();
            assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
            assertEquals(FILES.get(i), web.getStringExtra("title"));
            // Only the start of the url is fixed: preview_url, then the resource id r101-1-i, then
            // the lesson's file path.
            assertTrue(web.getStringExtra("url"), web.getStringExtra("url")
                    .startsWith(preview + "?id=r101-1-" + i + "&source=files/l101-1/"));
        }

        // The fourth file has no preview: a notice shows and no activity starts.
        tap(R.id.rlvFile, 3);
        assertEquals("手机无法预览该类型文件，请到电脑端查看。", dialogMessage());
        assertEquals(null, nextStarted());
    }

    @Test
    public void videoAndAudioPlayOverTheLessonUntilClosedBackOrLeaving() {
        open();
        View overlay = a.findViewById(R.id.videoLayout);
        JCVideoPlayerStandard player = a.findViewById(R.id.videoView);
        TextView fullscreen = (TextView) player.fullscreenButton;

        // A video shows the overlay with a fullscreen button and the file name.
        tap(R.id.rlvFile, 4);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        assertNotNull(withText(player, "朗读视频.mp4"));
        fullscreen.performClick();
        // The first back only leaves fullscreen, restoring the button's label and keeping the
        // overlay. The second back closes the overlay without finishing the activity.
        a.onBackPressed();
        assertEquals("全屏", fullscreen.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(a.isFinishing());

        tap(R.id.rlvFile, 5);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Audio has no fullscreen button, and its close button hides the overlay.
        assertEquals(View.GONE, fullscreen.getVisibility());
        withText(player, "关闭").performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        tap(R.id.rlvFile, 4);
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        fullscreen.performClick();
        assertEquals("退出全屏", fullscreen.getText().toString());
        // Pausing the activity leaves fullscreen, as the label shows. Closing from fullscreen
        // after resume also resets the label.
        controller.pause();
        assertEquals("全屏", fullscreen.getText().toString());
        controller.resume();
        fullscreen.performClick();
        withText(player, "关闭").performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("全屏", fullscreen.getText().toString());

        // With the overlay closed, back finishes at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void reviewWaitsForTheQuestionRowBelowTheResourcesBeforeShowingATappedNumber() throws Exception {
        GuideStudyActivityTest.submit("l101-1", "q101-1-1", "B", "q101-1-2", "A");
        launch();
        await("review numbers", () -> list(R.id.rlvBottomNum).getChildCount() == 4);
        // At 320x480dp the question row lies below the resources and is not laid out yet, so
        // tvAnswer is absent even after the numbers have loaded.
        assertEquals(null, a.findViewById(R.id.tvAnswer));
        tap(R.id.rlvBottomNum, 1);

        // Scrolling the question row into view lets the number tapped earlier show its answer and
        // result.
        list(R.id.rlvGuidDetail).scrollToPosition(1);
        settle();
        assertEquals("[答案] B", text(R.id.tvAnswer));
        assertMyAnswer(asList("B", "正确"), R.drawable.correct_bg);
    }

    @Test
    public void submitDoesNothingWhileTheLessonFailedToLoad() throws Exception {
        // The default server is closed first so the replacement can bind the same port. The
        // replacement answers student_answers with code 0 and null data, and every other path with
        // code 1.
        server.stop(0);
        server = replying(path -> path.endsWith("student_answers") ? "{\"code\":0,\"data\":null}"
                : "{\"code\":1,\"msg\":\"服务器错误\"}");
        launch();
        MultiStateView state = a.findViewById(R.id.multiStateView);
        // The failed load puts the state view into ERROR. The submit button still shows, but
        // tapping it opens no dialog.
        await("error", () -> state.getViewState() == MultiStateView.ViewState.ERROR);
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar_right).getVisibility());
        tap(R.id.toolbar_right);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private void launch() {
        Context context = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume. The extras give the lesson id and the course name
        // that appears in the toolbar title.
        controller = Robolectric.buildActivity(DaoXueDetailActivity_.class,
                new Intent(context, DaoXueDetailActivity_.class)
                        .putExtra("guiding_uuid", "l101-1").putExtra("course_name", "语文")).setup();
        a = controller.get();
    }

    private void open() {
        launch();
        // rlvWrite is checked for null first because findViewById can return null before the
        // lesson is shown. Both lists must hold their four rows.
        await("details", () -> a.findViewById(R.id.rlvWrite) != null && list(R.id.rlvWrite).getChildCount() == 4
                && list(R.id.rlvBottomNum).getChildCount() == 4);
    }

    private void answer(int question, int... options) {
        tap(R.id.rlvBottomNum, question);
        for (int option : options) {
            tap(R.id.rlvWrite, option);
        }
    }

    private static void settle() {
        // Advances the looper clock 100ms so that clicks, posted layouts and short delays get run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private void tap(int listId, int position) {
        // If the row is not laid out, the view holder is null and this throws, so callers must
        // have the row on screen.
        list(listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private RecyclerView list(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String body() {
        // The HTML last loaded into the question body WebView, read from its shadow; no page is
        // rendered.
        return shadowOf((WebView) a.findViewById(R.id.webView_body)).getLastLoadDataWithBaseURL().data;
    }

    private List<String> checked() {
        List<String> checked = new ArrayList<>();
        RecyclerView options = list(R.id.rlvWrite);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = options.getChildAt(i).findViewById(R.id.tvOption);
            // An option counts as checked when its background is a ColorDrawable of exactly this
            // colour; the cast requires every option background to be a ColorDrawable.
            if (((ColorDrawable) option.getBackground()).getColor() == Color.parseColor("#7EB7E6")) {
                checked.add(option.getText().toString());
            }
        }
        return checked;
    }

    private List<Integer> numberBackgrounds() {
        List<Integer> backgrounds = new ArrayList<>();
        RecyclerView numbers = list(R.id.rlvBottomNum);
        for (int i = 0; i < numbers.getChildCount(); i++) {
            // The resource id each number's background was inflated from, in child order.
            backgrounds.add(shadowOf(numbers.getChildAt(i).findViewById(R.id.tvNum).getBackground()).getCreatedFromResId());
        }
        return backgrounds;
    }

    /** The circles the number at position draws: its ring and its fill, with their colours. */
    private List<String> circles(int position) {
        List<String> circles = new ArrayList<>();
        list(R.id.rlvBottomNum).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvNum)
                .draw(new Canvas() {
                    @Override
                    public void drawCircle(float cx, float cy, float radius, Paint paint) {
                        // The colour is appended as a signed int, which is how the assertions
                        // build their expected strings, such as "fill" + RED.
                        circles.add((paint.getStyle() == Paint.Style.STROKE ? "ring" : "fill") + paint.getColor());
                    }
                });
        return circles;
    }

    private void assertMyAnswer(List<String> texts, int... letterBackgrounds) {
        // The first child of llMyAnswer holds one view per picked letter, followed by the verdict
        // text.
        ViewGroup shown = (ViewGroup) ((ViewGroup) a.findViewById(R.id.llMyAnswer)).getChildAt(0);
        assertEquals(texts, texts(shown));
        for (int i = 0; i < letterBackgrounds.length; i++) {
            // Only the first letterBackgrounds.length children, the letters, have their
            // backgrounds checked; the verdict is checked by its text only.
            assertEquals(letterBackgrounds[i], shadowOf(shown.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the latest dialog is still showing.
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    private static void dialogButton(int which) {
        // Clicks one of the dialog's buttons, then lets whatever that triggers run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }
}
