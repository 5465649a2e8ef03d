/*
 * Shows a pull-to-refresh list of courses, each with a nested two-column grid of entries showing
 * lesson progress. After the views are bound, init reads the function name from the intent and
 * schedules an automatic refresh. That refresh calls loadData, which fetches the list and either
 * shows the rows, an empty message or an error state. Tapping a grid entry opens the project list
 * screen for it. An EventBus event with code 10009 starts the refresh cycle again, so the activity
 * is registered from onCreate until onDestroy.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.OnItemClickListener;
import cn.alvarel.alvarel2cv3.event.EventMessage;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.GuideStudyModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.ApiRequest;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.RecycleViewDivider;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 导学列表
 */

@EActivity(R.layout.activity_guidestudy)
public class GuideStudyActivity extends BaseToolbarActivity {
    @ViewById(R.id.mGuideStudyRefresh) MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.multiStateView) MultiStateView stateView;
    @ViewById(R.id.mRecycle) RecyclerView recyclerView;
    /**
     * Both the outer bind and the nested bind use this field: bindItem stores the row's grid here
     * just before showSpecials reads it, so those two calls must stay together.
     */
    private RecyclerView nestedRecyclerView;
    /**
     * Replaced on every row bind, so it holds only the adapter of the most recently bound row.
     */
    private NormalAdapter specialAdapter;
    private String functionName;
    /**
     * Positional format for the counter, current count then total: 3 of 4 shows as "3/4".
     */
    private String progressFormat = "%1$s/%2$s";
    /**
     * Backing list of the outer adapter, refilled in place on each successful load.
     */
    ArrayList<GuideStudyModel.ListEntity> guideList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscription exists before the views are bound
        // and the first refresh starts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        // The launching intent must carry extras with "function_name"; the value is the toolbar
        // title and is also passed on to the next screen.
        functionName = getIntent().getExtras().getString("function_name");
        setToolbarTitle(functionName);
        setupRefresh();
    }

    private void setupRefresh() {
        // The first load comes from an automatic pull-to-refresh half a second later, which fires
        // onRefresh and so loadData.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        // Paging is off: the whole list comes from one request, and a load-more gesture only
        // closes its indicator.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }


    public void loadData() {

        ApiRequest.get(this, "6/", "guiding/selection_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<GuideStudyModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GuideStudyModel> model) {
                        handleResponse(model);
                    }

                    @Override
                    public void onAfter() {
                        // Once the request ends the refresh indicator is closed, and load-more is
                        // switched off again because the list is not paged.
                        super.onAfter();
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // On failure the whole screen switches to the error state, hiding any list
                        // shown before.
                        refreshLayout.finishRefreshing();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    public void handleResponse(BaseModel<GuideStudyModel> model) {
                        // Old rows are cleared before new ones are added, so a refresh replaces
                        // the list rather than appending to it.
                        if (guideList != null) {
                            guideList.clear();
                        }
                        guideList.addAll(model.getData().getList());
                        // The content state is set before the choice between list and empty, so
                        // the EMPTY state that showEmpty sets is the one that stays.
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        if (guideList != null && guideList.size() != 0) {
                            showProjects();
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        // A no-data answer leaves guideList unchanged and covers it with the empty
                        // state.
                        showEmpty();
                    }
                });
    }

    private void showEmpty() {
        stateView.setEmptyIcon(getString(R.string.icon_resources));
        stateView.setEmptyMsg("暂无导学资源");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    private void showProjects() {
        // Each successful load builds a new outer adapter over guideList; rows are bound from that
        // list later, so it must not change in between.
        Utils.initRecyclerView(GuideStudyActivity.this, recyclerView);
        recyclerView.setAdapter(new NormalAdapter<GuideStudyModel.ListEntity>(guideList, R.layout.item_project) {
            @Override
            protected void bindItem(BaseViewHolder holder, final int position) {
                TextView tv = holder.getView(R.id.item_guide_project);
                tv.setText(guideList.get(position).getCourse_name());
                nestedRecyclerView = holder.getView(R.id.item_guide_recycle);
                showSpecials(position);
            }
        });
    }

    private void showSpecials(final int position) {
        //嵌套RecycleView
        Utils.initGridRecyclerView(GuideStudyActivity.this, nestedRecyclerView, 2);
        // Grid of two columns per course row, with dividers in both directions, added only the
        // first time a row's grid is bound so a recycled row keeps just the two.
        if (nestedRecyclerView.getItemDecorationCount() == 0) {
            nestedRecyclerView.addItemDecoration(new RecycleViewDivider(GuideStudyActivity.this, LinearLayoutManager.HORIZONTAL));
            nestedRecyclerView.addItemDecoration(new RecycleViewDivider(GuideStudyActivity.this, LinearLayoutManager.VERTICAL));
        }
        // The grid's items are the course's own special list; position is the outer row and
        // position1 is the grid cell.
        specialAdapter = new NormalAdapter<GuideStudyModel.ListEntity.SpecialEntity>(guideList.get(position).getSpecial(), R.layout.item_project_time) {
            @Override
            protected void bindItem(BaseViewHolder holder, final int position1) {
                TextView tv = holder.getView(R.id.item_guide_timeproject);
                tv.setText(guideList.get(position).getSpecial().get(position1).getGuiding_special_name());
                ProgressBar progressBar = holder.getView(R.id.item_guide_progress);
                TextView end_num = holder.getView(R.id.item_guide_timetv);
                int total = guideList.get(position).getSpecial().get(position1).getTotal_lessons();
                int current = guideList.get(position).getSpecial().get(position1).getComplete_lessons();
                end_num.setText(String.format(progressFormat, current, total));
                // The ratio is rounded to two decimals and scaled to a whole percent: 3/4 gives
                // "0.75", then 75; 1/3 gives ".33", then 33. The point is always '.', whatever
                // the device's locale, so the text parses back.
                double progress = Double.parseDouble(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(current * 1.0 / (total * 1.0))) * 100;
                // The value is rounded before the cast because scaling can land just below a whole
                // number: 0.29 * 100 is 28.999999999999996, which rounds to 29 and would otherwise
                // truncate to 28.
                progressBar.setProgress((int) Math.round(progress));
            }
        };
        // A tap opens the lesson list for that entry, passing on the function name, the course
        // name and the entry's id and name.
        specialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position1) {
                GuideStudyProjectListActivity_.intent(GuideStudyActivity.this)
                        .extra("function_name", functionName)
                        .extra("course_name", guideList.get(position).getCourse_name())
                        .extra("guiding_special_id", guideList.get(position).getSpecial().get(position1).getGuiding_special_id())
                        .extra("guiding_special_name", guideList.get(position).getSpecial().get(position1).getGuiding_special_name())
                        .start();
            }
        });
        nestedRecyclerView.setAdapter(specialAdapter);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage eventMessage) {
        // Code 10009 runs setupRefresh again, which schedules another automatic refresh and so
        // reloads the list; other codes are ignored.
        switch (eventMessage.getCode()) {
            case 10009:
                setupRefresh();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching an activity that has been destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
