/*
 * Launchable form of the screen, startable from a context or a support fragment; onCreate sets the
 * course-list layout, which binds the list and fills it through CourseListActivity.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.alvarel.alvarel2cv3.yibin.R;

public final class XingQuActivtiy_ extends XingQuActivtiy {
    public static ActivityIntent intent(Context context) {
        return new ActivityIntent(context, XingQuActivtiy_.class);
    }

    /**
     * The fragment form lets a later startForResult send the result to that fragment.
     */
    public static ActivityIntent intent(Fragment fragment) {
        return new ActivityIntent(fragment, XingQuActivtiy_.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
    }
}
