/*
 * Shows a menu of study functions in a refreshable list and opens the chosen function. After the
 * activity is created, the fragment restores the last saved menu from cache, shows the content
 * state and sets up the title and refresh layout. A delayed auto-refresh then triggers loadMenu,
 * which fetches the menu, stores it in studies and in the cache, and calls refreshMenu to build or
 * update the list. Each item click goes to onMenuItemClick, which opens an installed app, a web
 * page or a native screen based on the item's event and function id. The adapter and the click
 * handler share studies, which each successful load replaces.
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
import cn.alvarel.alvarel2cv3.activity.ChengzhangIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.GrowthDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.SuZhiBaoGaoActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.adapter.listener.OnItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.StudieMenuModel;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.utils.ApiRequest;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MarqueeTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_feature)
public class RecordFragment extends BaseFragment {


    public static final String TAG = "RecordFragment";
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.mNavigationRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvXueYeMenu)
    RecyclerView menuList;
    @ViewById(android.support.v4.R.id.title)
    MarqueeTextView titleView;
    private BaseAdapter menuAdapter;
    private StudieMenuModel.StudiesEntity studies;

    public static RecordFragment_ newInstance() {
        RecordFragment_ fragment = new RecordFragment_();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onViewCreated, so the subclass has already bound the view fields by the
        // time they are used here.
        super.onActivityCreated(savedInstanceState);
        initRefreshLayout(refreshLayout, stateView);
        initStateView(refreshLayout, stateView);

        // Restores the menu saved by the last successful load, under the same key that loadMenu
        // writes. The list itself is still built only by refreshMenu, after a load succeeds.
        studies = (StudieMenuModel.StudiesEntity) CacheUtils.readObject(getActivity(), "record_index_v5");
        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view has a new list, which gets a new adapter on the next load.
        menuAdapter = null;
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        titleView.setText(getResources().getString(R.string.record_index));
        titleView.setTextColor(getResources().getColor(R.color.white));

        // The auto-refresh is posted 500 ms later, so the listener set below is already in place
        // when it fires, and loadMenu runs through onRefresh.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);

        // Only pull-to-refresh is used, because the menu arrives in one request. Load-more is
        // switched off here and again in onAfter.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                loadMenu();
            }

        });
    }


    /**
     * 学业菜单
     */
    private void loadMenu() {
        ApiRequest
                .get(this.getActivity(), "/mockjsdata/", "school_public/2d_app_function_menu")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<StudieMenuModel>>() {
                    @Override
                    public void onSuccess(BaseModel<StudieMenuModel> data) {

                        // An earlier empty or error result leaves another state showing, so a
                        // success switches back to the content view.
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }

                        // Replacing studies changes what both the adapter and the click handler
                        // read. Saving it lets the next onActivityCreated start from this menu.
                        studies = data.getData().getStudies();
                        CacheUtils.saveObject(RecordFragment.this.getActivity(), "record_index_v5", studies);

                        // 刷新菜单列表
                        refreshMenu();
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // No data shows the empty state with its message; the refresh animation is
                        // stopped in onAfter.
                        stateView.setIconVisibility();
                        stateView.setEmptyMsg("暂无数据");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failure shows the error state and toasts the server's message,
                        // anchored on the list view.
                        refreshLayout.finishRefreshing();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(menuList, ret.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                        // Stops the refresh animation and keeps load-more disabled once the
                        // request has finished.
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }
                });
    }

    /**
     * 刷新菜单列表
     */
    private void refreshMenu() {

        // The adapter is created once per view. It reads the studies field on every call, so after
        // studies is replaced, notifyDataSetChanged is enough.
        if (menuAdapter == null) {
            menuAdapter = new BaseAdapter() {
                @Override
                public void bindItem(BaseViewHolder viewHolder, int position) {

                    IconTextView iconView = viewHolder.getView(R.id.menu_icon);
                    TextView nameView = viewHolder.getView(R.id.menu_name);
                    View dividerView = viewHolder.getView(R.id.divider);
                    int function_id = studies.getColligate().get(position).getFunction_id();
                    // Builds an HTML hex entity. For example, icon "e601" gives "&#xe601;", which
                    // is rendered as character U+E601.
                    iconView.setText(Html.fromHtml("&#x" + studies.getColligate().get(position).getIcon() + ";"));
                    iconView.setTextColor(Color.parseColor(studies.getColligate().get(position).getColour()));
                    iconView.setText(Utils.getFunctionIcon(getActivity(), function_id));//修改图标样式
                    iconView.setTextColor(getActivity().getResources().getColor(Utils.getFunctionColor(function_id)));//修改图标颜色
                    //增加分割线
                    if (function_id != 21) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                    nameView.setText(studies.getColligate().get(position).getFunction_name());

                }

                @Override
                public int getItemCount() {
                    // The count is the size of the current colligate list, so calling
                    // notifyDataSetChanged after studies changes picks up a new length.
                    return studies.getColligate().size();
                }

                @Override
                public int getItemLayout(int position) {
                    // Every position uses the same row layout.
                    return R.layout.item_feature_index;
                }
            };

            menuAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onMenuItemClick(position);
                }
            });
            // The vertical layout manager, the fixed-size flag and the adapter are set only on
            // this first call.
            menuList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            menuList.setHasFixedSize(true);
            menuList.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 菜单点击事件
     *
     * @param i 点击item位置
     */
    private void onMenuItemClick(int i) {


        // The event string selects the action. Event 2 launches an installed app by its package
        // name. Event 3 opens the item's url under the fixed portal host in a web view. Event 4
        // opens a native screen chosen by function id. Any other value opens the url exactly as
        // given. For example, an item with event 4 and function id 22 starts
        // ChengzhangIndexActivity_.
        switch (studies.getColligate().get(i).getEvent()) {
            case "2":

                //打开已安装的应用
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(studies.getColligate().get(i).getAndroid_package());

                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launch activity. In that case the user is asked to download the app instead.
                if (intent != null) {
                    // NEW_TASK starts the other app in its own task rather than on top of this
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.show(menuList, "请先下载应用" + studies.getColligate().get(i).getFunction_name());
                }
                break;

            case "3":
                //跳转webview
                WebViewActivity_.intent(getActivity())
                        .extra("title", studies.getColligate().get(i).getFunction_name())
                        .extra("url", "http://c.portal.example/" + studies.getColligate().get(i).getUrl())
                        .start();

                break;
            case "4":

                switch (studies.getColligate().get(i).getFunction_id()) {
                    case 21://成长足迹
                        GrowthDetailActivity_.intent(getActivity()).start();
                        break;
                    case 22://成长记录
                        ChengzhangIndexActivity_.intent(getActivity()).start();
                        break;
                    case 23://学籍卡
                        // The student card needs the stored personal details, so without them the
                        // click does nothing. Otherwise the student id is filled into the card
                        // url, and the student's name goes into the title.
                        PersonalModel md = Utils.getPersonalModel(getActivity());
                        if (md == null) {
                            return;
                        }
                        String url = String.format("http://c.portal.example/app/archives/app_archives/cards?student_id=%1$s", md.getDetails().getStudent_id());
                        WebViewActivity_.intent(getActivity())
                                .extra("url", url)
                                .extra("title", md.getDetails().getName() + "的学籍卡")
                                .start();
                        break;
                    case 26://素质报告
                        SuZhiBaoGaoActivity_.intent(getActivity()).start();
                        break;
                    // Any other native function id falls back to the web view, with the url under
                    // the portal host, as for event 3.
                    default:
                        //跳转webview
                        WebViewActivity_.intent(getActivity())
                                .extra("title", studies.getColligate().get(i).getFunction_name())
                                .extra("url", "http://c.portal.example/" + studies.getColligate().get(i).getUrl())
                                .start();
                        break;
                }

                break;
            // Here the item url is used without a host prefix.
            default:
                //跳转webview
                WebViewActivity_.intent(getActivity())
                        .extra("title", studies.getColligate().get(i).getFunction_name())
                        .extra("url", studies.getColligate().get(i).getUrl())
                        .start();
                break;
        }
    }


}
