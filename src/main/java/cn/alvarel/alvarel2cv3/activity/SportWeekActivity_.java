/*
 * Launchable form of the screen: intent(...) targets this class, and onCreate sets the course-list
 * layout, which binds and fills the list through CourseListActivity.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;
import android.os.Bundle;

import cn.alvarel.alvarel2cv3.yibin.R;

public final class SportWeekActivity_ extends SportWeekActivity {
    public static ActivityIntent intent(Context context) {
        return new ActivityIntent(context, SportWeekActivity_.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
    }
}
