/*
 * Hosts three tab fragments in one container and shows one at a time. All three are added once,
 * the tab buttons switch which one is visible rather than replacing fragments, and each resume
 * asks the FeatureFragment to refresh its menu. TAGS and TABS are parallel arrays, so index i
 * pairs a fragment tag with its tab button.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.alvarel.alvarel2cv3.fragment.FeatureFragment;
import cn.alvarel.alvarel2cv3.fragment.NavigationFragment;
import cn.alvarel.alvarel2cv3.fragment.RecordFragment;
import cn.alvarel.alvarel2cv3.yibin.R;

/**
 * 首页: the three menu tabs, 学业, 功能 and 成长.
 */
public class MainActivity extends FragmentActivity {

    /**
     * The order here must match TABS, since showTab uses one index for both arrays.
     */
    private static final String[] TAGS = {NavigationFragment.TAG, FeatureFragment.TAG, RecordFragment.TAG};
    private static final int[] TABS = {R.id.tab_navigation, R.id.tab_feature, R.id.tab_record};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a restore the fragment manager brings the fragments back itself under their tags,
        // so adding them again would give duplicates.
        if (savedInstanceState == null) {
            // commitNow adds them before the next line runs, so the findFragmentByTag calls in
            // showTab(0) already find all three.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, NavigationFragment.newInstance(), NavigationFragment.TAG)
                    .add(R.id.main_container, FeatureFragment.newInstance(), FeatureFragment.TAG)
                    .add(R.id.main_container, RecordFragment.newInstance(), RecordFragment.TAG)
                    .commitNow();
        }
        for (int i = 0; i < TABS.length; i++) {
            // A final copy of i, because the anonymous listener needs a value that does not change
            // as the loop goes on.
            final int tab = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        // Starts on index 0, the navigation fragment, also after a restore.
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the chat, say: the 功能 tab's unread badge follows what was read.
        ((FeatureFragment) getSupportFragmentManager().findFragmentByTag(FeatureFragment.TAG)).refreshMenu();
    }

    private void showTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example: showTab(1) shows the feature fragment, hides the other two and marks only the
        // second button selected.
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            if (i == tab) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            findViewById(TABS[i]).setSelected(i == tab);
        }
        // commitNow applies the show and hide changes before this method returns, so a quick
        // second tap works on the updated state.
        transaction.commitNow();
    }
}
