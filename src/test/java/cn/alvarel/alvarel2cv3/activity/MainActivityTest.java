/*
 * Checks that MainActivity starts on the navigation tab, and that tapping a tab shows its
 * fragment, hides the others and moves the selected state to that tab.
 */
package cn.alvarel.alvarel2cv3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import cn.alvarel.alvarel2cv3.AppTest;
import cn.alvarel.alvarel2cv3.fragment.FeatureFragment;
import cn.alvarel.alvarel2cv3.fragment.NavigationFragment;
import cn.alvarel.alvarel2cv3.fragment.RecordFragment;
import cn.alvarel.alvarel2cv3.yibin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnTheStudiesTabAndATabTapShowsItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each fragment is fetched by tag once and then read again after every switch, so the same
        // instances must stay in place when tabs change.
        Fragment studies = main.getSupportFragmentManager().findFragmentByTag(NavigationFragment.TAG);
        Fragment feature = main.getSupportFragmentManager().findFragmentByTag(FeatureFragment.TAG);
        Fragment record = main.getSupportFragmentManager().findFragmentByTag(RecordFragment.TAG);
        assertTrue(studies.isVisible());
        assertFalse(feature.isVisible());
        assertFalse(record.isVisible());
        assertTrue(main.findViewById(R.id.tab_navigation).isSelected());

        // performClick runs the tab's listener at once, so visibility is asserted right after it
        // with no wait.
        main.findViewById(R.id.tab_record).performClick();
        assertTrue(record.isVisible());
        assertFalse(studies.isVisible());
        assertTrue(main.findViewById(R.id.tab_record).isSelected());
        assertFalse(main.findViewById(R.id.tab_navigation).isSelected());

        main.findViewById(R.id.tab_feature).performClick();
        assertTrue(feature.isVisible());
        assertEquals(false, record.isVisible());
    }
}
