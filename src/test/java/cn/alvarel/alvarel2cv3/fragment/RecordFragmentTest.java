/*
 * Checks the record tab: its menu loads with the expected texts, glyph colours and dividers and is
 * cached, and each row opens its own screen. The constructor gives the shared MenuTabTest base the
 * tab id, fragment tag and expected title. Each test calls openTab and then awaitMenu before it
 * reads or taps rows, because the rows exist only once the menu has loaded.
 */
package cn.alvarel.alvarel2cv3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.response.StudieMenuModel;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.yibin.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RecordFragmentTest extends MenuTabTest {

    public RecordFragmentTest() {
        super(R.id.tab_record, RecordFragment.TAG, "家校通知");
    }

    @Test
    public void loadsShowsAndCachesTheMenuWithADividerOn21() {
        openTab();
        awaitMenu();
        // The list starts with 成长 and then gives eight glyph-and-label pairs in menu order.
        assertEquals("[成长, ☰, 成长档案, ☰, 综合素质, ⚑, 成长足迹, ◆, 成长记录, ♥, 学籍卡, ★, 素质报告, ☰, 荣誉墙, ☰, 家校通知]",
                texts(tab).toString());
        // Text colours are compared as full ARGB ints, so the alpha byte 0xFF must match too.
        assertEquals(0xFF2196F3, ((TextView) row("成长足迹").findViewById(R.id.menu_icon)).getCurrentTextColor());
        assertEquals(0xFF3F51B5, ((TextView) row("荣誉墙").findViewById(R.id.menu_icon)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row("成长足迹").findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, row("成长档案").findViewById(R.id.divider).getVisibility());
        // The fragment must have stored the loaded entity under this exact key; its eight
        // colligate entries match the eight rows above.
        StudieMenuModel.StudiesEntity cached = (StudieMenuModel.StudiesEntity) CacheUtils.readObject(main, "record_index_v5");
        assertEquals(8, cached.getColligate().size());
    }

    @Test
    public void eachTapOpensItsScreenWithItsExtras() throws Exception {
        String web = "WebViewActivity_", host = "http://c.portal.example/app/";
        // Each entry holds the label to tap, the simple name of the activity that tap must start,
        // and that intent's extras printed as a map, where "{}" means none.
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
        assertTaps(tab, taps);

        // While the package is not installed, the tap starts nothing and shows a toast; after
        // install, the same tap starts that component with exactly FLAG_ACTIVITY_NEW_TASK.
        row("成长档案").performClick();
        assertNull(nextStarted());
        assertEquals("请先下载应用成长档案", ShadowToast.getTextOfLatestToast());
        ComponentName portfolio = install(main, "com.example.portfolio");
        row("成长档案").performClick();
        Intent intent = nextStarted();
        assertEquals(portfolio, intent.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }
}
