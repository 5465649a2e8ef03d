/*
 * Base for screens with a title bar; subclasses call setContentView with their own layout and then
 * use setToolbarTitle, rightText and the loading dialog.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.yibin.R;

/**
 * Every screen's toolbar: the content layout is put under a bar holding the title and rightText,
 * whose tap calls onSubmit. The views are bound inside setContentView, so a subclass's init() that
 * runs from there already has them.
 */
public class BaseToolbarActivity extends Activity {

    protected View rootView;
    protected TextView rightText;
    private TextView titleText;
    private ProgressDialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent because it becomes the window content itself, through the View
        // form of super.setContentView below.
        rootView = getLayoutInflater().inflate(R.layout.activity_base_toolbar, null);
        // attachToRoot true places the screen's layout inside toolbar_content, so its ids are
        // still found by findViewById once the wrapper is set.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) rootView.findViewById(R.id.toolbar_content), true);
        titleText = rootView.findViewById(R.id.toolbar_title);
        rightText = rootView.findViewById(R.id.toolbar_right);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        // Calls the View overload of the platform method, so this int override is not entered
        // again.
        super.setContentView(rootView);
    }

    /**
     * Returns a typed view with no cast at the call site; a wrong T fails with ClassCastException
     * only where the result is assigned. CourseListActivity's onViewChanged binds its list through
     * this.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void setToolbarTitle(String title) {
        // Works only after setContentView, since titleText is bound there and is null before.
        titleText.setText(title);
    }

    /**
     * 右侧按钮点击
     */
    public void onSubmit() {
    }

    /**
     * The default message is set once, when the dialog is first made; later calls only show it
     * again.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
