/*
 * Shared body of the menus' list screens: a subclass only passes its default title, and its
 * launcher subclass sets the layout after onCreate has returned.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.response.CourseModel;
import cn.alvarel.alvarel2cv3.yibin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The plain screens the menus open. onCreate registers the screen on its view-change helper; its X_
 * then sets R.layout.activity_course_list, which notifies onViewChanged: the list is bound and init()
 * runs. init() titles the screen by the extra "function_name" (its own name when none is handed) and
 * lists the course names of the extra "course_list" (a List of CourseModel), one a row; with no list,
 * no rows. Rows do nothing.
 */
public abstract class CourseListActivity extends BaseToolbarActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds this screen as its single view-change listener; setContentView fires it.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private final String defaultTitle;
    protected ListView courseList;

    protected CourseListActivity(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener registers on whichever notifier is current, so helper is
        // made current first and the previous notifier is put back afterwards, keeping other
        // screens' notifiers apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is in place, so onViewChanged finds the list; each later
        // setContentView call binds and fills it again.
        helper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        courseList = hasViews.internalFindViewById(R.id.course_list);
        init();
    }

    void init() {
        String title = getIntent().getStringExtra("function_name");
        setToolbarTitle(TextUtils.isEmpty(title) ? defaultTitle : title);
        List<String> names = new ArrayList<>();
        Object courses = getIntent().getSerializableExtra("course_list");
        // A missing extra, or one that is not a List, leaves names empty, so the list shows no
        // rows.
        if (courses instanceof List) {
            for (Object course : (List<?>) courses) {
                // Every element must be a CourseModel or the cast throws ClassCastException.
                // Example: three courses whose second has a null name give three rows, the second
                // one blank.
                String name = ((CourseModel) course).getCourse_name();
                names.add(name == null ? "" : name);
            }
        }
        courseList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
