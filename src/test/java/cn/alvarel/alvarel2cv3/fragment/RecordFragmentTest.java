package cn.alvarel.alvarel2cv3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.activity.MainActivity;
import cn.alvarel.alvarel2cv3.response.StudieMenuModel;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolApiServer;

public class RecordFragmentTest extends AppTest {

    private MainActivity main;
    private View tab;

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        tab = main.getSupportFragmentManager().findFragmentByTag(RecordFragment.TAG).getView();
    }

    private void awaitMenu() {
        await("record menu", () -> withText(tab, "家校通知") != null);
    }

    private View row(String text) {
        return FeatureFragmentTest.row(tab, text);
    }

    @Test
    public void loadsShowsAndCachesTheMenuWithADividerOn21() {
        openTab();
        awaitMenu();
        assertEquals("[成长, ☰, 成长档案, ☰, 综合素质, ⚑, 成长足迹, ◆, 成长记录, ♥, 学籍卡, ★, 素质报告, ☰, 荣誉墙, ☰, 家校通知]",
                texts(tab).toString());
        assertEquals(0xFF2196F3, ((TextView) row("成长足迹").findViewById(R.id.menu_icon)).getCurrentTextColor());
        assertEquals(0xFF3F51B5, ((TextView) row("荣誉墙").findViewById(R.id.menu_icon)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row("成长足迹").findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, row("成长档案").findViewById(R.id.divider).getVisibility());
        StudieMenuModel.StudiesEntity cached = (StudieMenuModel.StudiesEntity) CacheUtils.readObject(main, "record_index_v5");
        assertEquals(8, cached.getColligate().size());
    }

    @Test
    public void eachTapOpensItsScreenWithItsExtras() throws Exception {
        String web = "WebViewActivity_", host = "http://c.portal.example/app/";
        String[][] taps = {
            {"综合素质", web, "{title=综合素质, url=" + host + "quality/index}"},
            {"成长足迹", "GrowthDetailActivity_", "{}"},
            {"成长记录", "ChengzhangIndexActivity_", "{}"},
            {"学籍卡", web, "{title=张小明的学籍卡, url=" + host + "archives/app_archives/cards?student_id=1001}"},
            {"素质报告", "SuZhiBaoGaoActivity_", "{}"},
            {"荣誉墙", web, "{title=荣誉墙, url=" + host + "honor/index}"},
            {"家校通知", web, "{title=家校通知, url=" + host + "notice/index}"},
        };
        openTab();
        awaitMenu();
        FeatureFragmentTest.assertTaps(tab, taps);

        row("成长档案").performClick();
        assertNull(nextStarted());
        assertEquals("请先下载应用成长档案", ShadowToast.getTextOfLatestToast());
        ComponentName portfolio = FeatureFragmentTest.install(main, "com.example.portfolio");
        row("成长档案").performClick();
        Intent intent = nextStarted();
        assertEquals(portfolio, intent.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void failureShowsErrorAndItsMessageNoDataShowsEmptyAndATapOnEitherReloads() throws Exception {
        server.stop(0);
        openTab();
        MultiStateView state = tab.findViewById(R.id.multiStateView);
        await("error", () -> state.getViewState() == MultiStateView.ViewState.ERROR);
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());

        server = FeatureFragmentTest.noDataServer();
        state.getView(MultiStateView.ViewState.ERROR).performClick();
        await("empty", () -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals("[暂无数据]", texts(state.getView(MultiStateView.ViewState.EMPTY)).toString());

        server.stop(0);
        server = SchoolApiServer.start(port());
        state.getView(MultiStateView.ViewState.EMPTY).performClick();
        awaitMenu();
        assertEquals(MultiStateView.ViewState.CONTENT, state.getViewState());
    }
}
