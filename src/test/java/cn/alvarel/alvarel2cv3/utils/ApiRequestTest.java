/*
 * Runs ApiRequest GET and POST calls against the base class's local server and uses Recorder to
 * check which callbacks fire, in what order, on which thread and with what body. It also checks
 * how server state carries from one call to the next within a test. run drives each call to the
 * end and asserts the exact callback sequence. The last test instead executes without waiting and
 * drains the main looper itself, to show that results for a finished activity or an unattached
 * fragment are dropped.
 */
package cn.alvarel.alvarel2cv3.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.jiang.com.library.ws_ret;
import android.os.Looper;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.GuidAnswerModel;
import cn.alvarel.alvarel2cv3.response.GuideStudyListModel;
import cn.alvarel.alvarel2cv3.response.GuideStudyModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ApiRequestTest extends AppTest {

    /**
     * Each use is an anonymous subclass ending in {}, which keeps the concrete type argument in
     * the class's generic superclass, where reflection can read it.
     */
    abstract static class Recorder<T> extends NormalCallBack<T> {
        final List<String> calls = new ArrayList<>();
        T value;
        ws_ret ret;

        void add(String call) {
            // A callback run on any other thread gets " off main" appended, so comparing against
            // bare names also proves that every callback ran on the main looper.
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off main");
        }

        @Override public void onBefore() { add("onBefore"); }
        @Override public void onSuccess(T t) { value = t; add("onSuccess"); }
        @Override public void onNoData(ws_ret r) { ret = r; add("onNoData"); }
        @Override public void onFail(ws_ret r) { ret = r; add("onFail"); }
        @Override public void onAfter() { add("onAfter"); }
    }

    private static ApiRequest get(String prefix, String path) {
        return ApiRequest.get(RuntimeEnvironment.getApplication(), prefix, path).addHeader("k12av", "1.1");
    }

    private static <T, R extends Recorder<T>> R run(ApiRequest request, R recorder, String result) {
        request.build().execute(recorder);
        // Waits for three calls, then compares all of them: another result callback, a missing
        // onAfter or an off-main call fails here.
        await("the result of " + recorder.calls, () -> recorder.calls.size() >= 3);
        assertEquals(asList("onBefore", result, "onAfter"), recorder.calls);
        return recorder;
    }

    private static GuideStudyModel selectionList() {
        return run(get("6/", "guiding/selection_list"), new Recorder<BaseModel<GuideStudyModel>>() {}, "onSuccess")
                .value.getData();
    }

    private static Recorder<BaseModel<GuidAnswerModel>> studentAnswers(String result) {
        return run(get("/mockjsdata/", "guiding/student_answers").addParams("guiding_uuid", "l101-1"),
                new Recorder<BaseModel<GuidAnswerModel>>() {}, result);
    }

    @Test
    public void aGetReachesOnSuccessWithTheBodyParsedIntoTheCallbacksType() {
        GuideStudyModel model = selectionList();
        // There are three courses; in the second, 数学, special 201 has 12 lessons and none of them
        // is complete.
        assertEquals(3, model.getList().size());
        assertEquals("数学", model.getList().get(1).getCourse_name());
        GuideStudyModel.ListEntity.SpecialEntity special = model.getList().get(1).getSpecial().get(0);
        assertEquals(201, special.getGuiding_special_id());
        assertEquals("口算练习", special.getGuiding_special_name());
        assertEquals(12, special.getTotal_lessons());
        assertEquals(0, special.getComplete_lessons());
    }

    @Test
    public void anErrorCodeAndADownServerReachOnFailWithAMessage() {
        Recorder<?> unknown = run(get("/mockjsdata/", "guiding/details").addParams("guiding_uuid", "nope"),
                new Recorder<BaseModel<GuidAnswerModel>>() {}, "onFail");
        // An unknown guiding_uuid arrives as an error code in the body, and the callback gets that
        // code and message instead of a parsed model.
        assertEquals(3, unknown.ret.getCode());
        assertEquals("没有这个导学: nope", unknown.ret.getMsg());

        // With the server stopped the connection itself fails, and this still reaches onFail with
        // code -1 and a message rather than throwing.
        server.stop(0);
        Recorder<?> down = run(get("6/", "guiding/selection_list"), new Recorder<BaseModel<GuideStudyModel>>() {}, "onFail");
        assertEquals(-1, down.ret.getCode());
        assertTrue(down.ret.getMsg() != null && !down.ret.getMsg().isEmpty());
    }

    @Test
    public void postedAnswersAreStoredMarkedAndCountedInTheLessonAndSpecialProgress() {
        // Before any submission this route returns null data, which arrives as onNoData.
        studentAnswers("onNoData");

        // With ws_ret as the callback type the body is read as bare code and msg; the reply 提交成功
        // has null data and still reaches onSuccess.
        Recorder<ws_ret> post = run(ApiRequest.post(RuntimeEnvironment.getApplication(), "/mockjsdata/", "guiding/submit_answers")
                .addParams("guiding_uuid", "l101-1")
                .addParams("answers", "[{\"question_uuid\":\"q101-1-1\",\"answer\":\"B\"},{\"question_uuid\":\"q101-1-2\",\"answer\":\"A,C\"},"
                        + "{\"question_uuid\":\"q101-1-3\",\"answer\":\"A\"},{\"question_uuid\":\"q101-1-4\",\"answer\":\"A,B\"}]")
                .addHeader("k12av", "1.1"), new Recorder<ws_ret>() {}, "onSuccess");
        assertEquals("提交成功", post.value.getMsg());

        List<Integer> marks = new ArrayList<>();
        for (GuidAnswerModel.AnswersEntity answer : studentAnswers("onSuccess").value.getData().getAnswers()) {
            marks.add(answer.getIs_right());
        }
        assertEquals(asList(1, 1, 0, 0), marks);

        GuideStudyListModel.ListEntity lesson = run(get("6/", "guiding/student_list")
                .addParams("guiding_special_id", "101").addParams("student_id", "1001")
                .addParams("page", "1").addParams("per_page", "10"),
                new Recorder<BaseModel<GuideStudyListModel>>() {}, "onSuccess").value.getData().getList().get(0);
        assertEquals("l101-1", lesson.getGuiding_uuid());
        // The marks above sum to 2, and the lesson list must report the same right_count.
        assertEquals(2, lesson.getRight_count());
        // No details request came before the submit, so the server counts the minimum of one
        // second here.
        assertTrue(lesson.getTime() > 0);

        // The special that holds the submitted lesson now counts one completed lesson instead of
        // 0.
        assertEquals(1, selectionList().getList().get(0).getSpecial().get(0).getComplete_lessons());
    }

    @Test
    public void resultsForAFinishingActivityOrAFragmentNotAddedAreDropped() throws Exception {
        Activity live = Robolectric.buildActivity(Activity.class).setup().get();
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        List<Recorder<?>> recorders = new ArrayList<>();
        // The three callers are an activity that stays live, one that finishes after its request
        // starts, and a Fragment that is never added to an activity.
        for (Object caller : asList(live, finishing, new android.support.v4.app.Fragment())) {
            Recorder<?> recorder = new Recorder<BaseModel<GuideStudyModel>>() {};
            get("6/", "guiding/selection_list").with(caller).build().execute(recorder);
            recorders.add(recorder);
        }
        // This activity finishes only after execute has been called, so its result must be dropped
        // when it is delivered, not when it is sent.
        finishing.finish();
        // The requests' threads post their results before they end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each thread that is new since the snapshot and not a daemon is joined for up to ten
            // seconds.
            if (!before.contains(thread) && !thread.isDaemon()) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("onBefore", "onSuccess", "onAfter"), recorders.get(0).calls);
        // The dropped callers still got onBefore on the main thread; only onSuccess and onAfter
        // were withheld.
        assertEquals(asList("onBefore"), recorders.get(1).calls);
        assertEquals(asList("onBefore"), recorders.get(2).calls);
    }
}
