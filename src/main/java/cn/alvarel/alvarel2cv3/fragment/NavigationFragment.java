/*
 * Shows a two-section menu whose content comes from a server request started automatically through
 * the pull-to-refresh control. A successful response is decorated in place: each entry gets an
 * icon glyph and a resolved color chosen by its id. The decorated studies entity is then stored in
 * a field and in the cache, and an outer four-row list is built or refreshed, with rows 1 and 3
 * each hosting a three-column grid. The studiesEntity field is the shared state: every child
 * adapter reads it at bind time and at click time. Taps dispatch by id to other screens, and one
 * colligate id first fetches prescription data to decide which screen to open.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.annotation.TargetApi;
import android.jiang.com.library.ws_ret;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.EvaluateListActivity_;
import cn.alvarel.alvarel2cv3.activity.GuideStudyActivity_;
import cn.alvarel.alvarel2cv3.activity.ProjectActivity_;
import cn.alvarel.alvarel2cv3.activity.SportGuideActivity_;
import cn.alvarel.alvarel2cv3.activity.SportWeekActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.activity.WrongCourseListActivity_;
import cn.alvarel.alvarel2cv3.activity.XingQuActivtiy_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.OnItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PrescriptionModel;
import cn.alvarel.alvarel2cv3.response.StudieMenuModel;
import cn.alvarel.alvarel2cv3.utils.ApiRequest;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.RecycleViewDivider;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.io.Serializable;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The generated subclass NavigationFragment_ inflates fragment_navigation and assigns the three
 * ViewById fields below in its onViewChanged, which runs after onViewCreated and before
 * onActivityCreated.
 */
@EFragment(R.layout.fragment_navigation)
public class NavigationFragment extends BaseFragment {

    public static final String TAG = NavigationFragment.class.getSimpleName();
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewById(R.id.mNavigationRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvXueYeMenu)
    RecyclerView menuRecyclerView;
    /**
     * A non-null value means the outer list already has its layout manager and adapter for the
     * current view, and setupMainAdapter uses this to choose between building and notifying.
     */
    private BaseAdapter mainAdapter;
    private NormalAdapter<StudieMenuModel.StudiesEntity.ColligateEntity> colligateAdapter;
    private NormalAdapter<StudieMenuModel.StudiesEntity.FunctionEntity> functionAdapter;
    /**
     * Replaced by each successful load and first read from the cache in onActivityCreated. The
     * child adapters receive the list at construction, but their bindItem and getItemCount read
     * through this field, so a replaced entity shows up after a notify without rebuilding them.
     */
    private StudieMenuModel.StudiesEntity studiesEntity;

    /**
     * Returns the generated subclass, not this class, because only the subclass inflates the
     * layout and assigns the view fields; the argument bundle is empty.
     */
    public static NavigationFragment_ newInstance() {

        Bundle args = new Bundle();

        NavigationFragment_ fragment = new NavigationFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so the injected views are already set. The cached entity is
        // only held here: nothing is drawn from it, because setupMainAdapter is called only from
        // handleMenuData after a successful load.
        super.onActivityCreated(savedInstanceState);
        initRefreshLayout(refreshLayout, multiStateView);
        initStateView(refreshLayout, multiStateView);
        studiesEntity = (StudieMenuModel.StudiesEntity) CacheUtils.readObject(getActivity(), "xueye_index");
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        setupRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view has new lists, which get new adapters on the next load.
        mainAdapter = null;
        functionAdapter = null;
        colligateAdapter = null;
    }

    //初始化刷新控件
    private void setupRefresh() {
        // Posts autoRefresh 500 ms later on the UI thread. The listener below is attached
        // synchronously before that runnable fires, so the automatic refresh reaches loadMenuData.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        // Only pull-to-refresh is used; onAfter switches load-more off again after every request.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadMenuData();
            }

        });
    }

    /**
     * Each refresh issues the same GET, tied to this fragment with with(this). onAfter stops the
     * refresh indicator for every outcome. onFail sets ERROR and onNoData sets EMPTY on the state
     * view, and neither touches the adapters or studiesEntity.
     */
    private void loadMenuData() {
        ApiRequest.get(getActivity(), "/mockjsdata/", "school_public/2c_app_studies_menu").with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<StudieMenuModel>>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        refreshLayout.finishRefreshing();
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(menuRecyclerView, error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        multiStateView.setIconVisibility();
                        multiStateView.setEmptyMsg("暂无数据");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onSuccess(BaseModel<StudieMenuModel> response) {
                        handleMenuData(response);
                    }

                    @TargetApi(Build.VERSION_CODES.M)
                    public void handleMenuData(BaseModel<StudieMenuModel> response) {
                        // A previous failure or empty result leaves the view in ERROR or EMPTY, so
                        // a success has to switch it back to CONTENT before the list is rebuilt.
                        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // Colligate entries with item_id 1, 2, 3, 4, 310 or 312 get a color and an
                        // icon string; any other id keeps whatever the response carried. For
                        // example, item_id 3 gets orange with icon_activity, while an item_id of 5
                        // is left untouched. These six ids are also the cases in
                        // onColligateItemClick.
                        for (int i = 0; i < response.getData().getStudies().getColligate().size(); i++) {
                            if (response.getData().getStudies().getColligate().get(i).getItem_id() == 1) {
                                // The color is resolved to an ARGB int now, so bindItem can pass
                                // it straight to setTextColor.
                                response.getData().getStudies().getColligate().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.blue));
                                response.getData().getStudies().getColligate().get(i).setIcon(getString(R.string.icon_body_report));
                            } else if (response.getData().getStudies().getColligate().get(i).getItem_id() == 2) {
                                response.getData().getStudies().getColligate().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.purple));
                                response.getData().getStudies().getColligate().get(i).setIcon(getString(R.string.icon_motion_guidance));
                            } else if (response.getData().getStudies().getColligate().get(i).getItem_id() == 3) {
                                response.getData().getStudies().getColligate().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.orange));
                                response.getData().getStudies().getColligate().get(i).setIcon(getString(R.string.icon_activity));
                            } else if (response.getData().getStudies().getColligate().get(i).getItem_id() == 4) {
                                response.getData().getStudies().getColligate().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.orange));
                                response.getData().getStudies().getColligate().get(i).setIcon(getString(R.string.icon_subject));
                            } else if (response.getData().getStudies().getColligate().get(i).getItem_id() == 310) {
                                response.getData().getStudies().getColligate().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.icon_color_guiding));
                                response.getData().getStudies().getColligate().get(i).setIcon(getString(R.string.icon_interest_course));
                            } else if (response.getData().getStudies().getColligate().get(i).getItem_id() == 312) {
                                response.getData().getStudies().getColligate().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.orange));
                                response.getData().getStudies().getColligate().get(i).setIcon(getString(R.string.icon_menu_evaluate));
                            }
                        }

                        // Function entries are matched on function_id 13, 11, 10 and 0, the same
                        // ids the function click listener dispatches on; unmatched entries keep
                        // their parsed values.
                        for (int i = 0; i < response.getData().getStudies().getFunction().size(); i++) {
                            if (response.getData().getStudies().getFunction().get(i).getFunction_id() == 13) {
                                response.getData().getStudies().getFunction().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.icon_color_guiding));
                                response.getData().getStudies().getFunction().get(i).setIcon(getString(R.string.icon_resources));
                            } else if (response.getData().getStudies().getFunction().get(i).getFunction_id() == 11) {
                                response.getData().getStudies().getFunction().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.icon_color_exam));
                                response.getData().getStudies().getFunction().get(i).setIcon(getString(R.string.icon_exam));
                            } else if (response.getData().getStudies().getFunction().get(i).getFunction_id() == 10) {
                                response.getData().getStudies().getFunction().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.icon_color_exercise));
                                response.getData().getStudies().getFunction().get(i).setIcon(getString(R.string.icon_exercise_empty));
                            } else if (response.getData().getStudies().getFunction().get(i).getFunction_id() == 0) {
                                response.getData().getStudies().getFunction().get(i).setColor_id(ContextCompat.getColor(getActivity(), R.color.icon_color_error));
                                response.getData().getStudies().getFunction().get(i).setIcon(getString(R.string.icon_error_ben));
                            }
                        }
                        // The field is assigned before the adapters are set up or notified, so
                        // their bindItem calls read the new lists. The cached copy also holds the
                        // already resolved ARGB colors and icon strings.
                        studiesEntity = response.getData().getStudies();
                        CacheUtils.saveObject(getActivity(), "xueye_index", studiesEntity);
                        setupMainAdapter();

                    }
                });
    }

    /**
     * 初始化主界面
     */
    private void setupMainAdapter() {
        // The adapter and layout manager are set up once per view. Later loads only notify, which
        // rebinds all four rows and so reaches the else branches of the two child setup methods.
        if (mainAdapter == null) {
            //主视图adapter
            mainAdapter = new BaseAdapter() {
                // Rows 0 and 2 use the title layout and rows 1 and 3 the nested recycler layout;
                // any other type returns 0.
                @Override
                protected int getItemLayout(int viewType) {
                    switch (viewType) {
                        case 0:
                            return R.layout.xueye_item_title_layout;
                        case 1:
                            return R.layout.xueye_recycler_layout;
                        case 2:
                            return R.layout.xueye_item_title_layout;
                        case 3:
                            return R.layout.xueye_recycler_layout;
                    }
                    return 0;
                }

                @Override
                protected void bindItem(BaseViewHolder viewHolder, int position) {

                    // Rows are positional. Row 0 titles the function grid in row 1, and row 2
                    // titles the colligate grid in row 3. The final else also catches any position
                    // other than 0 to 2, which with four items can only be 3.
                    if (position == 0) {
                        TextView tvTitle = viewHolder.getView(R.id.tvXueYeTitle);
                        tvTitle.setText("学业水平");
                    } else if (position == 1) {
                        RecyclerView rlvChildRecyclerView = viewHolder.getView(R.id.rlvChildMenu);
                        setupFunctionAdapter(rlvChildRecyclerView);
                    } else if (position == 2) {
                        TextView tvTitle = viewHolder.getView(R.id.tvXueYeTitle);
                        tvTitle.setText("综合发展");
                    } else {
                        RecyclerView rlvChildRecyclerView = viewHolder.getView(R.id.rlvChildMenu);
                        setupColligateAdapter(rlvChildRecyclerView);
                    }
                }

                @Override
                public int getItemCount() {
                    // Fixed at four, independent of the data, so an empty function or colligate
                    // list still shows its title row above an empty grid.
                    return 4;
                }
            };
            // Auto-measure is enabled so the vertical list can measure rows whose height depends
            // on their nested grids.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            manager.setAutoMeasureEnabled(true);
            menuRecyclerView.setLayoutManager(manager);
            menuRecyclerView.setHasFixedSize(true);
            menuRecyclerView.setAdapter(mainAdapter);
        } else {
            // Rebinding rows 1 and 3 calls setupFunctionAdapter and setupColligateAdapter again,
            // which then only notify their existing adapters.
            mainAdapter.notifyDataSetChanged();
        }
    }

    //初始化学业综合发展
    private void setupColligateAdapter(RecyclerView rlv) {
        // Created only once per view. setupGridLayout adds item decorations every time it runs,
        // so configuring the same RecyclerView again would stack extra dividers.
        if (colligateAdapter == null) {
            // The layout id gives each grid cell an icon view and a text view. The icon and color
            // set in handleMenuData are applied here as the glyph text and text color.
            colligateAdapter = new NormalAdapter<StudieMenuModel.StudiesEntity.ColligateEntity>(studiesEntity.getColligate(), R.layout.item_navigation_layout) {
                @Override
                protected void bindItem(BaseViewHolder viewHolder, int position) {
                    IconTextView icon = viewHolder.getView(R.id.navigation_icon);
                    TextView text = viewHolder.getView(R.id.navigation_text);
                    // Every value is fetched through studiesEntity at bind time rather than from
                    // the list passed to the constructor.
                    icon.setText(studiesEntity.getColligate().get(position).getIcon());
                    icon.setTextColor(studiesEntity.getColligate().get(position).getColor_id());
                    text.setText(studiesEntity.getColligate().get(position).getItem_name());
                }

                @Override
                public int getItemCount() {
                    // Reading the size from the field keeps the count consistent with bindItem
                    // after studiesEntity is replaced by a new load.
                    return studiesEntity.getColligate().size();
                }
            };
            // Dispatch is kept in onColligateItemClick, which resolves the id from the current
            // studiesEntity at tap time.
            colligateAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onColligateItemClick(position);
                }
            });
            // The grid layout and its dividers are configured before the adapter is attached, and
            // this branch runs only once per view.
            setupGridLayout(rlv);
            rlv.setAdapter(colligateAdapter);
        } else {
            colligateAdapter.notifyDataSetChanged();
        }
    }

    //初始化学业水平
    private void setupFunctionAdapter(RecyclerView rlv) {
        // Same once-per-view pattern as setupColligateAdapter: build, configure the grid and
        // attach on first bind, then only notify on later binds.
        if (functionAdapter == null) {
            functionAdapter = new NormalAdapter<StudieMenuModel.StudiesEntity.FunctionEntity>(studiesEntity.getFunction(), R.layout.item_navigation_layout) {
                @Override
                protected void bindItem(BaseViewHolder viewHolder, int position) {
                    IconTextView icon = viewHolder.getView(R.id.navigation_icon);
                    TextView text = viewHolder.getView(R.id.navigation_text);
                    icon.setText(studiesEntity.getFunction().get(position).getIcon());
                    icon.setTextColor(studiesEntity.getFunction().get(position).getColor_id());
                    text.setText(studiesEntity.getFunction().get(position).getFunction_name());
                }

                @Override
                public int getItemCount() {
                    return studiesEntity.getFunction().size();
                }
            };
            functionAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // If the list is empty, a toast is shown. Otherwise the tap dispatches on
                    // function_id. Ids 0 and 10 pass the course list and the item name, 11 opens a
                    // web view with the item's url appended to a fixed prefix, and 13 passes only
                    // the name. Any other id does nothing.
                    if (studiesEntity.getFunction().isEmpty()) {
                        ToastUtils.show(refreshLayout, "暂无学业水平项目");
                    } else {
                        switch (studiesEntity.getFunction().get(position).getFunction_id()) {
                            case 0:
                                WrongCourseListActivity_.intent(getActivity())
                                        .extra("course_list", (Serializable) studiesEntity.getCourse())
                                        .extra("function_name", studiesEntity.getFunction()
                                                .get(position).getFunction_name())
                                        .start();
                                break;
                            case 10:
                                ProjectActivity_.intent(getActivity())
                                        .extra("course_list", (Serializable) studiesEntity.getCourse())
                                        .extra("function_name", studiesEntity.getFunction()
                                                .get(position).getFunction_name())
                                        .start();
                                break;
                            case 11:
                                WebViewActivity_.intent(getActivity())
                                        .extra("url", "http://c.learning.example/" + studiesEntity.getFunction()
                                                .get(position).getUrl())
                                        .start();
                                break;
                            case 13:
                                GuideStudyActivity_.intent(getActivity())
                                        .extra("function_name", studiesEntity.getFunction()
                                                .get(position).getFunction_name())
                                        .start();
                                break;
                        }
                    }
                }
            });
            setupGridLayout(rlv);
            rlv.setAdapter(functionAdapter);
        } else {
            functionAdapter.notifyDataSetChanged();
        }

    }

    private void setupGridLayout(RecyclerView rlv) {
        // Three columns, so seven items lay out as rows of 3, 3 and 1, and auto-measure lets the
        // nested grid size itself inside its outer row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setAutoMeasureEnabled(true);
        rlv.setItemAnimator(new DefaultItemAnimator());
        rlv.setHasFixedSize(true);
        rlv.setLayoutManager(manager);
        // Two RecycleViewDivider decorations are added, with arguments 0 and 1.
        rlv.addItemDecoration(new RecycleViewDivider(getActivity(), 0));
        rlv.addItemDecoration(new RecycleViewDivider(getActivity(), 1));
    }

    private void onColligateItemClick(int position) {
        // Ids 1, 3 and 4 open the web view with the prefixed url, and 3 and 4 differ only by
        // Active_Type 1 versus 2. Id 2 goes through the prescription check, 310 and 312 open their
        // own screens, and any other id does nothing.
        switch (studiesEntity.getColligate().get(position).getItem_id()) {
            case 1:
                WebViewActivity_.intent(NavigationFragment.this)
                        .extra("url", "http://c.learning.example/" + studiesEntity.getColligate()
                                .get(position).getUrl()).start();
                break;
            case 2:
                //运动指导加载运动处方
                CacheUtils.saveObject(getActivity(), "YUNDONG_LIST_URL", "http://c.learning.example/" + studiesEntity.getColligate()
                        .get(position).getUrl());
                loadPrescription();
                break;
            case 3:
                WebViewActivity_.intent(NavigationFragment.this)
                        .extra("Active_Type", 1)
                        .extra("url", "http://c.learning.example/" + studiesEntity.getColligate()
                                .get(position).getUrl()).start();
                break;
            case 4:
                WebViewActivity_.intent(NavigationFragment.this)
                        .extra("Active_Type", 2)
                        .extra("url", "http://c.learning.example/" + studiesEntity.getColligate()
                                .get(position).getUrl()).start();
                break;
            case 310:
                XingQuActivtiy_.intent(NavigationFragment.this).start();
                break;
            case 312:
                EvaluateListActivity_.intent(getActivity()).start();
                break;
        }
    }

    private void loadPrescription() {
        // A loading message stays up while the request runs; both onFail and handlePrescription
        // hide it before doing anything else.
        showLoading("正在获取运动处方数据，请稍后...");
        ApiRequest.get(getActivity(), "/mockjsdata/", "fitness/prescription/info")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<PrescriptionModel>>() {
                    @Override
                    public void onFail(ws_ret error) {
                        hideLoading();
                        ToastUtils.show(refreshLayout, "获取运动处方失败，暂时无法进入运动指导！");
                    }

                    @Override
                    public void onSuccess(BaseModel<PrescriptionModel> response) {
                        handlePrescription(response);
                    }

                    public void handlePrescription(BaseModel<PrescriptionModel> response) {
                        hideLoading();
                        // An is_active of 0 opens the guide screen, and any other value opens the
                        // weekly screen. No intent extras are passed, so both screens get no data
                        // from this fragment.
                        if (response.getData().getIs_active() == 0) {
                            SportGuideActivity_.intent(getActivity()).start();
                        } else {
                            SportWeekActivity_.intent(getActivity()).start();
                        }
                    }
                });
    }
}
