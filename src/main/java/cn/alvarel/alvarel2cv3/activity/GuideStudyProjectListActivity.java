/*
 * Shows the lesson list for one guided-study special for the current student, loaded ten rows per
 * page from the "guiding/student_list" endpoint. Pull-to-refresh and load-more both call loadData.
 * Its callback adds the server rows to the shared dataList, copies the server's page and total
 * into mPage and mTotal, and calls initAdapter. initAdapter builds a two-row outer list: a header
 * row with the special's name, and a row that holds a nested list of lesson records. A record with
 * some but not all answers right gets its own grid of stars. An EventBus message with code 10009
 * runs initRefresh again.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.event.EventMessage;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.OnItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.GuideStudyListModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.ApiRequest;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 导学 专项列表
 */
@EActivity(R.layout.activity_guidestudy_projectlist)
public class GuideStudyProjectListActivity extends BaseToolbarActivity{

    // 标题
    private String course_name;
    // 专项
    private int guiding_special_id;
    private String guiding_special_name;
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewById(R.id.mGuideStudyListRefresh)
    MaterialRefreshLayout mMatertialRefreshLayout;
    @ViewById(R.id.mListRecycle)
    RecyclerView mListRecycle;
    /**
     * These two fields are reassigned from whichever holder was bound last. initRecordsAdapter and
     * initStarsAdapter act on them, so each nested adapter must be attached right after its view
     * is captured.
     */
    private RecyclerView recordsRecycler;
    private RecyclerView starsRecycler;
    private String functionName;

    private BaseAdapter detailsAdapter;
    private NormalAdapter recordsAdapter;
    private NormalAdapter starsAdapter;

    /**
     * mPage and mTotal drive the load-more check in onRefreshLoadMore. The starting value of 10
     * makes 1 * 10 >= 10 true, so load-more is refused until handleData stores the server's total.
     */
    private int mPage = 1;
    private int mTotal = 10;

    /**
     * These are format patterns with positional arguments. For example, course_record with number
     * 3 and title "A" gives "第3课 A", and course_ratime with 4 and 10 gives "正确4题/共10题".
     */
    private String course_record = "第%1$s课 %2$s";
    private String course_all = "共%1$s题";
    private String course_ratime = "正确%1$s题/共%2$s题";
    private ArrayList<String> starList = new ArrayList<>();

    private GuideStudyListModel model = new GuideStudyListModel();
    /**
     * The records adapter is built over this same list object. A refresh therefore clears it in
     * place and never replaces it, so the adapter still sees later additions.
     */
    private ArrayList<GuideStudyListModel.ListEntity> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // The extras are read here. The subclass binds the views and calls initViews only after
        // this onCreate returns, so the title built from functionName and course_name is ready by
        // then.
        getIntentData();
    }

    /**
     * 取传值
     */
    public void getIntentData() {
        // course_name is also passed on to the detail screen when a row is clicked.
        course_name = getIntent().getExtras().getString("course_name");
        guiding_special_id = getIntent().getExtras().getInt("guiding_special_id");
        guiding_special_name = getIntent().getExtras().getString("guiding_special_name");
        functionName = getIntent().getExtras().getString("function_name");
    }

    @AfterViews
    void initViews() {
        // 标题
        setToolbarTitle(functionName + " " + course_name);
        Utils.initRecyclerView(this,mListRecycle);
        // 刷新
        initRefresh();
    }

    /**
     * 下拉刷新，加载更多
     */
    private void initRefresh() {
        // The first load is not a direct loadData call. It goes through the layout's automatic
        // refresh, posted to run 500 ms later.
        mMatertialRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMatertialRefreshLayout.autoRefresh();
            }
        }, 500);
        mMatertialRefreshLayout.setLoadMore(true);
        mMatertialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The page is reset before the request because loadData sends the current mPage as
                // the "page" parameter.
                mPage = 1;
                loadData(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // This check assumes the per_page of 10 sent in loadData. Example: with mPage 2
                // and mTotal 25, 20 < 25, so page 3 is requested. After that, 30 >= 25 and
                // load-more stops with a toast.
                if (mPage * 10 >= mTotal) {
                    ToastUtils.show(mMatertialRefreshLayout, "没有更多数据");
                    mMatertialRefreshLayout.finishRefreshLoadMore();
                } else {
                    mPage += 1;
                    loadData(2);
                }
            }
        });
    }

    /**
     * 接口 专项列表
     */
    public void loadData(final int what){
        // what is 1 for a refresh and 2 for load-more. The request reads mPage when it is built,
        // so callers must set the page before calling.
        ApiRequest.get(this, "6/", "guiding/student_list").with(this)
                .addHeader("k12av", "1.1")
                // 专项ID
                .addParams("guiding_special_id", String.valueOf(guiding_special_id))
                // 学生ID
                .addParams("student_id", String.valueOf(Utils.getPersonalModel(this).getDetails().getStudent_id()))
                // 页码
                .addParams("page", String.valueOf(mPage))
                // 每页数量
                .addParams("per_page", "10")
                .build()
                .execute(new NormalCallBack<BaseModel<GuideStudyListModel>>() {
            @Override
            public void onSuccess(BaseModel<GuideStudyListModel> obj) {
                handleData(obj);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter ends the spinner that matches the kind of load and turns load-more back
                // on after a refresh.
                if (what == 2){
                    mMatertialRefreshLayout.finishRefreshLoadMore();
                }else{
                    mMatertialRefreshLayout.finishRefresh();
                    mMatertialRefreshLayout.setLoadMore(true);
                }
            }

            @Override
            public void onFail(ws_ret wsRet) {
                mMatertialRefreshLayout.finishRefreshing();
                // A failed load-more keeps the rows already shown and steps mPage back, so the
                // next pull asks for the same page again.
                if (what == 2) {
                    mPage -= 1;
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }

            public void handleData(BaseModel<GuideStudyListModel> baseModel) {
                // A refresh empties the list before the new rows are added and switches the view
                // out of any error or empty state. Load-more only adds rows.
                if (what == 1) {
                    if (dataList != null) {
                        dataList.clear();
                    }
                    if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                }
                model = baseModel.getData();
                // Rows are appended in the order the server returns them, so the list is only
                // correct if pages arrive in order.
                dataList.addAll(model.getList());
                // The server's page and total overwrite the local values, so the next check in
                // onRefreshLoadMore uses what the server reported.
                mPage = model.getPagenation().getPage();
                mTotal = model.getPagenation().getTotal();
                // The first call creates the outer adapter. Every later call only notifies it,
                // which binds row 1 again and so rebuilds the records list.
                initAdapter();
            }

            @Override
            public void onNoData(ws_ret wsRet) {
                // An empty load-more leaves the current rows in place and steps mPage back. Only an
                // empty refresh shows the empty view.
                if (what == 2) {
                    mPage -= 1;
                    mMatertialRefreshLayout.finishRefreshLoadMore();
                } else {
                    multiStateView.setEmptyIcon(getString(R.string.icon_empty_view));
                    multiStateView.setEmptyMsg("暂无导学资源");
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        });
    }

    /**
     * 布局
     */
    private void initAdapter() {
        if (detailsAdapter != null) {
            // Notifying binds both rows again. Position 1 then calls initRecordsAdapter, which
            // attaches a new records adapter over the updated dataList.
            detailsAdapter.notifyDataSetChanged();
        } else {
            detailsAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    // The outer list always has exactly two rows. Position 0 shows the special's
                    // name and position 1 holds the nested records list; getItemLayout picks a
                    // matching layout for each.
                    switch (position) {
                        // 列表第一行
                        case 0:
                            TextView itemProjectTop = holder.getView(R.id.item_project_toptv);
                            itemProjectTop.setText(guiding_special_name);
                            break;
                        // 列表第二行
                        case 1:
                            recordsRecycler = holder.getView(R.id.item_project_recycle);
                            initRecordsAdapter();
                            break;
                    }
                }

                @Override
                protected int getItemLayout(int i) {
                    // The 0 default is never returned, because getItemCount limits positions to 0
                    // and 1.
                    int layoutId = 0;
                    switch (i) {
                        case 0:
                            layoutId = R.layout.item_project_list_top;
                            break;
                        case 1:
                            layoutId = R.layout.item_project_list_bottom;
                            break;
                    }
                    return layoutId;
                }

                @Override
                public int getItemCount() {
                    return 2;
                }
            };
            mListRecycle.setAdapter(detailsAdapter);
        }
    }

    /**
     * 列表数据
     */
    private void initRecordsAdapter() {
        // Each call sets up the recycler again and replaces recordsAdapter. The notify before the
        // replacement only refreshes the old adapter.
        Utils.initRecyclerView(this, recordsRecycler);
        if (recordsAdapter != null) {
            recordsAdapter.notifyDataSetChanged();
        }
        recordsAdapter = new NormalAdapter<GuideStudyListModel.ListEntity>(dataList, R.layout.item_project_list_bottomstar) {
            @Override
            protected void bindItem(BaseViewHolder holder, int i) {
                LinearLayout layout = holder.getView(R.id.item_project_layout);
                // 标题
                TextView itemProjectTitle = holder.getView(R.id.item_project_title);
                // 学习时间
                TextView itemProjectTime = holder.getView(R.id.item_project_time);
                // 正确/共 题
                TextView itemProjectRight = holder.getView(R.id.item_project_right);
                // 全部正确 全部错误
                TextView itemProjectRightCount = holder.getView(R.id.item_project_rightcount);
                // The star grid of this row is kept in the field so that initStarsAdapter, called
                // further down, attaches to it.
                starsRecycler = holder.getView(R.id.item_project_recyclestar);
                // 正确数
                int isRightCount = dataList.get(i).getRight_count();
                // 全部题目
                int isAllCount = dataList.get(i).getQuestion_count();
                // 第*课  名称
                itemProjectTitle.setText(String.format(course_record, dataList.get(i).getNumber(), dataList.get(i).getTitle()));

                ImageView itemProjectBg = holder.getView(R.id.item_project_bg);
                // 学习时间为0
                if (dataList.get(i).getTime() == 0) {
                    itemProjectBg.setVisibility(View.GONE);
                    itemProjectTime.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    // 共*题
                    itemProjectRight.setText(String.format(course_all, isAllCount));
                } else {
                    // 正确情况
                    if (isRightCount == isAllCount || isRightCount == 0) {
                        itemProjectRight.setText(String.format(course_all, isAllCount));
                    } else {
                        // 正确/共 题
                        itemProjectRight.setText(String.format(course_ratime, isRightCount, isAllCount));
                    }
                    itemProjectBg.setVisibility(View.VISIBLE);
                    itemProjectTime.setVisibility(View.VISIBLE);
                    // 学习时间
                    itemProjectTime.setText(Utils.formatTime(String.valueOf(dataList.get(i).getTime()), 3));
                    layout.setVisibility(View.VISIBLE);
                    // This branch runs before the zero check. A row with 0 right out of 0
                    // questions therefore shows "全部正确" in green, not "全部错误".
                    if (isRightCount == isAllCount) {
                        itemProjectRightCount.setVisibility(View.VISIBLE);
                        // 全部正确
                        itemProjectRightCount.setText("全部正确");
                        itemProjectRightCount.setTextColor(Color.parseColor("#7ED321"));
                        starsRecycler.setVisibility(View.GONE);
                    } else if (isRightCount == 0) {
                        itemProjectRightCount.setVisibility(View.VISIBLE);
                        // 全部错误
                        itemProjectRightCount.setText("全部错误");
                        itemProjectRightCount.setTextColor(Color.parseColor("#FF5656"));
                        starsRecycler.setVisibility(View.GONE);
                    } else {
                        itemProjectRightCount.setVisibility(View.GONE);
                        starsRecycler.setVisibility(View.VISIBLE);
                        // 每一行使用自己的星星列表
                        starList = new ArrayList<>();
                        // There is one star per correct answer. For 3 right the items are "0",
                        // "1", "2". Only the count matters, because the star bindItem sets
                        // nothing.
                        for (int n = 0; n < isRightCount; n++) {
                            starList.add("" + n);
                        }
                        // initStarsAdapter reads the starList and starsRecycler fields, both just
                        // set for this row.
                        initStarsAdapter();
                    }
                }
            }
        };
        // The click handler looks up the row in dataList by its position and opens
        // DaoXueDetailActivity_ with the row's guiding_uuid and the course name.
        recordsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳到导学详情
                DaoXueDetailActivity_.intent(GuideStudyProjectListActivity.this)
                        .extra("guiding_uuid", dataList.get(position).getGuiding_uuid())
                        .extra("course_name", course_name)
                        .start();
            }
        });
        recordsRecycler.setAdapter(recordsAdapter);
    }

    /**
     * 星星
     */
    private void initStarsAdapter() {
        Utils.initGridRecyclerView(this, starsRecycler, 14);
        // The adapter keeps the starList reference it is given. Each row builds a new list, so
        // adapters created for earlier rows keep their own star counts.
        starsAdapter = new NormalAdapter<String>(starList, R.layout.item_project_list_star) {
            @Override
            protected void bindItem(BaseViewHolder holder, int i) {
            }
        };
        starsRecycler.setAdapter(starsAdapter);
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage message) {
        // Code 10009 calls initRefresh again, which posts another automatic refresh and sets the
        // listeners again, so the list is loaded again from page 1. Other codes are ignored.
        switch (message.getCode()) {
            case 10009:
                initRefresh();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
