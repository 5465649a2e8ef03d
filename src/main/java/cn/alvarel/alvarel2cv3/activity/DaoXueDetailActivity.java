/*
 * Shows one guided-study lesson: its title, description and attached resource files, then its
 * multiple-choice questions one at a time. The student either picks options and submits them, or,
 * once answers exist on the server, reviews them against the correct answers. Loading is chained:
 * the student's stored answers are fetched first, and whatever that request's outcome, its onAfter
 * then fetches the lesson details, which are reshaped and handed to refreshList. The visibility of
 * rightText acts as a shared mode flag read by the list, question and back-button code: visible
 * means answering mode, gone means review mode. A horizontal strip of numbered items at the bottom
 * switches which question the cached views of the main list's second row display.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.event.EventMessage;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.OnItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.GuidAnswerModel;
import cn.alvarel.alvarel2cv3.response.GuidingDetailModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.ApiRequest;
import cn.alvarel.alvarel2cv3.utils.ExpandUtils;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.HtmlWrapWebView;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MessageDialog;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.NumView;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.BaseSmoothAdapter;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.ScrollLinearLayoutManager;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.SmoothScrollUtils;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.SnapType;
import cn.alvarel.alvarel2cv3.yibin.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_guiding_detail_layout)
public class DaoXueDetailActivity extends BaseToolbarActivity {

    /**
     * Option labels: a question whose option field holds N gets the first N letters, so "4" yields
     * A, B, C and D.
     */
    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.videoView)
    JCVideoPlayerStandard videoPlayer;
    @ViewById(R.id.videoLayout)
    RelativeLayout videoLayout;
    @ViewById(R.id.rlvGuidDetail)
    RecyclerView guidDetailList;
    @ViewById(R.id.rlvBottomNum)
    RecyclerView bottomNumList;

    /**
     * Two-row adapter for the lesson header and the current question; built once in refreshList
     * and afterwards only notified.
     */
    private BaseAdapter mainAdapter;
    /**
     * Bottom number-strip adapters, one per mode; each is created lazily the first time
     * refreshList chooses it and then reused, and the chosen one is set on bottomNumList.
     */
    private BaseSmoothAdapter questionNumAdapter;
    private BaseSmoothAdapter answerNumAdapter;
    private ScrollLinearLayoutManager scrollManager;
    /**
     * Lesson details after loadDetails has reshaped them; null until then, which onSubmit,
     * countUnanswered and onBackPressed all check before touching questions.
     */
    private GuidingDetailModel guidingDetail;
    /**
     * Answers already stored for the student; set only when the answer request returns data, and
     * then also the data source of the review-mode number strip.
     */
    private GuidAnswerModel guidAnswer;
    /**
     * Toggled by each tap on the resource header; it starts false, so the first tap collapses the
     * file list.
     */
    private boolean expanded;
    /**
     * Views of the question row, captured in bindAnswerItem so showQuestion can redraw another
     * question without rebinding the row; they stay null until that row has been bound.
     */
    private HtmlWrapWebView bodyWebView;
    private HtmlWrapWebView analyzeWebView;
    private TextView answerText, analyzeText, noAnalyzeText;
    private RecyclerView writeList;
    private HorizontalScrollView myAnswerScroll;
    /**
     * While true, number item 0 is drawn as the selected one; any number tap clears it and a
     * successful submit sets it again.
     */
    private boolean showingFirst = true;
    private String guidingUuid;
    private String courseName;
    /**
     * Question tapped before the question row was bound; showQuestion prefers it over its argument
     * for the body and options while it is nonzero.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the launching intent carries no extras, so the activity
        // must be started with at least one; absent keys fall back to empty strings.
        guidingUuid = getIntent().getExtras().getString("guiding_uuid", "");
        courseName = getIntent().getExtras().getString("course_name", "");
    }

    @AfterViews
    void init() {
        // Runs after view injection and after onCreate, so courseName is already read from the
        // extras when the title is built.
        setToolbarTitle("导学资源  " + courseName);
        rightText.setText("提交");
        rightText.setTextSize(16);
        initBottomList();
        // Only the answers request is started here; the details request follows from its onAfter.
        loadStudentAnswers();
    }

    private void initBottomList() {
        // The bottom strip scrolls horizontally and snaps the item nearest the centre into place.
        scrollManager = new ScrollLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        scrollManager.setSnapType(SnapType.CENTER);
        bottomNumList.setLayoutManager(scrollManager);
    }

    /**
     * A true argument means answers already exist: the submit label is hidden and made
     * unclickable, which puts the screen into review mode; false shows it for answering.
     */
    private void setSubmitVisible(boolean submit) {
        if (submit) {
            rightText.setVisibility(View.GONE);
            rightText.setClickable(false);
        } else {
            rightText.setVisibility(View.VISIBLE);
            rightText.setClickable(true);
        }
    }

    @Override
    public void onSubmit() {
        // Until the details have loaded there are no questions to answer or submit.
        if (guidingDetail == null) {
            return;
        }
        // Logs the same JSON string that submitAnswers sends.
        LogUtils.log("answer--" + buildAnswersJson());
        // Submission goes ahead only when every question has at least one checked option;
        // otherwise a warning dialog appears and nothing is sent.
        if (countUnanswered() > 0) {
            showUnfinishedWarning();
        } else {
            submitAnswers();
        }
    }

    /**
     * Posts the checked options of every question; on success the stored answers are fetched again
     * so the screen switches into review mode.
     */
    private void submitAnswers() {
        ApiRequest.post(this, "/mockjsdata/", "guiding/submit_answers")
                .with(this)
                .addParams("guiding_uuid", guidingUuid)
                .addParams("answers", buildAnswersJson())
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {

                    @Override
                    public void onBefore() {
                        super.onBefore();
                        // The loading indicator covers the whole request and is hidden in onAfter
                        // whether it succeeded or failed.
                        showLoading();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ws_ret obj) {
                        ToastUtils.show(bottomNumList, "提交成功");
                        // Tells other EventBus subscribers about the submission with event code
                        // 10009.
                        EventBus.getDefault().post(new EventMessage(10009));
                        // Re-highlights the first number item, then reloads answers; the chained
                        // details load rebuilds the lists with submit hidden.
                        showingFirst = true;
                        loadStudentAnswers();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        ToastUtils.show(bottomNumList, error.getMsg());
                    }
                });
    }

    /**
     * Builds a JSON array by hand with one object per question in question order. Example: two
     * questions where the first has A and C checked and the second nothing give
     * [{"question_uuid":"u1","answer":"A,C"},{"question_uuid":"u2","answer":""}]. Values are
     * inserted without escaping. With zero questions the result is "[]", because the trimming step
     * runs only when something follows the opening bracket.
     */
    private String buildAnswersJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");

        for (int i = 0; i < guidingDetail.getQuestion().size(); i++) {
            sb.append("{");
            sb.append("\"").append("question_uuid").append("\"")
                    .append(":")
                    .append("\"").append(guidingDetail.getQuestion().get(i).getQuestion_uuid()).append("\"")
                    .append(",");

            StringBuffer answer = new StringBuffer();
            // Collects checked option letters in option order, each followed by a comma; the
            // trailing comma is then dropped, and a question with nothing checked gets an empty
            // answer.
            for (int j = 0; j < guidingDetail.getQuestion().get(i).getOptionLists().size(); j++) {
                if (guidingDetail.getQuestion().get(i).getOptionLists().get(j).isCheck()) {
                    answer.append(guidingDetail.getQuestion().get(i).getOptionLists().get(j).getOption()).append(",");
                }
            }

            if (answer.length() > 0) {
                answer.deleteCharAt(answer.length() - 1);
            }

            sb.append("\"").append("answer").append("\"")
                    .append(":")
                    .append("\"").append(answer.toString()).append("\"");

            sb.append("}").append(",");
        }
        // 去掉最后一个逗号，保留开头的"["
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");

        return sb.toString();
    }

    /**
     * Fetches the stored answers for this lesson. Its onAfter starts loadDetails after success,
     * failure and no data alike, so the details always load after it and guidAnswer is settled
     * before they are merged.
     */
    private void loadStudentAnswers() {
        ApiRequest.get(this, "/mockjsdata/", "guiding/student_answers").with(this)
                .addParams("guiding_uuid", guidingUuid)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<GuidAnswerModel>>() {

                    @Override
                    public void onBefore() {
                        // The indicator shown here stays up through both requests: this callback's
                        // onAfter does not hide it, and loadDetails' onAfter does.
                        super.onBefore();
                        showLoading();
                    }

                    @Override
                    public void onAfter() {
                        loadDetails();
                    }

                    @Override
                    public void onSuccess(BaseModel<GuidAnswerModel> obj) {
                        // A null model counts as no stored answers and leaves the screen in
                        // answering mode; any model switches to review mode.
                        if (obj == null) {
                            setSubmitVisible(false);
                        } else {
                            guidAnswer = obj.getData();
                            setSubmitVisible(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // On failure only a message is shown and the mode is left as it was.
                        ToastUtils.show(rootView, error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        // No stored answers means the student can still answer, so the submit
                        // label is shown.
                        setSubmitVisible(false);
                    }


                });
    }

    /**
     * Fetches lesson details and reshapes them before display: drops resources of types 4 and 7,
     * copies stored answers onto matching questions, builds each question's option list, and
     * splits my answer into per-letter entities marked right or wrong.
     */
    private void loadDetails() {

        ApiRequest.get(this, "/mockjsdata/", "guiding/details")
                .with(this)
                .addParams("guiding_uuid", guidingUuid)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<GuidingDetailModel>>() {

                    @Override
                    public void onBefore() {
                        super.onBefore();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseModel<GuidingDetailModel> obj) {
                        // Any success switches the state view back to content, also after an
                        // earlier error or empty state.
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        if (obj != null) {
                            //移除类型为4和7的资源
                            if (obj.getData().getResource() != null && obj.getData().getResource().size() != 0) {
                                // The index steps back after each removal so the element shifted
                                // into slot i is checked too; for example types [4, 7, 0] become
                                // [0].
                                for (int i = 0; i < obj.getData().getResource().size(); i++) {
                                    if (obj.getData().getResource().get(i).getType() == 4 ||
                                            obj.getData().getResource().get(i).getType() == 7) {
                                        obj.getData().getResource().remove(i);
                                        i--;
                                    }
                                }
                            }

                            //获取自己的答案和正确答案
                            if (guidAnswer != null && guidAnswer.getAnswers().size() != 0) {
                                // Answers are paired with questions by position, and a pair is
                                // merged only when their uuids match. The stored answer loses its
                                // commas, so "A,C" becomes "AC", one character per chosen option.
                                for (int i = 0; i < guidAnswer.getAnswers().size(); i++) {
                                    if (guidAnswer.getAnswers().get(i).getQuestion_uuid().equals(obj.getData().getQuestion().get(i).getQuestion_uuid())) {
                                        obj.getData().getQuestion().get(i).setMyAnswer(guidAnswer.getAnswers().get(i).getAnswer().replace(",", ""));
                                        obj.getData().getQuestion().get(i).setIs_right(guidAnswer.getAnswers().get(i).getIs_right());
                                    }
                                }
                            }

                            if (obj.getData().getQuestion() != null && obj.getData().getQuestion().size() != 0) {
                                for (int i = 0; i < obj.getData().getQuestion().size(); i++) {
                                    // Integer.parseInt throws NumberFormatException on a
                                    // non-numeric option field, and Arrays.copyOfRange pads with
                                    // null when the count exceeds 26. Every option starts
                                    // unchecked, so a reload drops earlier picks.
                                    String[] sourceArray = Arrays.copyOfRange(LETTERS, 0, Integer.parseInt(obj.getData().getQuestion().get(i).getOption()));
                                    List<GuidingDetailModel.QuestionEntity.OptionEntity> optionEntities = new ArrayList<>();
                                    for (int j = 0; j < sourceArray.length; j++) {
                                        optionEntities.add(new GuidingDetailModel.QuestionEntity.OptionEntity(sourceArray[j], false));
                                    }
                                    obj.getData().getQuestion().get(i).setOptionLists(optionEntities);

                                    //转换我的答案类型
                                    if (!TextUtils.isEmpty(obj.getData().getQuestion().get(i).getMyAnswer())) {
                                        List<GuidingDetailModel.QuestionEntity.MyAnswerEntity> myAnswerEntities = new ArrayList<>();
                                        for (int n = 0; n < obj.getData().getQuestion().get(i).getMyAnswer().length(); n++) {
                                            GuidingDetailModel.QuestionEntity.MyAnswerEntity myAnswerEntity = new GuidingDetailModel.QuestionEntity.MyAnswerEntity();
                                            if (obj.getData().getQuestion().get(i).getAnswer().
                                                    contains(String.valueOf(obj.getData().getQuestion().get(i).getMyAnswer().charAt(n)))) {
                                                myAnswerEntity.setAnswer(String.valueOf(obj.getData().getQuestion().get(i).getMyAnswer().charAt(n)));
                                                myAnswerEntity.setIsRight(1);
                                            } else {
                                                myAnswerEntity.setAnswer(String.valueOf(obj.getData().getQuestion().get(i).getMyAnswer().charAt(n)));
                                                myAnswerEntity.setIsRight(0);
                                            }

                                            myAnswerEntities.add(myAnswerEntity);
                                        }
                                        obj.getData().getQuestion().get(i).setMyAnswerEntities(myAnswerEntities);
                                    }
                                }
                            }

                            // Stored only after reshaping, so every later reader of guidingDetail
                            // finds option lists already built.
                            guidingDetail = obj.getData();
                            refreshList();
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // A failed details request shows the error state instead of the lists.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        // With no details there is nothing to answer: the submit label is hidden
                        // and the empty state is shown.
                        setSubmitVisible(true);
                        stateView.setEmptyIcon(getString(R.string.icon_resources));
                        stateView.setEmptyMsg("暂无内容详情");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                });
    }

    /**
     * Row 0 is the lesson header and row 1 the current question; the item count is fixed at 2, and
     * the layout is picked by position the same way.
     */
    private void refreshList() {
        if (mainAdapter == null) {
            mainAdapter = new BaseAdapter() {

                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    switch (position) {
                        case 0:
                            bindHeadItem(holder);
                            break;
                        case 1:
                            bindAnswerItem(holder);
                            break;
                    }
                }

                @Override
                protected int getItemLayout(int position) {
                    int layout = 0;
                    switch (position) {
                        case 0:
                            layout = R.layout.item_guid_head_layout;
                            break;
                        case 1:
                            layout = R.layout.item_guid_web_layout;
                            break;
                    }

                    return layout;
                }

                @Override
                public int getItemCount() {
                    return 2;
                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            guidDetailList.setLayoutManager(layoutManager);
            guidDetailList.setHasFixedSize(true);
            guidDetailList.setAdapter(mainAdapter);
        } else {
            // On later loads, such as after a submit, the same adapter rebinds both rows, which
            // recaptures the question views and redraws question 0 in the new mode.
            mainAdapter.notifyDataSetChanged();
        }

        //如果提交按钮显示则创建问题数字列表，否则创建答案解析数字列表
        if (rightText.getVisibility() == View.VISIBLE) {
            setupQuestionNumList();
        } else {
            setupAnswerNumList();
        }
    }

    private void bindAnswerItem(BaseViewHolder holder) {
        // These views are kept in fields so showQuestion and the number-strip taps can redraw them
        // later.
        writeList = holder.getView(R.id.rlvWrite);
        bodyWebView = holder.getView(R.id.webView_body);
        analyzeWebView = holder.getView(R.id.webView_Analyze);
        answerText = holder.getView(R.id.tvAnswer);
        analyzeText = holder.getView(R.id.tvAnalyze);
        noAnalyzeText = holder.getView(R.id.tvNoAnalyze);
        myAnswerScroll = holder.getView(R.id.llMyAnswer);

        // Answering mode shows the option picker; review mode shows the correct answer, the
        // analysis and the row of my answer boxes instead.
        if (rightText.getVisibility() == View.VISIBLE) {
            analyzeWebView.setVisibility(View.GONE);
            answerText.setVisibility(View.GONE);
            analyzeText.setVisibility(View.GONE);

            writeList.setVisibility(View.VISIBLE);
            myAnswerScroll.setVisibility(View.GONE);
        } else {
            analyzeWebView.setVisibility(View.VISIBLE);
            answerText.setVisibility(View.VISIBLE);
            analyzeText.setVisibility(View.VISIBLE);

            writeList.setVisibility(View.GONE);
            myAnswerScroll.setVisibility(View.VISIBLE);
        }
        // Draws the first question, or the one remembered in currentIndex if a number was tapped
        // before this row existed.
        showQuestion(0);
    }

    /**
     * Fills the header row with the lesson number, title and description; the resource section
     * appears only when resources remain after filtering.
     */
    private void bindHeadItem(BaseViewHolder holder) {
        TextView titleText = holder.getView(R.id.tvTitle);
        TextView describeText = holder.getView(R.id.tvDescribe);
        RecyclerView fileList = holder.getView(R.id.rlvFile);
        LinearLayout expandLayout = holder.getView(R.id.expandLayout);
        IconTextView expandIcon = holder.getView(R.id.iconExpand);
        titleText.setText("第" + guidingDetail.getNumber() + "课 " + guidingDetail.getTitle());
        describeText.setText(guidingDetail.getDescribe());
        if (guidingDetail.getResource() == null || guidingDetail.getResource().size() == 0) {
            expandLayout.setVisibility(View.GONE);
        } else {
            expandLayout.setVisibility(View.VISIBLE);
            setupResourceList(fileList);
        }
        if (expandLayout.getVisibility() == View.VISIBLE) {
            // While expanded is true a tap expands the list and sets the collapse icon, otherwise
            // it collapses it and sets the expand icon; the flag then flips, so taps alternate
            // starting with a collapse.
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        expandIcon.setText(getString(R.string.icon_ex_detail_collapse));
                        ExpandUtils.expand(fileList);
                    } else {
                        expandIcon.setText(getString(R.string.icon_ex_detail_expand));
                        ExpandUtils.collapse(fileList);
                    }
                    expanded = !expanded;
                }
            });
        }
    }

    /**
     * The body HTML comes from currentIndex while it is nonzero and from index otherwise; the
     * review branch always uses index.
     */
    private void showQuestion(int index) {
        if (bodyWebView != null) {
            if (currentIndex != 0) {
                bodyWebView.loadHtml(guidingDetail.getQuestion().get(currentIndex).getBody());
            } else {
                bodyWebView.loadHtml(guidingDetail.getQuestion().get(index).getBody());
            }
        }

        // Review mode, once the question row is bound: shows the correct answer, the analysis (or
        // the "暂无解析" fallback), and my answer boxes.
        if (rightText.getVisibility() == View.GONE && answerText != null) {
            answerText.setText("[答案] " + guidingDetail.getQuestion().get(index).getAnswer());
            if (!TextUtils.isEmpty(guidingDetail.getQuestion().get(index).getAnalyze())) {
                analyzeWebView.setVisibility(View.VISIBLE);
                noAnalyzeText.setVisibility(View.GONE);
                analyzeWebView.loadHtml(guidingDetail.getQuestion().get(index).getAnalyze());
            } else {
                noAnalyzeText.setVisibility(View.VISIBLE);
                analyzeWebView.setVisibility(View.GONE);
                noAnalyzeText.setText("暂无解析");
            }

            // A question without my answer shows a single empty wrong box.
            if (!TextUtils.isEmpty(guidingDetail.getQuestion().get(index).getMyAnswer())) {
                showMyAnswer(index);
            } else {
                showErrorAnswer();
            }

        } else {
            // A fresh option adapter is built for the question on every call; the correct answer
            // with commas removed tells setupOptionList whether the question is single or multiple
            // choice.
            if (writeList != null) {
                if (currentIndex != 0) {
                    setupOptionList(writeList, guidingDetail.getQuestion().get(currentIndex).getOptionLists(),
                            guidingDetail.getQuestion().get(currentIndex).getAnswer().replace(",", ""));
                } else {
                    setupOptionList(writeList, guidingDetail.getQuestion().get(index).getOptionLists(),
                            guidingDetail.getQuestion().get(index).getAnswer().replace(",", ""));
                }
            }
        }
    }

    /**
     * Review display for a question without my answer: one empty box with the error background
     * followed by the red result label.
     */
    private void showErrorAnswer() {
        // A HorizontalScrollView may host only one direct child, so the previous answer row is
        // removed before a new one is added; the same holds in showMyAnswer.
        if (myAnswerScroll.getChildCount() != 0) {
            myAnswerScroll.removeAllViews();
        }
        //线性布局
        LinearLayout myAnswerLayout = new LinearLayout(DaoXueDetailActivity.this);
        myAnswerLayout.setOrientation(LinearLayout.HORIZONTAL);
        myAnswerLayout.setGravity(Gravity.CENTER);

        //文本
        TextView myText = new TextView(DaoXueDetailActivity.this);
        myText.setText("");
        myText.setBackgroundResource(R.drawable.error_bg);
        myText.setLayoutParams(createLayoutParams());
        myAnswerLayout.addView(myText);

        TextView resultText = new TextView(DaoXueDetailActivity.this);
        resultText.setTextSize(14);
        resultText.setText("错误");
        resultText.setTextColor(Color.parseColor("#F15C80"));
        resultText.setLayoutParams(createLayoutParams());
        myAnswerLayout.addView(resultText);

        myAnswerScroll.addView(myAnswerLayout);
    }

    /**
     * One box per letter of my answer, green or red by that letter's isRight, then an overall
     * result label taken from the question's is_right rather than from the letters.
     */
    private void showMyAnswer(int index) {
        if (myAnswerScroll.getChildCount() != 0) {
            myAnswerScroll.removeAllViews();
        }
        //线性布局
        LinearLayout myAnswerLayout = new LinearLayout(this);
        myAnswerLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < guidingDetail.getQuestion().get(index).getMyAnswerEntities().size(); i++) {
            //动态创建文本布局
            TextView myText = new TextView(this);
            myText.setText(guidingDetail.getQuestion().get(index).getMyAnswerEntities().get(i).getAnswer());
            myText.setTextColor(Color.parseColor("#FFFFFF"));
            myText.setTextSize(16);
            myText.setGravity(Gravity.CENTER);
            if (guidingDetail.getQuestion().get(index).getMyAnswerEntities().get(i).getIsRight() == 1) {
                myText.setBackgroundResource(R.drawable.correct_bg);
            } else {
                myText.setBackgroundResource(R.drawable.error_bg);
            }

            myText.setLayoutParams(createLayoutParams());
            myAnswerLayout.addView(myText);
        }

        TextView resultText = new TextView(this);
        resultText.setTextSize(14);
        if (guidingDetail.getQuestion().get(index).getIs_right() == 1) {
            resultText.setText("正确");
            resultText.setTextColor(Color.parseColor("#4CB636"));
        } else {
            resultText.setText("错误");
            resultText.setTextColor(Color.parseColor("#F15C80"));
        }
        resultText.setLayoutParams(createLayoutParams());
        myAnswerLayout.addView(resultText);

        myAnswerScroll.addView(myAnswerLayout);
    }

    /**
     * A new params object is created for every child, sized to its content with a 5 dp right
     * margin converted through Utils.dp2px.
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dp2px(this, 5);
        return params;
    }

    /**
     * Binds the resource file list; the icon follows type: 0 docword, 1 docpdf, 2 docppt, 3
     * docexe, 5 file_video, 6 sound, and any other type default_file_img.
     */
    private void setupResourceList(RecyclerView fileList) {
        NormalAdapter<GuidingDetailModel.ResourceEntity> adapter = new NormalAdapter<GuidingDetailModel.ResourceEntity>(guidingDetail.getResource(), R.layout.item_exercise_detail_download) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ImageView doc = holder.getView(R.id.exercise_detail_download_doc);
                TextView title = holder.getView(R.id.exercise_detail_download_title);
                TextView size = holder.getView(R.id.exercise_detail_download_siez);
                String titleString = guidingDetail.getResource().get(position).getTitle();
                // The size label is always hidden in this list.
                size.setVisibility(View.GONE);
                title.setText(titleString);
                int type = guidingDetail.getResource().get(position).getType();
                if (type == 0) {
                    doc.setImageResource(R.mipmap.docword);
                } else if (type == 3) {
                    doc.setImageResource(R.mipmap.docexe);
                } else if (type == 2) {
                    doc.setImageResource(R.mipmap.docppt);
                } else if (type == 1) {
                    doc.setImageResource(R.mipmap.docpdf);
                } else if (type == 5) {
                    doc.setImageResource(R.mipmap.file_video);
                } else if (type == 6) {
                    doc.setImageResource(R.mipmap.sound);
                } else {
                    doc.setImageResource(R.mipmap.default_file_img);
                }
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        fileList.setLayoutManager(layoutManager);
        fileList.setHasFixedSize(true);
        fileList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps are routed by the tapped resource's type; positions index the filtered
                // resource list.
                int type = guidingDetail.getResource().get(position).getType();
                onResourceClick(type, position);

            }
        });
    }

    /**
     * Types 0 to 2 ask for confirmation before a web preview, 3 shows an information dialog, 5
     * plays with the fullscreen button and 6 without it; other types do nothing, and 4 and 7 never
     * arrive because loadDetails removed them.
     */
    private void onResourceClick(int type, int position) {
        switch (type) {
            case 0:
            case 1:
            case 2:
                confirmOpenFile(position);
                break;
            case 3:
                showPreviewUnsupported();
                break;
            case 5:
                playVideo(position, 1);
                break;
            case 6:
                playVideo(position, 2);
                break;
        }
    }

    private void showPreviewUnsupported() {
        MessageDialog.getInstance().init(
                this,
                "",
                "手机无法预览该类型文件，请到电脑端查看。"
        ).setButtons("确定", "").setListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        }).show();
    }

    /**
     * Shows the player overlay and prepares the resource's formatted URL with its title;
     * screenType 1 keeps the fullscreen button. Closing the player hides the overlay and releases
     * the player.
     */
    private void playVideo(int position, int screenType) {
        videoLayout.setVisibility(View.VISIBLE);
        if (screenType == 1) {
            videoPlayer.fullscreenButton.setVisibility(View.VISIBLE);
        } else {
            videoPlayer.fullscreenButton.setVisibility(View.GONE);
        }
        videoPlayer.setUp(Utils.formatUrl(guidingDetail.getResource().get(position).getUrl()),
                0, guidingDetail.getResource().get(position).getTitle());
        videoPlayer.setCloseListener(new JCVideoPlayerStandard.onCloseListener() {
            @Override
            public void closed() {
                videoLayout.setVisibility(View.GONE);
                videoPlayer.release();
            }
        });
    }

    /**
     * Only the confirm button opens the preview; cancel just closes the dialog.
     */
    private void confirmOpenFile(int position) {
        MessageDialog.getInstance().init(
                this,
                "",
                "确定打开" + guidingDetail.getResource().get(position).getTitle() + "?"
        ).setButtons("确定", "取消").setListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                openWebPreview(position);
            }
        }).show();
    }

    private void openWebPreview(int position) {
        // The preview address is the configured preview base plus the resource uuid and, as the
        // source parameter, the resource's own file.
        String url = Utils.getUserConfig(this).getPreview_url()
                + "?id=" + guidingDetail.getResource().get(position).getResource_uuid()
                + "&source=" + guidingDetail.getResource().get(position).getUrl();
        // WebViewActivity_ is the AndroidAnnotations-generated class whose intent builder starts
        // the viewer with the url and title extras.
        WebViewActivity_.intent(this).extra("url", url)
                .extra("title", guidingDetail.getResource().get(position).getTitle())
                .start();
    }

    /**
     * Review-mode strip with one item per stored answer: the inner colour is green for right and
     * red for wrong, and an outer ring of the same colour marks the selected item, or item 0 while
     * showingFirst. Taps pass the position to showQuestion, which indexes questions, so answers
     * and questions are expected to line up by position.
     */
    private void setupAnswerNumList() {
        if (answerNumAdapter == null) {
            answerNumAdapter = new BaseSmoothAdapter() {

                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    NumView numView = holder.getView(R.id.tvNum);
                    numView.setTextColor(ContextCompat.getColor(numView.getContext(), R.color.white));
                    numView.setNumText(String.valueOf(position + 1));
                    numView.setOuterBg(Color.parseColor("#7ED321"));
                    if (guidAnswer.getAnswers().get(position).getIs_right() == 1) {
                        numView.setInnerBg(Color.parseColor("#7ED321"));
                    } else {
                        numView.setInnerBg(Color.parseColor("#F15C80"));
                    }

                    if (guidAnswer.getAnswers().get(position).isSelected()) {
                        numView.setNeedOuter(true);
                        if (guidAnswer.getAnswers().get(position).getIs_right() == 1) {
                            numView.setOuterBg(Color.parseColor("#7ED321"));
                        } else {
                            numView.setOuterBg(Color.parseColor("#F15C80"));
                        }
                    } else {
                        numView.setNeedOuter(false);
                    }

                    if (showingFirst && position == 0) {
                        numView.setNeedOuter(true);
                        if (guidAnswer.getAnswers().get(position).getIs_right() == 1) {
                            numView.setOuterBg(Color.parseColor("#7ED321"));
                        } else {
                            numView.setOuterBg(Color.parseColor("#F15C80"));
                        }
                    }
                }

                @Override
                protected int getItemLayout(int position) {
                    return R.layout.item_bottom_title_num_layout;
                }

                @Override
                public int getItemCount() {
                    return guidAnswer.getAnswers().size();
                }
            };
            bottomNumList.setAdapter(answerNumAdapter);
            answerNumAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    showingFirst = false;
                    // The model's selection state is reset before the tapped answer is marked
                    // selected, then the adapter redraws from that state.
                    guidAnswer.changeNotClickState();
                    guidAnswer.getAnswers().get(position).setSelected(true);
                    showQuestion(position);
                    answerNumAdapter.notifyDataSetChanged();
                    scrollToItem(position, 2);
                }
            });
        } else {
            answerNumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Answering-mode strip with one item per question: filled when the question's finish flag is
     * set, outlined otherwise; item 0 looks filled while showingFirst.
     */
    private void setupQuestionNumList() {
        if (questionNumAdapter == null) {
            questionNumAdapter = new BaseSmoothAdapter() {

                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    NumView numView = holder.getView(R.id.tvNum);
                    numView.setNumText(String.valueOf(position + 1));
                    numView.setNeedOuter(false);
                    if (guidingDetail.getQuestion().get(position).isFinish()) {
                        numView.setBackgroundResource(R.drawable.guid_num_finish_bg);
                        numView.setTextColor(ContextCompat.getColor(numView.getContext(), R.color.white));
                    } else {
                        numView.setBackgroundResource(R.drawable.guid_num_not_finish_bg);
                        numView.setTextColor(ContextCompat.getColor(numView.getContext(), R.color.text_color));
                    }

                    if (showingFirst && position == 0) {
                        numView.setBackgroundResource(R.drawable.guid_num_finish_bg);
                        numView.setTextColor(ContextCompat.getColor(numView.getContext(), R.color.white));
                    }
                }

                @Override
                protected int getItemLayout(int position) {
                    return R.layout.item_bottom_title_num_layout;
                }

                @Override
                public int getItemCount() {
                    return guidingDetail.getQuestion().size();
                }
            };
            bottomNumList.setAdapter(questionNumAdapter);

            questionNumAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    showingFirst = false;
                    // Finish flags are recomputed from checked options, then the tapped question
                    // is forced to finished so it stands out as current even before any option is
                    // picked.
                    updateFinishState();
                    guidingDetail.getQuestion().get(position).setFinish(true);
                    // Before the question row is bound the position is kept in currentIndex for
                    // bindAnswerItem; once it is bound the index is reset to 0 so showQuestion
                    // uses its argument.
                    if (bodyWebView == null || writeList == null) {
                        currentIndex = position;
                    } else {
                        currentIndex = 0;
                    }
                    showQuestion(position);
                    questionNumAdapter.notifyDataSetChanged();
                    scrollToItem(position, 1);
                }
            });
        } else {
            questionNumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 1 selects in the question strip, any other value in the answer strip; that adapter must
     * already exist.
     */
    private void scrollToItem(int position, int type) {
        bottomNumList.smoothScrollToPosition(position);
        if (type == 1) {
            questionNumAdapter.selectPosition(position);
        } else {
            answerNumAdapter.selectPosition(position);
        }
        SmoothScrollUtils.centerItem(bottomNumList, position);
    }

    /**
     * A question counts as finished when at least one of its options is checked; every question is
     * recomputed on each call.
     */
    public void updateFinishState() {
        for (int i = 0; i < guidingDetail.getQuestion().size(); i++) {
            StringBuffer answer = new StringBuffer();
            for (int j = 0; j < guidingDetail.getQuestion().get(i).getOptionLists().size(); j++) {
                if (guidingDetail.getQuestion().get(i).getOptionLists().get(j).isCheck()) {
                    answer.append(guidingDetail.getQuestion().get(i).getOptionLists().get(j).getOption());
                }
            }

            if (answer.length() == 0) {
                guidingDetail.getQuestion().get(i).setFinish(false);
            } else {
                guidingDetail.getQuestion().get(i).setFinish(true);
            }
        }
    }

    /**
     * The options list is the question's own list, so checks survive switching questions and feed
     * buildAnswersJson, countUnanswered and updateFinishState.
     */
    private void setupOptionList(RecyclerView optionList, final List<GuidingDetailModel.QuestionEntity.OptionEntity> options, final String answer) {
        NormalAdapter<GuidingDetailModel.QuestionEntity.OptionEntity> optionAdapter = new NormalAdapter<GuidingDetailModel.QuestionEntity.OptionEntity>(options, R.layout.item_write_answer_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                NumView numView = holder.getView(R.id.tvOption);
                numView.setNumText(options.get(position).getOption());
                numView.setTextColor(ContextCompat.getColor(numView.getContext(), R.color.white));
                numView.setNeedOuter(false);
                if (options.get(position).isCheck()) {
                    numView.setBackgroundColor(Color.parseColor("#7EB7E6"));
                } else {
                    numView.setBackgroundColor(Color.parseColor("#CCCCCC"));
                }
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        optionList.setHasFixedSize(true);
        optionList.setLayoutManager(layoutManager);
        optionList.setAdapter(optionAdapter);

        optionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A correct answer longer or shorter than one letter makes the question multiple
                // choice and a tap just toggles the option. With one letter every option is
                // cleared first, so the tapped one always ends checked: a single-choice pick can
                // be moved but not removed.
                if (answer.length() != 1) {
                    options.get(position).setCheck(!options.get(position).isCheck());
                } else {
                    for (int i = 0; i < options.size(); i++) {
                        options.get(i).setCheck(false);
                    }

                    options.get(position).setCheck(!options.get(position).isCheck() ? true : false);
                }

                optionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the video player consumes the back press, nothing else happens.
        if (JCVideoPlayer.backPress())
            return;
        // An open video overlay is closed first. After that the screen leaves directly when
        // details never loaded, no question has a pick, or it is in review mode; otherwise
        // unsubmitted picks would be lost, so a confirmation dialog is shown.
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoPlayer.release();
            videoLayout.setVisibility(View.GONE);
        } else if (guidingDetail == null || countUnanswered() == guidingDetail.getQuestion().size()
                || rightText.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            showExitConfirm();
        }
    }

    private void showUnfinishedWarning(){
        MessageDialog.getInstance().init(
                this,
                "",
                "还有未答完的习题，请答完后提交!"
        ).setButtons("确定", "").setListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        }).show();
    }

    private void showExitConfirm() {
        MessageDialog.getInstance().init(
                this,
                "",
                "你的答案还没有提交，退出将会被清空！"
        ).setButtons("确定", "取消").setListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }).show();
    }

    /**
     * Counts questions with no checked option; returns 0 when details have not loaded.
     */
    private int countUnanswered() {
        int emptyNum = 0;
        if (guidingDetail != null) {
            for (int i = 0; i < guidingDetail.getQuestion().size(); i++) {
                StringBuffer answer = new StringBuffer();
                if (guidingDetail.getQuestion() != null && guidingDetail.getQuestion().size() != 0) {
                    for (int j = 0; j < guidingDetail.getQuestion().get(i).getOptionLists().size(); j++) {
                        if (guidingDetail.getQuestion().get(i).getOptionLists().get(j).isCheck()) {
                            answer.append(guidingDetail.getQuestion().get(i).getOptionLists().get(j).getOption());
                        }
                    }

                    if (answer.length() == 0) {
                        emptyNum++;
                    }
                }
            }
        }

        return emptyNum;
    }

    /**
     * All video playback is released whenever the activity leaves the foreground, not only when
     * the overlay is closed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
