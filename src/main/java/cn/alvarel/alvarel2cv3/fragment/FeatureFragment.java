/*
 * Shows a pull-to-refresh list of study functions and opens a screen, web page or other app for
 * whichever item is tapped. onActivityCreated reads the last cached studies data, and initViews
 * then schedules an automatic refresh whose listener calls loadMenu. loadMenu fetches the menu and
 * flattens its function groups into menuItems, marking the first item of each group as a header.
 * It caches the studies data again and builds or refreshes the adapter. A tap is dispatched by the
 * item's event code and function id, and several targets receive course lists taken from the
 * shared studies field.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.EvaluateListActivity_;
import cn.alvarel.alvarel2cv3.activity.ExamIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.GuideStudyActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangLianxiActivity_;
import cn.alvarel.alvarel2cv3.activity.KetangFenxiActivity_;
import cn.alvarel.alvarel2cv3.activity.LianxiNewIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.TaskListActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.activity.WrongCourseListActivity_;
import cn.alvarel.alvarel2cv3.adapter.listener.OnItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.utils.ApiRequest;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MarqueeTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_feature)
public class FeatureFragment extends BaseFragment {

    public static final String TAG = "FeatureFragment";
    @ViewById(android.support.v4.R.id.title)
    MarqueeTextView titleView;
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewById(R.id.mNavigationRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvXueYeMenu)
    RecyclerView menuRecycler;
    /**
     * Starts as whatever the cache returned and is replaced on each successful load. The tap
     * handlers read its course lists from here.
     */
    private FeatureMenuModel.StudiesBean studies;
    /**
     * Flat list that the adapter reads by position, so the positions passed to bindItem and
     * onItemClick index straight into it.
     */
    private List<FeatureMenuModel.StudiesBean.FunctionBean.ListBean> menuItems = new ArrayList<>();
    /**
     * Null until the first successful load that has items, and again after onDestroyView.
     * setupMenuAdapter and refreshMenu branch on it.
     */
    private BaseAdapter menuAdapter;

    public FeatureFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the subclass with an empty arguments bundle; this class reads no arguments.
     */
    public static FeatureFragment_ newInstance() {
        FeatureFragment_ fragment = new FeatureFragment_();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRefreshLayout(refreshLayout, multiStateView);
        initStateView(refreshLayout, multiStateView);
        // The key must match the one saveObject uses in handleMenuData. Only studies is restored
        // here: menuItems stays empty, so the list shows no rows until loadMenu succeeds, even
        // though the state is set to CONTENT next.
        studies = (FeatureMenuModel.StudiesBean) CacheUtils.readObject(getActivity(), "feature_index_v5");
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view has a new list, which gets a new adapter on the next load.
        menuAdapter = null;
    }

    private void initViews() {
        titleView.setText(getResources().getString(R.string.feature_index));
        titleView.setTextColor(getResources().getColor(R.color.white));
        // Delayed by 500 ms after setup. The listener set below calls loadMenu from its onRefresh
        // callback.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);

        // Only pull-down refresh is used, and onAfter turns load-more off again after the request.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadMenu();
            }
        });
    }

    private void loadMenu() {

        ApiRequest.get(getActivity(), "/mockjsdata/", "school_public/2d_app_function_menu").with(this).addHeader("k12av", "1.1").build()
                .execute(new NormalCallBack<BaseModel<FeatureMenuModel>>() {

                    @Override
                    public void onSuccess(BaseModel<FeatureMenuModel> response) {
                        handleMenuData(response);
                    }

                    // Stops the refresh indicator and keeps load-more off; onFail separately calls
                    // finishRefreshing.
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // menuItems, studies and the cache keep their previous contents when the
                        // request fails.
                        refreshLayout.finishRefreshing();
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(menuRecycler, error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        // Switches only the view state; menuItems, studies and the cache are left
                        // as they were.
                        multiStateView.setIconVisibility();
                        multiStateView.setEmptyMsg("暂无数据");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    public void handleMenuData(BaseModel<FeatureMenuModel> response) {
                        // A previous failure or empty result may have left the view in another
                        // state, so a success switches back to CONTENT before the list is updated.
                        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // studies is replaced even when the function list turns out to be empty,
                        // and it is cached below in either case.
                        studies = response.getData().getStudies();
                        List<FeatureMenuModel.StudiesBean.FunctionBean> function = response.getData().getStudies().getFunction();
                        // When the response has no function groups, menuItems and the adapter keep
                        // their earlier contents.
                        if (!function.isEmpty()) {

                            // Cleared before refilling so that repeated refreshes do not append
                            // the same items again.
                            menuItems.clear();
                            for (int i = 0; i < function.size(); i++) {
                                for (int j = 0; j < function.get(i).getList().size(); j++) {
                                    // Marks the first item of each group, which bindItem uses to
                                    // show the divider. For groups of sizes 3 and 2, menuItems
                                    // positions 0 and 3 become headers, and a group with an empty
                                    // list adds nothing.
                                    if (j == 0) {
                                        function.get(i).getList().get(j).setHeader(true);
                                    }
                                    menuItems.add(function.get(i).getList().get(j));
                                }
                            }
                            setupMenuAdapter();
                        }
                        // Saved under the same key that onActivityCreated reads.
                        CacheUtils.saveObject(getActivity(), "feature_index_v5", studies);
                    }
                });

    }

    private void setupMenuAdapter() {

        // Adapter and layout manager are set up once per view. Later loads only notify, since
        // bindItem reads menuItems by position on every bind.
        if (menuAdapter == null) {
            menuAdapter = new BaseAdapter() {
                @Override
                public int getItemLayout(int position) {
                    return R.layout.item_feature_index;
                }

                @Override
                public void bindItem(BaseViewHolder holder, int position) {
                    IconTextView menuIcon = holder.getView(R.id.menu_icon);
                    TextView menuName = holder.getView(R.id.menu_name);
                    TextView unreadMsgNum = holder.getView(R.id.unread_msg_number);
                    View view = holder.getView(R.id.divider);
                    // Read once here and passed to setUnreadBadge, which decides the badge from
                    // the id alone.
                    int function_id = menuItems.get(position).getFunction_id();
                    // The icon field is a hex code point turned into an HTML character reference.
                    // For example, "e60a" becomes "&#xe60a;", a single character shown by
                    // IconTextView.
                    menuIcon.setText(Html.fromHtml("&#x" + menuItems.get(position).getIcon() + ";"));
                    // Color.parseColor throws IllegalArgumentException for a string that is not a
                    // #RRGGBB or #AARRGGBB colour, so the colour field must arrive in that form.
                    menuIcon.setTextColor(Color.parseColor(menuItems.get(position).getColour()));
                    // Both branches are needed because holders are recycled; without the else, a
                    // reused header holder would keep its divider visible on an ordinary row.
                    if (menuItems.get(position).isHeader()) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    menuName.setText(menuItems.get(position).getFunction_name());
                    // Runs on every bind, so the badge count is only as current as the last
                    // rebind; refreshMenu forces one.
                    setUnreadBadge(unreadMsgNum, function_id);
                }

                @Override
                public int getItemCount() {
                    return menuItems.size();
                }
            };

            menuAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onMenuItemClick(position);
                }
            });

            menuRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
            // relaying itself out when items change.
            menuRecycler.setHasFixedSize(true);
            menuRecycler.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only function id 43 can show a count, taken from DemoHelper for the user's
     * student_easemob_account. Every other id, and a count of zero, hides the badge with
     * INVISIBLE, which keeps its space in the row.
     */
    public void setUnreadBadge(TextView unreadMsgNum, int function_id) {
        switch (function_id) {
            case 43: // 消息icon标识
                PersonalModel.DetailsEntity userModel = Utils.getPersonalModel(getActivity()).getDetails();
                int mUnReadMsgCount = DemoHelper.getUnreadMsgCountTotal(userModel.getStudent_easemob_account());
                if (mUnReadMsgCount > 0) {
                    unreadMsgNum.setText(String.valueOf(mUnReadMsgCount));
                    unreadMsgNum.setVisibility(View.VISIBLE);
                } else {
                    unreadMsgNum.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                unreadMsgNum.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Dispatches on the item's event string. "2" launches another installed app, "3" opens a web
     * page, and "4" opens a screen chosen by function id. Any other value opens the item's url,
     * unchanged, in a web view.
     */
    private void onMenuItemClick(int position) {
        switch (menuItems.get(position).getEvent()) {
            case "2":
                // getLaunchIntentForPackage returns null when no launchable app with that package
                // name is installed; that case takes the else branch and shows a toast with the
                // function name.
                Intent intent = getActivity().getPackageManager()
                        .getLaunchIntentForPackage(menuItems.get(position).getAndroid_package());
                // Splits package_parameter by character position rather than parsing it. The outer
                // characters are dropped, the rest is split on commas, and each pair's quotes are
                // trimmed by index. Example: {"a":"1","b":"2"} yields extras a=1 and b=2. This
                // relies on exactly that shape: no spaces and quotes around every key and value. A
                // missing, empty or {} parameter gives no extras.
                String parameter = menuItems.get(position).getPackage_parameter();
                List<String> values = parameter == null || parameter.length() <= 2 ? new ArrayList<String>()
                        : Arrays.asList(parameter.substring(1, parameter.length() - 1).split(","));
                if (intent != null) {

                    for (int i = 0; i < values.size(); i++) {
                        String s = values.get(i);
                        intent.putExtra(s.substring(1, s.indexOf(":") - 1), s.substring(s.indexOf(":") + 2, s.length() - 1));
                    }
                    // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task. setFlags
                    // replaces any flags the launch intent already carried.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.show(menuRecycler, "请先下载应用" + menuItems.get(position).getFunction_name());
                }
                break;

            case "3":
                // Ids 30 and 11 open fixed pages with function_id as an extra. Every other id, 902
                // included, opens the site address joined to the item's url, with the item's name
                // as the title.
                switch (menuItems.get(position).getFunction_id()) {
                    case 30:
                        WebViewActivity_.intent(getActivity()).extra("function_id", menuItems.get(position).getFunction_id())
                                .extra("url", "http://c.campus.example/app/test/test_app_primary/index")
                                .start();
                        break;
                    case 11:
                        WebViewActivity_.intent(getActivity()).extra("function_id", menuItems.get(position).getFunction_id())
                                .extra("url", "http://c.campus.example/app/exam_primary/app_exam_list/index")
                                .start();
                        break;
                    case 902:
                        WebViewActivity_.intent(getActivity()).extra("title", menuItems.get(position).getFunction_name())
                                .extra("url", "http://c.campus.example/" + menuItems.get(position).getUrl())
                                .start();
                        break;

                    default:
                        WebViewActivity_.intent(getActivity()).extra("title", menuItems.get(position).getFunction_name())
                                .extra("url", "http://c.campus.example/" + menuItems.get(position).getUrl())
                                .start();
                        break;

                }
                break;
            case "4":

                // Ids 24, 46, 62, 901 and 48 pass studies.getCourse(), and id 10 passes
                // studies.getExercise_course(), so these need studies to be loaded. The
                // Serializable cast succeeds only if the list's runtime type is serializable, such
                // as ArrayList.
                switch (menuItems.get(position).getFunction_id()) {
                    case 24:
                        KeTangActivity_.intent(getActivity())
                                .extra("course_list", (Serializable) studies.getCourse())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                        break;
                    case 10:
                        LianxiNewIndexActivity_.intent(getActivity())
                                .extra("course_list", (Serializable) studies.getExercise_course())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                        break;
                    case 46:
                        KeTangLianxiActivity_.intent(getActivity())
                                .extra("course_list", (Serializable) studies.getCourse())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                        break;
                    case 62:
                        KetangFenxiActivity_.intent(getActivity())
                                .extra("course_list", (Serializable) studies.getCourse()).start();
                        break;
                    case 901:
                        TaskListActivity_.intent(getActivity())
                                .extra("course_list", (Serializable) studies.getCourse())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                        break;
                    case 6:
                        // Ids 6 and 7 open the same kind of page and differ only in Active_Type, 1
                        // or 2. They pass the fragment itself to intent() instead of the activity.
                        WebViewActivity_.intent(this).extra("Active_Type", 1)
                                .extra("url", "http://c.campus.example/" + menuItems.get(position).getUrl())
                                .start();
                        break;
                    case 7:
                        WebViewActivity_.intent(this).extra("Active_Type", 2)
                                .extra("url", "http://c.campus.example/" + menuItems.get(position).getUrl())
                                .start();
                        break;
                    case 20:
                        EvaluateListActivity_.intent(getActivity()).start();
                        break;
                    case 30:
                        ExamIndexActivity_.intent(getActivity()).extra("function_id", menuItems.get(position).getFunction_id())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                        break;
                    case 34:
                        PersonalModel.DetailsEntity userModel = Utils.getPersonalModel(getActivity()).getDetails();
                        // The format fills %1$s with the user's student_id and %2$s with the
                        // user's name, picking each argument by its position.
                        String url = String.format("http://c.campus.example/app/schedule/app_schedule/index?student_id=%1$s&student_name=%2$s", userModel.getStudent_id(), userModel.getName());
                        WebViewActivity_.intent(getActivity()).extra("url", url).start();
                        break;
                    case 11:
                        ExamIndexActivity_.intent(getActivity()).extra("function_id", menuItems.get(position).getFunction_id())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                        break;
                    case 13:
                        // Sets this item's count in menuItems to 0 before the guide screen opens;
                        // the list is not notified here.
                        menuItems.get(position).setCount(0);
                        GuideStudyActivity_.intent(getActivity())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                        break;
                    case 19:
                        QingjiaIndexActivity_.intent(getActivity()).start();
                        break;
                    case 43:
                        // Id 43, the same id that carries the unread badge, opens the chat screen
                        // with the user's student_easemob_account as userId.
                        startActivity(new Intent(getActivity(), ChatActivity.class)
                                        .putExtra("userId", Utils.getPersonalModel(getActivity()).getDetails().getStudent_easemob_account())
                        );
                        break;
                    case 48:
                        WrongCourseListActivity_.intent(getActivity()).extra("course_list", (Serializable) studies.getCourse())
                                .extra("function_name", menuItems.get(position).getFunction_name())
                                .start();
                        break;

                    default:
                        WebViewActivity_.intent(getActivity()).extra("title", menuItems.get(position).getFunction_name())
                                .extra("url", "http://c.campus.example/" + menuItems.get(position).getUrl())
                                .start();
                        break;
                }
                break;

            // Unlike the inner defaults, this passes getUrl without the site prefix, so items with
            // these event codes must carry a full address.
            default:

                WebViewActivity_.intent(getActivity()).extra("title", menuItems.get(position).getFunction_name())
                        .extra("url", menuItems.get(position).getUrl())
                        .start();

                break;
        }
    }

    /**
     * Rebinding all rows runs setUnreadBadge again, so the id-43 badge picks up the current count.
     * This does nothing before the first load that creates the adapter, or after onDestroyView.
     */
    public void refreshMenu() {
        if (menuAdapter != null)
            menuAdapter.notifyDataSetChanged();
    }
}
